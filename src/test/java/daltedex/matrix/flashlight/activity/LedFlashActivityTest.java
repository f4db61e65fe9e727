package daltedex.matrix.flashlight.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.service.WorkRunningService;
import daltedex.matrix.flashlight.widget.RangeSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LedFlashActivityTest {
    private final Torch torch = new Torch();
    private final SharePreUtils prefs = SharePreUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        Torch.awaitAppStart();
    }

    @After
    public void tearDown() {
        torch.destroy();
        Torch.resetProcess();
    }

    private String text(LedFlashActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchDialogsAndPreview() throws Exception {
        ActivityController<LedFlashActivity> controller = Robolectric.buildActivity(LedFlashActivity.class).setup();
        LedFlashActivity a = controller.get();
        // Off: the guide shows first, with the defaults on the screen.
        assertEquals(LedFlashGuideActivity.class.getName(), Screens.nextActivity().getComponent().getClassName());
        assertEquals("Standard", text(a, R.id.tv_led_mode));
        assertEquals("0am-24pm", text(a, R.id.tv_flicker_interval));
        assertEquals("30s", text(a, R.id.tv_flicker_duration));
        assertEquals("Never", text(a, R.id.tv_battery_level));

        a.findViewById(R.id.sc_open_led_flash).performClick();
        assertTrue(prefs.getBoolean("open_led_flash", false));
        Intent work = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(WorkRunningService.class.getName(), work.getComponent().getClassName());
        assertEquals("action_open_flash_led", work.getStringExtra("service_action"));

        // Mode: the released seek bar previews the mode on the torch; OK keeps it.
        a.findViewById(R.id.rv_led_flash_mode).performClick();
        Screens.setInDialog(3, 3);
        Intent preview = torch.deliver();
        assertEquals(150L, preview.getLongExtra("preview_frequency", 0));
        assertEquals(300L, preview.getLongExtra("preview_interval", 0));
        assertTrue(torch.waitFor(true, 2000));
        assertTrue(torch.waitFor(false, 1000));
        assertEquals("Rapid", text(a, R.id.tv_led_mode));
        assertEquals(3, prefs.getInt("reminder_mode", 1));

        a.findViewById(R.id.rv_flicker_interval).performClick();
        Screens.setInDialog(8, 20);
        assertEquals("8am-20pm", text(a, R.id.tv_flicker_interval));
        assertEquals(8, prefs.getInt("reminder_start_time", 0));
        assertEquals(20, prefs.getInt("reminder_stop_time", 24));

        a.findViewById(R.id.rv_flicker_duration).performClick();
        Screens.setInDialog(60, 60);
        assertEquals("60s", text(a, R.id.tv_flicker_duration));
        assertEquals(60000, prefs.getInt("reminder_duration", 0));

        a.findViewById(R.id.rv_battery_control).performClick();
        Screens.setInDialog(2, 2);
        assertEquals("20%", text(a, R.id.tv_battery_level));
        assertEquals(2, prefs.getInt("battery_level", 0));

        a.findViewById(R.id.sc_open_led_flash).performClick();
        assertFalse(prefs.getBoolean("open_led_flash", true));
        Intent stop = null;
        Intent i;
        while ((i = shadowOf(a.getApplication()).getNextStartedService()) != null) {
            stop = i;
        }
        assertEquals("action_close_flash_led", stop.getStringExtra("service_action"));
    }

    @Test
    public void durationPickerStoresTheSecondTouched() {
        LedFlashActivity a = Robolectric.buildActivity(LedFlashActivity.class).setup().get();
        a.findViewById(R.id.rv_flicker_duration).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RangeSeekBar bar = (RangeSeekBar) dialog.findViewById(R.id.dialog_seekbar);
        // The bar's line runs from 5 s to 60 s, 16 dp in from each side: a finger on the 12 s mark.
        float inset = 16 * a.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + inset;
        float right = bar.getWidth() - bar.getPaddingRight() - inset;
        float x = left + (12 - 5) / 55f * (right - left);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        dialog.findViewById(R.id.ll_ok).performClick();
        assertEquals("12s", text(a, R.id.tv_flicker_duration));
        assertEquals(12000, prefs.getInt("reminder_duration", 0));
    }

    @Test
    public void guideOkTurnsTheOpenScreenOn() {
        LedFlashActivity a = Robolectric.buildActivity(LedFlashActivity.class).setup().get();
        Intent guideIntent = Screens.nextActivity();
        LedFlashGuideActivity guide = Robolectric.buildActivity(LedFlashGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.ok).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(((android.widget.CompoundButton) a.findViewById(R.id.sc_open_led_flash)).isChecked());
        assertTrue(prefs.getBoolean("open_led_flash", false));
        // Opened again with the feature on, the screen shows no guide.
        Robolectric.buildActivity(LedFlashActivity.class).setup();
        Intent next;
        while ((next = Screens.nextActivity()) != null) {
            assertFalse(LedFlashGuideActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
