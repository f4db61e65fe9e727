/*
 * Handles clicks from the voice-control notification. On the Voice_Control_InActive action it
 * collapses the status bar, records a usage event and opens VoiceControlActivity marked as coming
 * from the notification.
 */
package daltedex.matrix.flashlight.pocketsphinx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.activity.VoiceControlActivity;
import daltedex.matrix.flashlight.bbase.BaseConfig;

import java.lang.reflect.Method;

public class SpeechNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        final String action = intent.getAction();
        if (action != null) {
            // Voice_Control_Active is accepted but triggers nothing.
            if (action.equals("Voice_Control_Active")) {
            } else if (action.equals("Voice_Control_InActive")) {
                collapseStatusBar(context);
                bbase.usage().record("VOICE_CONTROL_NOTI_DEACTIVE_CLICK", BaseConfig.getAbTestName());
                Intent voiceIntent = new Intent(context, VoiceControlActivity.class);
                voiceIntent.putExtra("From_Notification", true);
                // NEW_TASK is needed because a receiver's context is not an Activity.
                voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(voiceIntent);
            }
        }
    }


    public static void collapseStatusBar(Context context) {
        try {
            // The status bar service is reached by its string name and by reflection; any failure,
            // including a null service, is caught and printed.
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;

            // API 16 and below expose collapse, and later versions expose collapsePanels.
            if (Build.VERSION.SDK_INT <= 16)
                collapse = statusBarService.getClass().getMethod("collapse");
            else
                collapse = statusBarService.getClass().getMethod("collapsePanels");

            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
