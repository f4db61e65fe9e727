package com.daltedex.business.func.luckwind;

import com.daltedex.tark.windmill.LuckyWindmill.Listener;

/**
 * The lucky-windmill ad game for the account's luckwind material.
 */
public interface LuckWindManager {
    void doTest();
    void init();
    void destroy();
    void showLuckWind();
    void showLuckWind(Listener listener);
    void showLuckWind(Listener listener, boolean dialog);
    void showLuckWind(Listener listener, boolean dialog, int style);
}
