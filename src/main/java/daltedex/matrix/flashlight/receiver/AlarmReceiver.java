/*
 * Broadcast receiver whose handler takes no action on any broadcast it receives.
 */
package daltedex.matrix.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
