package daltedex.matrix.flashlight.shortcut;

import android.content.Context;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.utils.ShortcutUtils;

public class ShortcutHelper {

    /**
     * Asks the launcher for the home-screen torch toggle.
     */
    public static void requestShortcut(Context context) {
        ShortcutUtils.addShortcut(context, context.getString(R.string.short_cut_name), R.mipmap.short_cut_flash);
    }
}
