/*
 * Drives updates of presentation promo rules. It wires a conf key, a parameter provider built on
 * it, a PromoRuleSource and an update record into DataUpdater, and it reports lifecycle events to
 * PresentationManager. A start is announced, and both the no-update and failure paths end with
 * notifyUpdateFinished. After a successful update, it reconciles the stored feature ids against
 * those already loaded. It then schedules the next check from the average check count of the ids
 * that remain.
 */
package com.daltedex.presentation.config;

import android.util.Log;

import com.daltedex.ararat.core.DataUpdater;
import com.daltedex.ararat.core.UpdateRecord;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.prefs.PresentationPrefs;

import java.util.Arrays;
import java.util.Set;

public class PresentationUpdater extends DataUpdater {

    public PresentationUpdater() {
        super("Presentation");
        confKey = new PresentationConfKey();
        // confKey is assigned first so that the provider receives this instance rather than null.
        paramProvider = new PresentationParamProvider(confKey);
        dataSource = new PromoRuleSource();
        updateRecord = new UpdateRecord("Presentation", 10);
    }

    @Override
    protected void onUpdateStart() {
        super.onUpdateStart();
        PresentationManager.getInstance().notifyUpdateStarted();
    }
    
    @Override
    protected void onNoUpdate() {
        super.onNoUpdate();

        if (PresentationManager.DEBUG)
            Log.d("PresentationAraratData", "no update");
        PresentationManager.getInstance().notifyUpdateFinished();
		
    }
    
    @Override
    protected void onUpdateFailed() {
        super.onUpdateFailed();

        if (PresentationManager.DEBUG)
            Log.d("PresentationAraratData", "update failed");
		PresentationManager.getInstance().notifyUpdateFinished();
		
    }
    
    @Override
    protected void onUpdateSuccess() {
        super.onUpdateSuccess();

        // Reconciliation runs only when the manager is initialized or its service is connected;
        // otherwise a success does nothing beyond the base handling.
        if(PresentationManager.isInitialized() || PresentationManager.isServiceConnected()) {
            String loadedIds = PresentationManager.getInstance().getLoadedFeatureIds();

            PresentationPrefs spf = PresentationManager.getInstance().getPrefs();
            Set<String> fids = spf.getFids();
            for (String id : fids) {
                // 对成功下载还未被弹框的id更新次数

                if(!Arrays.asList(loadedIds.split(",")).contains(id)) {
                    spf.increaseCheckTimes(id);
                    continue;
                }
                spf.removeFid(id);

                if(PresentationManager.DEBUG)
                    Log.i("PresentationDebug", "remove fid = " + id);
            }

            // This runs after the loop, so the average covers only the ids still stored.
            updateCheckTimes();
        }
    }

    private void updateCheckTimes() {
        PresentationPrefs spf = PresentationManager.getInstance().getPrefs();
        Set<String> fids = spf.getFids();

        int size = fids.size();
        // With no stored ids, it returns before averaging and nothing is scheduled.
        if(size == 0)
            return;

        int total = 0;
        for (String id : fids) {
            total += spf.getCheckTimes(id);
        }
        // The mean is rounded to the nearest integer. For example, counts 1 and 2 give 1.5, which
        // rounds to 2.
        scheduleByCheckTimes(Math.round((float)total / size));
    }

    private void scheduleByCheckTimes(int checkTimes) {
        if(PresentationManager.DEBUG)
            Log.i("PresentationDebug", "check times = " + String.valueOf(checkTimes));

        // Only averages of 1, 2 or 3 schedule a check, with delays of 70000, 20000 and 10000 as
        // the count rises. Any other average schedules nothing.
        if(checkTimes == 1) {
            PresentationManager.getInstance().scheduleCheck(70000);
        } else if(checkTimes == 2) {
            PresentationManager.getInstance().scheduleCheck(20000);
        } else if(checkTimes == 3) {
            PresentationManager.getInstance().scheduleCheck(10000);
        }
    }
}
