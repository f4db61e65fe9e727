package com.daltedex.business.func.appsflyer;

/**
 * Attribution: the AppsFlyer start, the daily activation and the loyal-user counters.
 */
public interface AppsflyerManager {
    String getAfUrl();
    void setAfUrl(String afUrl);
    void init();
    void doTest();
    void activate();
    void destroy();
    void loyalUserRecord();
    void loyalUserRecordReal();
    void loyalUserRecordRealIn30Days();
}
