package daltedex.matrix.flashlight.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bbase.BaseConfig;

/**
 * Shows or hides the launcher icon (the alias) for the process; init must run first.
 */
public class MainIconDelegate {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void updateMainIcon(boolean show) {
        if (appContext == null) {
            return;
        }
        ComponentName alias = AliasComponentHelper.getAliasComponent(appContext);
        if (show) {
            AliasComponentHelper.enableComponent(appContext, alias);
        } else {
            AliasComponentHelper.disableComponent(appContext, alias);
        }
    }

    /**
     * Records a start of the app through the launcher icon.
     */
    public static void recordShortcutEntry(Activity activity) {
        ComponentName entry = activity.getIntent().getComponent();
        if (AliasComponentHelper.getAliasComponent(activity).equals(entry)) {
            bbase.usage().record("Main_Icon_Entry_PV", BaseConfig.getAbTestName());
        }
    }
}
