/*
 * Registers one shared FPushManagerImpl with bbase.Ext. init, doTest and destroy do nothing; the
 * only working call stores the small icon that FPushUtil uses for notifications.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;

public class FPushManagerImpl implements FPushManager {

    private static FPushManagerImpl sInstance;
    public static final Object lock = new Object();

    public static void registerInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new FPushManagerImpl();
                }
            }
        }
        bbase.Ext.setFPushManager(sInstance);
    }

    @Override
    public void init() {

    }

    @Override
    public void doTest() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setNotificationIcon(int icon) {
        // A nonzero value here makes FPushUtil skip its manifest icon lookup.
        FPushUtil.icon = icon;
    }
}
