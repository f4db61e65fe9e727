/*
 * Checks permissions on every received broadcast, then only logs when the action is the
 * notification-dismiss action.
 */
package daltedex.matrix.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.utils.PermissionUtils;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        PermissionUtils.checkPermissions(context);

        // A null action skips the comparison, so only the permission check runs.
        if (intent.getAction() != null && intent.getAction().equals("daltedex.matrix.flashlight.notification.dismiss")) {
            bbase.log("NotificationReceiver", "cancel");
        }
    }
}
