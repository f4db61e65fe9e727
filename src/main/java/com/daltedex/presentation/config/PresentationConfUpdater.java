/*
 * Sets up a DataUpdater named "PresentationConf" that reads from PresentationConfSource and keeps
 * an UpdateRecord under the same name.
 */
package com.daltedex.presentation.config;

import com.daltedex.ararat.core.DataUpdater;
import com.daltedex.ararat.core.UpdateRecord;

public class PresentationConfUpdater extends DataUpdater {

    public PresentationConfUpdater() {
        super("PresentationConf");
        dataSource = new PresentationConfSource();
        updateRecord = new UpdateRecord("PresentationConf", 10);
    }
}
