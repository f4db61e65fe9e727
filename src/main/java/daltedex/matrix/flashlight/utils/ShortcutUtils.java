package daltedex.matrix.flashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import java.util.Collections;

import daltedex.matrix.flashlight.activity.ServiceActivity;

/**
 * Home-screen shortcuts to ServiceActivity, named by their label.
 */
public class ShortcutUtils {

    private static Intent shortcutIntent(Context context) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    public static void addShortcut(Context context, String name, int iconRes) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(shortcutIntent(context))
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    /**
     * Pinned shortcuts can be read from API 26 on; below it the answer is false.
     */
    public static boolean hasShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                if (info.getId().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void removeShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(ShortcutManager.class).disableShortcuts(Collections.singletonList(name));
        } else {
            Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent(context));
            context.sendBroadcast(intent);
        }
    }
}
