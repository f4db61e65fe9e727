package cn.daltedex.colibrow.incomingcall.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;

public class SwitchUtils {
    /**
     * Tints the thumb with the colour when checked and grey when not; the track follows at half
     * opacity.
     */
    public static void tintSwitch(SwitchCompat switchView, int color) {
        if (switchView == null) {
            return;
        }
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        int trackColor = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
        ColorStateList thumb = new ColorStateList(states, new int[]{color, 0xFFECECEC});
        ColorStateList track = new ColorStateList(states, new int[]{trackColor, 0x4D000000});
        if (switchView.getThumbDrawable() != null) {
            switchView.setThumbDrawable(DrawableCompat.wrap(switchView.getThumbDrawable()));
            DrawableCompat.setTintList(switchView.getThumbDrawable(), thumb);
        }
        if (switchView.getTrackDrawable() != null) {
            switchView.setTrackDrawable(DrawableCompat.wrap(switchView.getTrackDrawable()));
            DrawableCompat.setTintList(switchView.getTrackDrawable(), track);
        }
    }
}
