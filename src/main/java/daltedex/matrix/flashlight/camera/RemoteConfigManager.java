/*
 * Wraps the Firebase Remote Config singleton and installs in-app defaults from
 * R.xml.remote_config_defaults, so getBoolean has a value before any fetch. fetchConfig requests
 * fresh values and activates them on success. Whatever the outcome, it then asks
 * NotificationBarManager to re-check whether the shortcut notification should be shown, since that
 * check reads the flashlight_notification_bar key.
 */
package daltedex.matrix.flashlight.camera;

import android.content.Context;

import com.daltedex.business.bbase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.notification.NotificationBarManager;

public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    private final FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
        bbase.loge("vz-ConfigMgr", "ConfigMgr0");
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().build());
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void fetchConfig(final Context context) {
        // Fetches made within this many seconds of a previous successful fetch are answered from
        // the cache instead of the server.
        long cacheExpiration = 3600L; // 1 hour in seconds.

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            bbase.loge("vz-ConfigMgr", "onComplete successfull");
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            remoteConfig.activateFetched();
                        } else {
                            bbase.loge("vz-ConfigMgr", "onComplete failed");
                        }
                        // Runs on failure too, so the notification still follows the defaults or
                        // the values activated earlier.
                        NotificationBarManager.checkToShow(context);
                    }
                });
    }

    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

}
