/*
 * Passes every received broadcast, with its context, straight to
 * NotificationBarManager.onIntentReceived; this receiver applies no filtering of its own.
 */
package daltedex.matrix.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import daltedex.matrix.flashlight.notification.NotificationBarManager;

public class ShortcutBarBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationBarManager.onIntentReceived(context, intent);
    }
}
