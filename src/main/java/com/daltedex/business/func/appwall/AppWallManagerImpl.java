/*
 * Creates one shared instance on first registration and hands it to bbase.Ext. init connects the
 * ItemLayouts singleton to this package's credential and stats adapters and sets its debug flag.
 * requestData then asks ItemLayouts to load, so init is expected to run before requestData.
 */
package com.daltedex.business.func.appwall;

import com.daltedex.business.bbase;
import com.solnetec.appwall.ItemLayouts;

public class AppWallManagerImpl implements AppWallManager {

    private static AppWallManager instance;
    private static final Object lock = new Object();

    private AppWallManagerImpl() {
    }

    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppWallManagerImpl();
                }
            }
        }
        // Runs on every call, so repeated registration sets the same instance again.
        bbase.Ext.setAppWallManager(instance);
    }

    @Override
    public void init() {
        ItemLayouts.getInstance().init(new BBaseAppWallAssist(), new BBaseAppWallDataCollector());
        ItemLayouts.getInstance().setDebugEnabled(bbase.isDebug());
    }

    @Override
    public void requestData() {
        ItemLayouts.getInstance().loadData();
    }
}
