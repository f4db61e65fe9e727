// Stand-in for the maker's config updater library (ararat): the record of one data set's updates.
package com.daltedex.ararat.core;

public class UpdateRecord {
    final String name;
    final int interval;

    public UpdateRecord(String name, int interval) {
        this.name = name;
        this.interval = interval;
    }
}
