/*
 * Holds one static EnvProvider through which other code reads the current skin id and theme
 * colors; EnvInitializer.init installs it. Until setProvider has been called, each getter logs an
 * error and returns a fallback instead of throwing.
 */
package daltedex.matrix.flashlight.common;

import cn.daltedex.colibrow.incomingcall.utils.CallLogUtils;

public class Env {

    /**
     * Replaced whole by setProvider, so a later call overrides an earlier one.
     */
    protected static EnvProvider provider;

    public static void setProvider(EnvProvider provider) {
        Env.provider = provider;
    }

    public static int getCurrentSkinId() {
        if (provider == null) {
            CallLogUtils.logError("must call init");
            // 0 is the fallback skin id when no provider is set.
            return 0;
        }
        return provider.getSkinId();
    }

    public static Theme getCurrentTheme() {
        if (provider == null) {
            CallLogUtils.logError("must call init");
            // Callers must handle null here when init has not run.
            return null;
        }
        return provider.getTheme();
    }

    /**
     * Immutable set of four color ints, stored in the order the constructor receives them.
     */
    public static class Theme {
        public final int backgroundColor;
        public final int textColor;
        public final int accentColor;
        public final int shadowColor;

        public Theme(int backgroundColor, int textColor, int accentColor, int shadowColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.accentColor = accentColor;
            this.shadowColor = shadowColor;
        }

        public static Theme defaultTheme() {
            return new Theme(0xffffed00, 0xff4f4f4f, 0x7fffed00, 0x7f4a4a4a);
        }
    }

    public interface EnvProvider {
        int getSkinId();

        Theme getTheme();
    }
}
