/*
 * Registers one NoahManager with bbase.Ext and forwards its work to the presentation layer. init
 * and start start the PresentationClient for the application context, checkToast asks it to check
 * the status toast, and updateNoahConfig refreshes PresentationConfig. Each forwarding call
 * catches any Exception and only prints it, so failures never reach the caller.
 */
package com.daltedex.business.func.noah;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.presentation.PresentationClient;
import com.daltedex.presentation.core.PresentationConfig;

public final class NoahManagerImpl implements NoahManager {
    private static volatile NoahManagerImpl instance;
    private static final Object lock = new Object();

    private NoahManagerImpl() {
    }

    /**
     * Volatile field with double-checked locking; the setter call runs on every registration, not
     * only the first.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NoahManagerImpl();
                }
            }
        }
        bbase.Ext.setNoahManager(instance);
    }

    @Override
    public void init() {
        start();
    }

    @Override
    public void create() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void doTest() {

    }

    @Override
    public void checkToast() {
        try {
            PresentationClient.getInstance(bbase.app()).checkStatusToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateNoahConfig() {
        try {
            PresentationConfig.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            PresentationClient.getInstance(bbase.app()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
