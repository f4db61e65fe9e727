/*
 * Installs the Env provider: the skin id is read from SettingPrefs on every call, so a newly saved
 * skin shows at once, while the theme is one shared default instance.
 */
package daltedex.matrix.flashlight.common;


public class EnvInitializer {
    private static final Env.Theme defaultTheme = Env.Theme.defaultTheme();

    public static void init() {
        Env.setProvider(new Env.EnvProvider() {
            @Override
            public int getSkinId() {
                return SettingPrefs.getSavedSkinId();
            }

            @Override
            public Env.Theme getTheme() {
                return defaultTheme;
            }
        });
    }
}
