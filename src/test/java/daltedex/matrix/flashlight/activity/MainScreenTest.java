package daltedex.matrix.flashlight.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        new Torch();
    }

    /** The next test's MainApplication starts afresh in this JVM: drop what it keeps statically. */
    @After
    public void forgetTheApp() {
        Torch.resetProcess();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ActivityController<FlashLightMainActivity> open(Intent intent) {
        ActivityController<FlashLightMainActivity> controller =
                Robolectric.buildActivity(FlashLightMainActivity.class, intent).setup();
        step();
        return controller;
    }

    @Test
    public void firstBackWarnsSecondShowsTheRateDialogWhileSw62IsOnThenBackExits() {
        FlashLightMainActivity main = open(null).get();

        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_press_two), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());

        // The rate dialog shows once; the next quick second press exits.
        rate.dismiss();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static View tab(FlashLightMainActivity main, int position) {
        return ((ViewGroup) main.findViewById(R.id.fragment_ctl)).getChildAt(position);
    }

    private static int currentTab(FlashLightMainActivity main) {
        return ((ViewPager) main.findViewById(R.id.fragment_vp)).getCurrentItem();
    }

    @Test
    public void tabBarOpensCallShowAndSettingsAndClearsTheirRedDots() {
        FlashLightMainActivity main = open(null).get();
        View callShowBadge = tab(main, 1).findViewWithTag("badge");
        View settingsDot = tab(main, 2).findViewWithTag("msg");
        assertEquals(View.VISIBLE, callShowBadge.getVisibility());
        assertEquals(View.VISIBLE, settingsDot.getVisibility());

        tab(main, 1).performClick();
        step();
        assertEquals(1, currentTab(main));
        assertEquals(View.GONE, callShowBadge.getVisibility());
        assertEquals(View.VISIBLE, settingsDot.getVisibility());

        tab(main, 2).performClick();
        step();
        assertEquals(2, currentTab(main));
        assertEquals(View.GONE, settingsDot.getVisibility());
    }

    /** Taps a button of the notification bar MainApplication posts; the open screen gets it. */
    private static void tapNotificationBar(ActivityController<FlashLightMainActivity> main, int buttonId) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View bar = shadowOf(nm).getNotification(10001).contentView.apply(app, null);
        bar.findViewById(buttonId).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlashLightMainActivity.class.getName(), started.getComponent().getClassName());
        // singleTask: the open main screen receives it.
        main.newIntent(started);
        step();
    }

    @Test
    public void notificationBarActionsOpenTheCallShowAndSettingsTabs() {
        ActivityController<FlashLightMainActivity> main = open(null);
        tapNotificationBar(main, R.id.iv_shortcut_phone_show);
        assertEquals(1, currentTab(main.get()));
        assertEquals(View.GONE, tab(main.get(), 1).findViewWithTag("badge").getVisibility());
        tapNotificationBar(main, R.id.iv_shortcut_cancel);
        assertEquals(2, currentTab(main.get()));
        assertEquals(View.GONE, tab(main.get(), 2).findViewWithTag("msg").getVisibility());
    }
}
