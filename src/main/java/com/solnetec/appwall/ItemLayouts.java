/*
 * Process-wide entry point holding the credentials and stats recorder in static fields, a default
 * item ViewFinder, and a debug flag. Callers get the lazily created singleton, store credentials
 * and recorder with init, and trigger loadData; AppWallRegistry reads isDebugEnabled to decide
 * whether to log the raw response.
 */
package com.solnetec.appwall;

import com.solnetec.appwall.api.Credentials;
import com.solnetec.appwall.api.StatsRecorder;
import com.solnetec.aw.holder.LayoutViewFinder;
import com.solnetec.aw.holder.ViewFinder;
import com.solnetec.appwall.loader.AppWallRegistry;

public class ItemLayouts {

    public static ViewFinder viewFinder = new LayoutViewFinder(
            R.layout.item_appwall_default);


    public static StatsRecorder recorder;
    public static Credentials credentials;

    private static ItemLayouts instance;
    private boolean debugEnabled;

    private ItemLayouts() {
    }

    public static ItemLayouts getInstance() {
        if (instance == null) {
            synchronized (ItemLayouts.class) {
                if (instance == null) {
                    instance = new ItemLayouts();
                }
            }
        }
        return instance;
    }

    public void init(Credentials c, StatsRecorder r) {
        credentials = c;
        recorder = r;
    }

    /**
     * Returns at once; the fetch runs on the registry's executor and is skipped while another
     * fetch is in progress.
     */
    public void loadData() {
        AppWallRegistry.load();
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }
}
