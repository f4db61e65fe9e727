package com.daltedex.business.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;

/**
 * Application with the framework's daemon: once bbase is started with an IBConfig, it delivers
 * the config's polling callbacks, pollingAction every POLL_INTERVAL and pollingActionByDay once a
 * day, for as long as the process lives. Each poll also checks the promotion system's status
 * toast, and the daily one updates its config (its rule checks it schedules itself).
 */
public class BBaseDaemonApplication extends Application {
    static final long POLL_INTERVAL = 5 * 60 * 1000L;
    static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String KEY_LAST_DAILY_POLL = "bbase_last_daily_poll";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            poll();
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Posted, so it first runs after the subclass has started bbase in its onCreate.
        mHandler.post(mPoll);
    }

    private void poll() {
        IBConfig config = bbase.config();
        if (config == null) {
            return;
        }
        IBBasePolling polling = config.getBBasePolling();
        polling.pollingAction();
        bbase.noah().checkToast();
        SharedPreferences prefs = getSharedPreferences("bbase_daemon", MODE_PRIVATE);
        long last = prefs.getLong(KEY_LAST_DAILY_POLL, 0);
        long now = System.currentTimeMillis();
        if (now - last >= DAY) {
            prefs.edit().putLong(KEY_LAST_DAILY_POLL, now).apply();
            bbase.noah().updateNoahConfig();
            polling.pollingActionByDay(last == 0);
        }
    }
}
