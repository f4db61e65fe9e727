// Stand-in for the maker's lucky-windmill ad game (not served): with no ad inventory the game never opens and calls nothing back.
package com.daltedex.tark.windmill;

import android.content.Context;

public class LuckyWindmill {
    private static IMediationProvider sProvider;

    public interface Listener {
        void onShow();

        void onAdsShow();

        void onAdsClick();

        void onAdsClose();

        void onTryAgain();

        void onExit();
    }

    public static void init(IMediationProvider provider) {
        sProvider = provider;
    }

    /** No inventory to play for: nothing is shown and the listener hears nothing. */
    public static void start(Context context, int id, Listener listener, int style) {
    }
}
