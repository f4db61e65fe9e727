package com.daltedex.business.func.switchconfig;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's feature switches by key. They load from res/raw/bbase_switches.json when the
 * framework's widgets start, and each load tells the registered listeners on the main looper.
 */
public class SwitchConfigManagerImpl {
    private final Map<String, Boolean> mSwitches = new HashMap<>();
    private final CopyOnWriteArrayList<SwitchConfigUpdateListener> mListeners = new CopyOnWriteArrayList<>();

    public interface SwitchConfigUpdateListener {
        void onUpdate();
    }

    public void init() {
        try (InputStream in = bbase.app().getResources().openRawResource(R.raw.bbase_switches)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            synchronized (mSwitches) {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    mSwitches.put(key, json.getBoolean(key));
                }
            }
        } catch (Exception e) {
            bbase.loge("switch config unreadable: " + e);
            return;
        }
        // Told on the main looper, as a fetched config would arrive, so listeners the app adds
        // while it starts hear the load made as the framework starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SwitchConfigUpdateListener listener : mListeners) {
                    listener.onUpdate();
                }
            }
        });
    }

    public void addSwitchConfigUpdateListener(SwitchConfigUpdateListener listener) {
        mListeners.addIfAbsent(listener);
    }

    /**
     * @return the switch, or null when the config has no such key
     */
    public Boolean isSwitchOpenCanNull(String key) {
        synchronized (mSwitches) {
            return mSwitches.get(key);
        }
    }
}
