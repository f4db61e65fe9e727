// Stand-in for the maker's config updater library (ararat): runs one data set's update with no server, from its local copy.
package com.daltedex.ararat.core;

import android.util.Log;

public class DataUpdater {
    protected final String name;
    protected DataSource dataSource;
    protected UpdateRecord updateRecord;
    protected ConfKey confKey;
    protected ParamProvider paramProvider;
    private String data;

    public DataUpdater(String name) {
        this.name = name;
    }

    /** There is no server here: the data set's local copy is the update. */
    public void update(UpdateEnvironment environment) {
        onUpdateStart();
        if (dataSource == null || !dataSource.load()) {
            onUpdateFailed();
            return;
        }
        data = dataSource.getContent();
        if (environment.isDebug()) {
            Log.d("ararat", name + " updated from the local copy");
        }
        onUpdateSuccess();
    }

    /** The data of the last update, or null. */
    public String getData() {
        return data;
    }

    protected void onUpdateStart() {
    }

    protected void onNoUpdate() {
    }

    protected void onUpdateFailed() {
    }

    protected void onUpdateSuccess() {
    }
}
