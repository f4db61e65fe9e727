/*
 * Reloads the speech model after the system locale changes. It tears down the speech service first
 * and restarts its listener afterwards only if the service was switched on.
 */
package daltedex.matrix.flashlight.pocketsphinx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.pocketsphinx.support.SpeechServiceController;
import daltedex.matrix.flashlight.speech.SpeechModelInitializer;

public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        // Read before the service is destroyed and captured by the callback, so the restart
        // decision reflects the setting at the time of the broadcast.
        final boolean speechOn = SharePreUtils.getInstance().getBoolean("speech_service_on", false);
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            SpeechServiceController.getInstance().destroy(context);
            // The listener restarts only after the model has loaded; on a load error nothing
            // restarts.
            SpeechModelInitializer.init(new SpeechModelInitializer.LoadCallback() {
                @Override
                public void onLoaded() {
                    if (speechOn) {
                        SpeechServiceController.getInstance().startListener(context);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }

    }
}
