package daltedex.matrix.flashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.TypedValue;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bean.AppInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemUtils {

    /**
     * Opens this app's settings page, where the camera permission is granted.
     */
    public static void showPermissionDialog(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void collapseStatusBar(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) bbase.app().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Orders apps by their index letter, A to Z with "#" last, then by name.
     */
    public static void sortApps(List<AppInfo> apps) {
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                String la = a.getIndexLetter();
                String lb = b.getIndexLetter();
                if (!la.equals(lb)) {
                    if ("#".equals(la)) return 1;
                    if ("#".equals(lb)) return -1;
                    return la.compareTo(lb);
                }
                return String.valueOf(a.getAppName()).compareToIgnoreCase(String.valueOf(b.getAppName()));
            }
        });
    }
}
