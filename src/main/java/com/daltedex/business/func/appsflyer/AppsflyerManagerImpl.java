/*
 * Singleton AppsFlyer manager exposed through bbase.Ext. Every call other than the af_status
 * getter and setter is forwarded to the static methods of AppsflyerDataCollect, and doTest and
 * destroy do nothing. The af_status value lives in a static field, so it is shared regardless of
 * instance.
 */
package com.daltedex.business.func.appsflyer;

import com.daltedex.business.bbase;

public final class AppsflyerManagerImpl implements AppsflyerManager {


    private static volatile AppsflyerManagerImpl instance;
    private static final Object lock = new Object();
    private static boolean isInitComplete = false;
    /**
     * Stays "none" until the conversion listener receives a non-empty af_status.
     */
    private static String afUrl = "none";


    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppsflyerManagerImpl();

                    isInitComplete = false;
                }
            }
        }
        bbase.Ext.setAppsflyerManager(instance);
    }

    private AppsflyerManagerImpl() {
    }

    @Override
    public String getAfUrl() {
        return afUrl;
    }

    @Override
    public void setAfUrl(String afUrl) {
        AppsflyerManagerImpl.afUrl = afUrl;
    }

    @Override
    public void init() {
        // SDK setup runs once per process, because isInitComplete is reset only when the instance
        // is first created.
        if (!isInitComplete) {
            isInitComplete = true;
            AppsflyerDataCollect.init(bbase.app());
        }
    }

    @Override
    public void doTest() {

    }

    @Override
    public void activate() {
        AppsflyerDataCollect.activate();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loyalUserRecord() {
        AppsflyerDataCollect.loyalUserRecord();
    }

    @Override
    public void loyalUserRecordReal() {
        AppsflyerDataCollect.loyalUserRecordReal();
    }

    @Override
    public void loyalUserRecordRealIn30Days() {
        AppsflyerDataCollect.loyalUserRecordRealIn30Days();
    }
}
