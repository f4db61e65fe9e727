// Stand-in for the maker's active-statistic library (not served): no server, so every report ends in onServerError.
package com.daltedex.tark.active_statistic;

import android.os.Handler;
import android.os.Looper;

public class ActiveStatistic {
    public static void report(ActiveInfo info, final IActiveListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onServerError("no server");
            }
        });
    }
}
