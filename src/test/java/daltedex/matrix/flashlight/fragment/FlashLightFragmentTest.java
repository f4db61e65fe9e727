package daltedex.matrix.flashlight.fragment;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.activity.VoiceControlActivity;
import daltedex.matrix.flashlight.common.SettingPrefs;
import daltedex.matrix.flashlight.widget.StringScrollPicker;
import daltedex.matrix.flashlight.widget.VerticalSwitchButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashLightFragmentTest {
    private final Torch torch = new Torch();

    @After
    public void tearDown() {
        torch.destroy();
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void switchLevelSoundSkinAndVoiceControlDoWhatTheUserAsks() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        FlashLightMainActivity main = Robolectric.buildActivity(FlashLightMainActivity.class).setup().get();
        run(100);
        torch.deliver();
        Object page = main.getSupportFragmentManager().getFragments().get(0);
        List<?> sounds = ReflectionHelpers.getField(shadowOf((SoundPool) ReflectionHelpers.getField(page, "soundPool")), "playedSounds");
        VerticalSwitchButton button = (VerticalSwitchButton) main.findViewById(R.id.flashlight_btn);
        assertFalse(button.isSwitchOn());

        // The big switch lights the torch steadily, with its click.
        button.performClick();
        torch.deliver();
        assertTrue(torch.isOn());
        assertEquals(1, sounds.size());

        // Dragging the picker three items left picks level 3: one tick per item, and the torch
        // blinks 450 ms on, 450 ms off.
        StringScrollPicker picker = (StringScrollPicker) main.findViewById(R.id.frequency_ssp);
        float item = picker.getWidth() / 5f, x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * item, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x - 3 * item, y, 0));
        torch.deliver();
        assertEquals(4, sounds.size());
        assertEquals("3", SharePreUtils.getInstance().getString("flash_light_state", ""));
        List<Integer> changes = new ArrayList<>();
        boolean lit = torch.isOn();
        for (int ms = 10; ms <= 1500; ms += 10) {
            run(10);
            if (torch.isOn() != lit) {
                lit = !lit;
                changes.add(ms);
            }
        }
        assertTrue(changes.toString(), changes.size() >= 3);
        for (int i = 1; i < changes.size(); i++) {
            assertEquals(changes.toString(), 450, changes.get(i) - changes.get(i - 1), 10);
        }

        // Switching off puts the torch out, with its click.
        button.performClick();
        torch.deliver();
        run(500);
        assertFalse(torch.isOn());
        assertEquals(5, sounds.size());

        // The skin picker's fourth skin becomes the page's background and is kept.
        main.findViewById(R.id.skin_select_btn).performClick();
        run(100);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView skins = (RecyclerView) popup.getContentView().findViewById(R.id.skin_rv);
        skins.findViewHolderForAdapterPosition(3).itemView.performClick();
        run(100);
        assertEquals(3, SettingPrefs.getCurrentSkin().id);
        assertEquals(R.drawable.skin_bg_3,
                ((ShadowDrawable) Shadow.extract(main.findViewById(R.id.iv_flashlight_background).getBackground())).getCreatedFromResId());

        // The microphone opens voice control.
        View speech = main.findViewById(R.id.iv_speech);
        assertEquals(View.VISIBLE, speech.getVisibility());
        speech.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceControlActivity.class.getName(), started.getComponent().getClassName());
    }
}
