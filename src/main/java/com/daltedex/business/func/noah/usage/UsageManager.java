/*
 * Declares the usage-reporting facade: generic event recording in several payload types,
 * type-routed and Firebase-free variants, per-adspace ad lifecycle events, flushing, activation
 * reporting and AppsFlyer events. UsageManagerImpl implements it, forwarding most calls to
 * UsageDataCollector and the ad calls to RainbowUasgeHelper.
 */
package com.daltedex.business.func.noah.usage;

import java.util.Map;

public interface UsageManager {
    void init();

    /**
     * Name-only form; UsageManagerImpl records it with the payload "1".
     */
    void record(String name);

    void record(String name, boolean payload);

    void record(String name, Map payload);

    void record(String name, int payload);

    void record(String name, long payload);

    void record(String name, float payload);

    void record(String name, double payload);

    void record(String name, String payload);


    /**
     * Records under the given type instead of the default usage type.
     */
    void recordByType(String type, String name, boolean payload);

    void recordByType(String type, String name, Map payload);

    void recordByType(String type, String name, int payload);

    void recordByType(String type, String name, long payload);

    void recordByType(String type, String name, float payload);

    void recordByType(String type, String name, double payload);

    void recordByType(String type, String name, String payload);


    /**
     * Same as record, but kept out of Firebase.
     */
    void recordNoFireBase(String name, boolean payload);

    void recordNoFireBase(String name, Map payload);

    void recordNoFireBase(String name, int payload);

    void recordNoFireBase(String name, long payload);

    void recordNoFireBase(String name, float payload);

    void recordNoFireBase(String name, double payload);

    void recordNoFireBase(String name, String payload);


    void recordForRainbow(String path, Map payload);

    /**
     * Each ad event comes in an adSpace-only form and in a form with an extra payload map; in
     * UsageManagerImpl the short form supplies an empty map.
     */
    void recordADFeaturePv(int adSpace);

    void recordADFeaturePv(int adSpace, Map payload);

    void recordADShouldShow(int adSpace);

    void recordADShouldShow(int adSpace, Map payload);

    void recordADShouldShowUnique(int adSpace);

    void recordADShouldShowUnique(int adSpace, Map payload);

    void recordADShown(int adSpace);

    void recordADShown(int adSpace, Map payload);

    void recordADShownUnique(int adSpace);

    void recordADShownUnique(int adSpace, Map payload);

    void recordADLoadFail(int adSpace);

    void recordADLoadFail(int adSpace, Map payload);

    void recordADClick(int adSpace);

    void recordADClick(int adSpace, Map payload);

    void recordADClose(int adSpace);

    void recordADClose(int adSpace, Map payload);


    void send();

    void doTest();

    /**
     * Starts an activation report when enough time has passed since the last successful one.
     */
    void openActiveRecord();

    void recordForAppsflyer(String name, Map payload);

    void recordForAppsflyer(String activeEvent);
}
