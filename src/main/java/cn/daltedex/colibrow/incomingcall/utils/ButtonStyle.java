package cn.daltedex.colibrow.incomingcall.utils;

/**
 * Optional colours of the detail screen's Apply button and progress bar; 0 means unset, so the
 * layout's own look stays.
 */
public class ButtonStyle {
    public static int backgroundRes = 0;
    public static int progressColor = 0;
    public static int textColor = 0;

    public static boolean isSet(int value) {
        return value != 0;
    }
}
