package daltedex.matrix.flashlight.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a millisecond timestamp for logs.
 */
public class TimeFormat {

    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
