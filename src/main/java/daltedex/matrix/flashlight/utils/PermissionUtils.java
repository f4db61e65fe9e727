/*
 * Utility methods for the flashlight app: runtime checks for the overlay and usage-stats
 * permissions, and a screen position that centres a popup above an anchor view. It also sends
 * plain text to the system share chooser, shows a styled two-button alert, and opens the main
 * activity with a settings action. All members are static and keep no state between calls.
 */
package daltedex.matrix.flashlight.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionUtils extends SystemUtils {

    public PermissionUtils() {
    }

    /**
     * 是否有悬浮窗权限 - 4.4到6.0之间通过反射AppOpsManager判断，6.0及以上使用Settings.canDrawOverlays，其余默认有权限
     */
    public static boolean hasOverlayPermission(Context context) {
        context = context.getApplicationContext();
        boolean hasOverlayPermission = true;

        // Only API 19 to 22 takes the reflective path. API 23 and up uses the public overlay
        // check, and anything below 19 keeps the default true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOpNoThrow is looked up by reflection with an (int op, int uid, String
                // package) signature, and a result of 0 is treated as allowed.
                Method m = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                m.setAccessible(true);
                Object result = m.invoke(appops, 24/*OP_SYSTEM_ALERT_WINDOW*/, Binder.getCallingUid(), context.getPackageName());
                return ((Integer) result) == 0;
            } catch (NoSuchMethodException | InvocationTargetException | ClassCastException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasOverlayPermission = Settings.canDrawOverlays(context);
        }
        return hasOverlayPermission;
    }

    /**
     * 是否有查看应用使用情况的权限，5.0及以上通过AppOpsManager进行判断
     *
     * @param context 上下文
     * @return 若存在权限则返回true
     */
    public static boolean hasUsageStatsPermission(Context context) {
        // The op is checked by its string name against this process's uid. Devices below API 21
        // always report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        } else {
            return true;
        }
    }

    /**
     * 在某锚点上方显示定制Popup，常用于PopupWindow的展示
     *
     * @param anchor  显示在哪个View上
     * @param popView 弹出View
     * @return 坐标系
     */
    public static int[] getAnchorPosition(View anchor, View popView) {

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorHeight = anchor.getHeight();
        ScreenUtils.getScreenHeight(anchor.getContext());
        ScreenUtils.getScreenWidth(anchor.getContext());
        // Measuring with 0,0 passes UNSPECIFIED specs, so the popup reports its natural size even
        // before it is attached or shown.
        popView.measure(0, 0);
        int popHeight = popView.getMeasuredHeight();
        int popWidth = popView.getMeasuredWidth();

        int[] position = new int[2];
        // Centres the popup horizontally over the anchor and puts its bottom edge on the anchor's
        // top. For example, an anchor at (100,500) that is 80 wide with a 200x60 popup gives x =
        // 100-100+40 = 40 and y = 500-60 = 440.
        position[0] = location[0] - popWidth / 2 + anchor.getMeasuredWidth() / 2;
        position[1] = location[1] - popHeight;
        return position;
    }

    public static void shareText(String shareContent, Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

        // The passed context is used only to resolve the chooser title. The chooser is a separate
        // intent, so it gets its own NEW_TASK flag, and it is started through bbase.app() rather
        // than through that context.
        Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_dialog_title));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bbase.app().startActivity(chooserIntent);
    }

    /**
     * Whether the camera permission the torch needs is granted.
     */
    public static boolean checkPermissions(Context context) {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        bbase.log("vz-Utils", "camera permission " + granted);
        return granted;
    }

    public static void logError() {
        bbase.log("vz-Utils", ((String) null).toString());
    }

    public static void showDialog(final Activity activity, String msg, DialogInterface.OnClickListener okListener,
                                  DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(activity,R.style.AlertDialogTheme);
        // A button is added only when its listener is non-null, so passing null for either
        // listener leaves that button out.
        if (okListener != null) {
            mDialog.setPositiveButton(R.string.okay, okListener);
        }
        if (cancelListener != null) {
            mDialog.setNegativeButton(R.string.later, cancelListener);
        }
        mDialog.setMessage(msg);
        AlertDialog dialog = mDialog.create();
        // Touches outside the dialog do not dismiss it, so the user has to pick a button or press
        // back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The background and button colours are applied after show(), because the dialog's window
        // content and buttons are set up during show().
        dialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_background));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.dialog_no));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.dialog_yes));
    }

    /**
     * 构建指定目标类和action的Intent
     */
    private static Intent buildActionIntent(Context context, Class cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return intent;
    }

    public static void openShakeSettings(Activity activity) {
        // An explicit intent to the main activity that carries only the action string, so the
        // receiving side must match this exact value.
        activity.startActivity(buildActionIntent(activity, FlashLightMainActivity.class, "action_show_setting_shake"));
    }
}
