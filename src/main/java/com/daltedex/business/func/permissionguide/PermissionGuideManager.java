package com.daltedex.business.func.permissionguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.daltedex.business.R;
import com.daltedex.business.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Guides the user to the settings screens of the permissions the app asks for: drawing over
 * other apps, notification access, usage access and auto start. The dialog lists those asked
 * for that are still missing; a tap opens that permission's settings screen.
 */
public class PermissionGuideManager {
    private static final String KEY_FIRST_START_SHOWN = "bbase_permission_first_start_shown";

    /**
     * Shows the guide once, at the app's first start.
     */
    public void showDialogFirstStart(Activity activity, boolean overlay, boolean notification,
                                     boolean usage, boolean autoStart) {
        SharePreUtils prefs = SharePreUtils.getInstance(activity);
        if (!prefs.getBoolean(KEY_FIRST_START_SHOWN, false)
                && showDialog(activity, overlay, notification, usage, autoStart)) {
            prefs.putBoolean(KEY_FIRST_START_SHOWN, true);
        }
    }

    /**
     * @return whether a dialog is shown; none is when nothing asked for is missing
     */
    public boolean showDialog(final Activity activity, boolean overlay, boolean notification,
                              boolean usage, boolean autoStart) {
        final List<Intent> intents = new ArrayList<>();
        List<String> items = new ArrayList<>();
        if (overlay && !canDrawOverlay(activity)) {
            intents.add(getDrawOverlayIntent(activity));
            items.add(activity.getString(R.string.bbase_permission_overlay));
        }
        if (notification && !NotificationManagerCompat.getEnabledListenerPackages(activity)
                .contains(activity.getPackageName())) {
            intents.add(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            items.add(activity.getString(R.string.bbase_permission_notification));
        }
        if (usage && !hasUsageAccess(activity)) {
            intents.add(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            items.add(activity.getString(R.string.bbase_permission_usage));
        }
        if (autoStart) {
            intents.add(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            items.add(activity.getString(R.string.bbase_permission_auto_start));
        }
        if (items.isEmpty() || activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bbase_permission_guide_title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(intents.get(which));
                    }
                })
                .show();
        return true;
    }

    public Intent getDrawOverlayIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static boolean canDrawOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
