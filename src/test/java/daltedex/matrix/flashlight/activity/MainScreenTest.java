package daltedex.matrix.flashlight.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.daltedex.usage.Usage;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** A finger's tap at the middle of the view, through its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    private static Dialog backTwiceOpensTheRateDialog(FlashLightMainActivity main) {
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_press_two), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        step();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        // Five stars in a row, of one size.
        ViewGroup stars = (ViewGroup) rate.findViewById(R.id.guiding_rate_stars_panel);
        assertEquals(5, stars.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(stars.getChildAt(i).getWidth() > 0);
            assertEquals(stars.getChildAt(0).getWidth(), stars.getChildAt(i).getWidth());
            assertEquals(stars.getChildAt(0).getHeight(), stars.getChildAt(i).getHeight());
        }
        return rate;
    }

    @Test
    public void secondBackShowsTheRateDialogWhoseLowStarOffersFeedbackAndFifthStarOpensTheStore() {
        FlashLightMainActivity main = open(null).get();
        Dialog rate = backTwiceOpensTheRateDialog(main);
        ViewGroup stars = (ViewGroup) rate.findViewById(R.id.guiding_rate_stars_panel);
        tap(stars.getChildAt(2));
        assertEquals(View.GONE, stars.getVisibility());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.guiding_rate_later_btn).getVisibility());

        // The rate dialog shows once a screen; the next quick second press exits.
        rate.cancel();
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Opened again, it offers the dialog a second time; once the stars have lit up (frame by
        // frame as the clock moves), the fifth opens the app's store page.
        main = open(null).get();
        rate = backTwiceOpensTheRateDialog(main);
        for (int frame = 0; frame < 200; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        stars = (ViewGroup) rate.findViewById(R.id.guiding_rate_stars_panel);
        tap(stars.getChildAt(4));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
        assertFalse(rate.isShowing());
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
    /** The address of each web page the app has asked to open since the last call. */
    private static List<String> openedPages() {
        List<String> pages = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                pages.add(started.getDataString());
            }
        }
        return pages;
    }

    @Test
    public void pushUrlOpensOnceAndNotAgainWhenItsIntentIsHandledAgain() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FlashLightMainActivity.class)
                .putExtra("url", "https://example.com/news");
        open(push);
        assertEquals(Collections.singletonList("https://example.com/news"), openedPages());
        // The screen made again with the same intent, as after a rotation.
        open(push);
        assertTrue(openedPages().isEmpty());
    }

    @Test
    public void callShowPageTimeIsTracedAgainAfterARotation() {
        ActivityController<FlashLightMainActivity> main = open(null);
        // A rotation: the pages pause while the screen changes its configuration, and resume.
        ReflectionHelpers.setField(main.get(), "mChangingConfigurations", true);
        main.pause();
        ReflectionHelpers.setField(main.get(), "mChangingConfigurations", false);
        main.resume();
        main.pause().resume();
        main.pause();
        List<Usage.Record> traces = new ArrayList<>();
        for (Usage.Record record : Usage.pending()) {
            if ("duration_collect".equals(record.path) && "CallShowHotFragment".equals(record.values.get("page_name"))) {
                traces.add(record);
            }
        }
        // The trace kept over the rotation ends at the first pause; the next resume starts anew.
        assertEquals(2, traces.size());
        assertTrue((Long) traces.get(1).values.get("start_time") >= (Long) traces.get(0).values.get("end_time"));
    }
}
