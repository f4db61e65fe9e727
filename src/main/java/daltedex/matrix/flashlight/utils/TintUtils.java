package daltedex.matrix.flashlight.utils;

import android.support.v7.widget.SwitchCompat;

import cn.daltedex.colibrow.incomingcall.utils.SwitchUtils;

import daltedex.matrix.flashlight.common.Env;

/**
 * Tints a settings switch with the app theme's colour, or with a given colour.
 */
public class TintUtils {

    public static void setSwitchTint(SwitchCompat switchView, Env.Theme theme) {
        if (theme != null) {
            SwitchUtils.tintSwitch(switchView, theme.backgroundColor);
        }
    }

    public static void setSwitchTint(SwitchCompat switchView, int color, Env.Theme theme) {
        SwitchUtils.tintSwitch(switchView, color);
    }
}
