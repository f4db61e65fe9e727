package daltedex.matrix.flashlight.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightFragmentTest {
    private FlashLightMainActivity main;

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View tab(int position) {
        return ((ViewGroup) main.findViewById(R.id.fragment_ctl)).getChildAt(position);
    }

    /** Taps the selected first tab again and then the icon it pops up; returns that icon. */
    private int swapFirstTab() {
        tab(0).performClick();
        run(100);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ImageView icon = (ImageView) popup.getContentView().findViewById(R.id.popup_tab_image);
        int shown = shadowOf(icon.getDrawable()).getCreatedFromResId();
        popup.getContentView().performClick();
        run(100);
        return shown;
    }

    private float brightness() {
        return main.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void firstTabSwapsToScreenLightWhoseCircleSetsTheBrightnessUntilTheUserLeaves() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        new Torch();
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        main = Robolectric.buildActivity(FlashLightMainActivity.class).setup().get();
        run(100);

        assertEquals(R.mipmap.tab_icon_screen_light, swapFirstTab());
        assertEquals(main.getString(R.string.screenlight_tab), ((TextView) tab(0).findViewWithTag("title")).getText().toString());
        View circle = main.findViewById(R.id.circlelight_clv);
        assertTrue(circle.isShown());
        assertEquals(0.5f, brightness(), 0.001f);

        // Dragging up by 2/5 of the circle's drag region (3/5 of its height) brightens from 0.5 to 0.9.
        float x = circle.getWidth() / 2f, y = circle.getHeight() / 2f, dy = circle.getHeight() * 3 / 5 * 0.4f;
        long t = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - dy, 0));
        assertEquals(0.9f, brightness(), 0.01f);

        // Leaving for the next tab gives back the system brightness (102 of 255).
        tab(1).performClick();
        run(100);
        assertEquals(0.4f, brightness(), 0.001f);

        // The next time, the first tab swaps back to the torch.
        tab(0).performClick();
        run(100);
        assertEquals(R.mipmap.tab_icon_flash_light, swapFirstTab());
        assertEquals(main.getString(R.string.flashlight_tab), ((TextView) tab(0).findViewWithTag("title")).getText().toString());
        assertTrue(main.findViewById(R.id.flashlight_btn).isShown());
    }
}
