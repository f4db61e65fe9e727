package daltedex.matrix.flashlight.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.luckwind.LuckWindManager;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.windmill.LuckyWindmill;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.activity.LedFlashActivity;
import daltedex.matrix.flashlight.activity.NotiReminderActivity;
import daltedex.matrix.flashlight.camera.ShakeDetector;
import daltedex.matrix.flashlight.common.SettingPrefs;
import daltedex.matrix.flashlight.service.WorkRunningService;
import daltedex.matrix.flashlight.widget.RangeSeekBar;
import daltedex.matrix.flashlight.widget.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FlashLightMainActivity main;

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** The next test's MainApplication starts afresh in this JVM: drop what it keeps statically. */
    @After
    public void forgetTheApp() {
        Torch.resetProcess();
    }

    private static void step(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the main screen, by the launcher or by an intent, and shows its settings tab. */
    private void openSettings(Intent intent) {
        openSettings(intent, true);
    }

    private void openSettings(Intent intent, boolean flash) {
        if (flash) {
            new Torch();
        }
        main = Robolectric.buildActivity(FlashLightMainActivity.class, intent).setup().get();
        step(1);
        if (intent == null) {
            ((ViewGroup) main.findViewById(R.id.fragment_ctl)).getChildAt(2).performClick();
        }
        step(3);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened is not the rows' doing
        }
    }

    private SettingView row(int id) {
        return (SettingView) main.findViewById(id);
    }

    private void tap(int id) {
        row(id).getChildAt(0).performClick();
        step(1);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent lastWork() {
        Intent last = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (WorkRunningService.class.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }

    private void drag(View view, float x) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The start may have pinned the torch shortcut already: the user takes it off the home screen. */
    private void takeOffTheShortcut() {
        ShadowShortcutManager.reset();
        assertFalse(torchShortcutPinned());
    }

    private boolean torchShortcutPinned() {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (info.getShortLabel().toString().equals(main.getString(R.string.short_cut_name))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachRowDoesWhatItSays() {
        openSettings(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Light on start: on by default, the tap turns it off and keeps it.
        tap(R.id.sv_light_on_startup);
        assertFalse(SettingPrefs.isLightFlashOnOpen());

        // Notification bar: shown at start; off takes it down, on puts it back.
        assertNotNull(shadowOf(nm).getNotification(10001));
        tap(R.id.sv_notification_bar);
        assertEquals(null, shadowOf(nm).getNotification(10001));
        tap(R.id.sv_notification_bar);
        assertNotNull(shadowOf(nm).getNotification(10001));

        // Permission guide: the dialog listing the permissions to grant.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(R.id.sv_permission_guide);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, guide);
        assertTrue(guide.isShowing());
        guide.dismiss();

        // Sound: on by default, the tap turns the click sound off.
        tap(R.id.sv_sound);
        assertFalse(SharePreUtils.getInstance().getBoolean("sound_on_open", true));

        // Feedback: a mail to the feedback address.
        tap(R.id.sv_feedback);
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        // Notification reminder: its screen, told it comes from the settings; the "new" mark goes.
        tap(R.id.sv_noti_reminder);
        Intent reminder = nextActivity();
        assertEquals(NotiReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("setting", reminder.getStringExtra("from_where"));
        assertFalse(row(R.id.sv_noti_reminder).isNewTextVisible());

        // Share: the chooser with the app's share text.
        tap(R.id.sv_share);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.app_share), share.getStringExtra(Intent.EXTRA_TEXT));

        // Shake to light: on starts the shake detection and shows its rate, which a drag sets.
        tap(R.id.sv_shake);
        assertTrue(SharePreUtils.getInstance().getBoolean("open_shake_flash", false));
        assertEquals("action_open_shake_flash", lastWork().getStringExtra("service_action"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.shake_rate_rl).getVisibility());
        step(2);
        RangeSeekBar rate = (RangeSeekBar) main.findViewById(R.id.shake_rate_seekbar);
        assertTrue(rate.getWidth() > 0);
        drag(rate, rate.getWidth() * 3 / 4f);
        int kept = ShakeDetector.getShakeLimitSpeed();
        assertTrue(kept > 55 && kept < 80);
        tap(R.id.sv_shake);
        assertEquals("action_close_shake_flash", lastWork().getStringExtra("service_action"));
        assertEquals(View.GONE, main.findViewById(R.id.shake_rate_rl).getVisibility());

        // Shortcut: pinned on the home screen (again, if the start's one was taken off), with word of it.
        takeOffTheShortcut();
        tap(R.id.sv_shortcut);
        assertEquals(main.getString(R.string.has_create_shortcut), ShadowToast.getTextOfLatestToast());
        assertTrue(torchShortcutPinned());

        // LED flash: its screen; the "new" mark goes.
        tap(R.id.sv_led_flash);
        assertEquals(LedFlashActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(row(R.id.sv_led_flash).isNewTextVisible());

        // Privacy policy: the policy page in a browser.
        tap(R.id.sv_policy);
        Intent policy = nextActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().startsWith("https://docs.google.com/document/"));
    }

    @Test
    public void withoutAFlashTheShortcutRowSaysSoAndPinsNothing() {
        openSettings(null, false);
        takeOffTheShortcut();
        tap(R.id.sv_shortcut);
        assertEquals(main.getString(R.string.dialog_no_flash_message), ShadowToast.getTextOfLatestToast());
        assertFalse(torchShortcutPinned());
    }

    @Test
    public void theNotificationBarsSettingActionScrollsToItsRowAndMarksIt() {
        Intent fromBar = new Intent(app, FlashLightMainActivity.class)
                .setAction("action_shortcut_bar_show_cancel_setting");
        openSettings(fromBar);
        // Frames are drawn as the clock moves, which runs the smooth scroll.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            step(1);
            main.getWindow().getDecorView().draw(screen);
        }
        SettingView barRow = row(R.id.sv_notification_bar);
        ScrollView page = (ScrollView) main.findViewById(R.id.sv_setting);
        assertTrue(barRow.getTop() > 0);
        assertEquals(barRow.getTop(), page.getScrollY());
        assertTrue(barRow.isRootPressed());
        // The mark blinks a few times, then stays off.
        step(60);
        assertFalse(barRow.isRootPressed());
    }

    /** The framework's windmill game, as one whose ad shows each time it is played. */
    private static class AdShowingGame implements LuckWindManager {
        int played;

        public void showLuckWind(LuckyWindmill.Listener listener) {
            played++;
            listener.onShow();
            listener.onAdsShow();
        }

        public void doTest() {
        }

        public void init() {
        }

        public void destroy() {
        }

        public void showLuckWind() {
        }

        public void showLuckWind(LuckyWindmill.Listener listener, boolean dialog) {
        }

        public void showLuckWind(LuckyWindmill.Listener listener, boolean dialog, int style) {
        }
    }

    @Test
    public void windmillRowAsksTheFrameworkForItsGameAndHidesAfterThreeAdsToday() {
        openSettings(null);
        View row = main.findViewById(R.id.app_wall);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertNotNull(main.findViewById(R.id.app_wall_windmill).getAnimation());

        AdShowingGame game = new AdShowingGame();
        bbase.Ext.setLuckWindManager(game);
        row.performClick();
        assertEquals(1, game.played);
        row.performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertEquals(3, game.played);
        assertEquals(View.GONE, row.getVisibility());
    }
}
