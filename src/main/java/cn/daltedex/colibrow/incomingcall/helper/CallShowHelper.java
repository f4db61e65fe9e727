package cn.daltedex.colibrow.incomingcall.helper;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

/**
 * Joins the call screen to the phone's state: while a call rings the chosen style shows with the
 * caller's number; when the call is answered or ends it goes.
 */
public class CallShowHelper {
    private static PhoneStateListener phoneListener;

    /** Starts listening to the phone's call state once per process. */
    public static synchronized void initialize(Context context) {
        if (phoneListener != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                CallViewManager manager = CallViewManager.getInstance(appContext);
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    manager.setPhoneNumber(incomingNumber).show(incomingNumber);
                } else {
                    manager.dismiss();
                }
            }
        };
        try {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            phoneListener = listener;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** The chosen style was applied: call show is on, and the phone's state is listened to. */
    public static void applyChanges(Context context) {
        CallViewManager.getInstance(context).getCallSettings().setCallShowState(true);
        initialize(context);
    }
}
