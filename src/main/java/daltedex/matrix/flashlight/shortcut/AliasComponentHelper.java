package daltedex.matrix.flashlight.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The launcher icon is an activity-alias in the manifest; enabling or disabling it shows or hides
 * the icon.
 */
public class AliasComponentHelper {

    public static ComponentName getAliasComponent(Context context) {
        return new ComponentName(context.getPackageName(), "daltedex.matrix.flashlight.LauncherAlias");
    }

    public static void disableComponent(Context context, ComponentName componentName) {
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void enableComponent(Context context, ComponentName componentName) {
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
