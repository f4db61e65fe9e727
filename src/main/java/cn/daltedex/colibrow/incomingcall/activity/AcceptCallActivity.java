package cn.daltedex.colibrow.incomingcall.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.daltedex.colibrow.incomingcall.phone.CallActionHandler;

/**
 * Answers the ringing call on old systems, where the headset-hook broadcast needs an activity in
 * front, then closes.
 */
public class AcceptCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            CallActionHandler.sendHeadsetHook(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
