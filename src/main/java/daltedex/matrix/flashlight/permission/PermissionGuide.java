/*
 * Tracks two permissions: drawing over other apps and notification listener access. Each is
 * wrapped in a PermissionDelegate with its own check, request and display strings. The single
 * instance registers both delegates, and hasMissingPermission walks them while skipping any the
 * device does not support. checkAndStart opens PermissionAct only when something is missing.
 * checkAndStartLimited caps those launches with the counter that startPermissionAct increments in
 * AppLaunchPrefs.
 */
package daltedex.matrix.flashlight.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;
import com.linchaolong.android.floatingpermissioncompat.FloatingPermissionCompat;

import daltedex.matrix.flashlight.activity.PermissionAct;
import daltedex.matrix.flashlight.activity.PermissionGuideOverlayAct;
import daltedex.matrix.flashlight.common.AppLaunchPrefs;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.utils.SystemUtils;

import java.util.ArrayList;

public class PermissionGuide {
    private static PermissionGuide instance = new PermissionGuide();
    private final ArrayList<PermissionDelegate> delegates = new ArrayList<>();
    /**
     * Draw-over-other-apps permission, checked and requested through FloatingPermissionCompat.
     */
    private PermissionDelegate popupDelegate = new PermissionDelegate() {
        @Override
        public boolean hasPermission(Context c) {
            return FloatingPermissionCompat.get().check(c);
        }

        @Override
        public boolean isSupported(Context c) {
            return FloatingPermissionCompat.get().isSupported();
        }

        @Override
        public boolean requestPermission(Context c) {
            // When FloatingPermissionCompat cannot open its screen, the general settings screen
            // opens instead; either way the method reports true.
            if (!FloatingPermissionCompat.get().apply(c)) {
                openSettings(c);
            }
            return true;
        }

        @Override
        public String getTitle(Context c) {
            return c.getString(R.string.title_permission_popup);
        }

        @Override
        public String getMessage(Context c) {
            return c.getString(R.string.msg_permission_popup);
        }

        @Override
        public String getTag() {
            return "popup";
        }

        @Override
        public String getOverlayTitle(Context c) {
            return c.getString(R.string.title_overlay_permission_popup);
        }
    };

    /**
     * PermissionDelegate for NotificationListenService
     */
    private PermissionDelegate notifiDelegate = new PermissionDelegate() {
        @Override
        public boolean hasPermission(Context c) {
            return SystemUtils.isNotificationListenerEnabled(c);
        }

        @Override
        public boolean isSupported(Context c) {
            // Logs the running API level next to the JELLY_BEAN_MR2 constant each time support is
            // checked.
            bbase.loge("vz-PermissionGuideDelegate", "isSupport " + Build.VERSION.SDK_INT + ", " + Build.VERSION_CODES.JELLY_BEAN_MR2);
            // Notification listener access needs API 18 (JELLY_BEAN_MR2) or higher.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        }

        @Override
        public boolean requestPermission(Context c) {
            // Returns true only when the listener settings screen itself opened. If that activity
            // is missing, it falls back to general settings and returns false.
            boolean directOpen = false;
            try {
                Intent intent = new Intent(
                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                // NEW_TASK lets this start from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
                directOpen = true;
            } catch (ActivityNotFoundException e) {
                openSettings(c);
            }
            return directOpen;
        }

        @Override
        public String getTitle(Context c) {
            return c.getString(R.string.title_permission_notifilisten);
        }

        @Override
        public String getMessage(Context c) {
            return c.getString(R.string.msg_permission_notifilisten);
        }

        @Override
        public String getTag() {
            return "notifi";
        }

        @Override
        public String getOverlayTitle(Context c) {
            return c.getString(R.string.title_overlay_permission_notifilisten);
        }
    };

    private PermissionGuide() {
        // Instance field initializers run before this body, so both delegates already exist here.
        // The list order, popup then notification, is the order hasMissingPermission checks them
        // in.
        delegates.add(getPopupDelegate());
        delegates.add(getNotifiDelegate());
    }

    public static PermissionGuide getInstance() {
        return instance;
    }

    public PermissionDelegate getPopupDelegate() {
        return popupDelegate;
    }

    public PermissionDelegate getNotifiDelegate() {
        return notifiDelegate;
    }

    public boolean hasMissingPermission(Context c) {
        for (PermissionDelegate dlgt : delegates) {
            // Unsupported delegates are skipped, so a permission the device cannot grant never
            // counts as missing.
            if (dlgt.isSupported(c)) {
                if (!dlgt.hasPermission(c)) {
                    // Returns at the first supported delegate that lacks its permission.
                    return true;
                }
            }
        }

        return false;
    }

    public boolean startPermissionAct(Activity a, String from) {
        // Each launch increments the stored guide count that checkAndStartLimited compares
        // against.
        AppLaunchPrefs.setPermissionGuideCount(AppLaunchPrefs.getPermissionGuideCount() + 1);
        Intent intent = new Intent(a, PermissionAct.class);
        intent.putExtra("intent_from", from);
        a.startActivity(intent);
        return true;
    }

    public boolean checkAndStart(Activity a, String from) {
        boolean check = false;
        // PermissionAct starts only when hasMissingPermission is true; otherwise false is returned
        // and nothing launches.
        if (hasMissingPermission(a)) {
            check = startPermissionAct(a, from);
        }

        return check;
    }

    public boolean checkAndStartLimited(Activity a, String from) {
        // Allows at most three guide launches. With a stored count of 2 the check proceeds; with 3
        // it returns false without checking any permission.
        boolean check = AppLaunchPrefs.getPermissionGuideCount() < 3;
        return check && checkAndStart(a, from);
    }

    public void openOverlayGuide(Activity a, String name, String title, String from) {
        final Intent intent = new Intent(a, PermissionGuideOverlayAct.class);
        intent.putExtra("name_permission", name);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        // NO_ANIMATION suppresses the transition into the overlay guide activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }


    private void openSettings(Context c) {
        // General system settings screen, the fallback used by both delegates' request methods.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * One permission's checks and texts. hasMissingPermission calls isSupported before
     * hasPermission, and getTag returns a short key such as popup or notifi.
     */
    public interface PermissionDelegate {
        public boolean hasPermission(Context c);

        public boolean isSupported(Context c);

        public boolean requestPermission(Context c);

        public String getTitle(Context c);

        public String getMessage(Context c);

        public String getTag();

        public String getOverlayTitle(Context c);
    }


}
