package cn.daltedex.colibrow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;

import cn.daltedex.colibrow.incomingcall.helper.CallShowHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CallShowSwitchTest extends CallShowTestBase {

    @Test
    public void onAsksForNotificationAccessAndKeepsIt_offStopsTheCallScreen() {
        FragmentActivity activity = openCallTab();
        SwitchCompat switchView = (SwitchCompat) activity.findViewById(R.id.sw_phone_show_switch);

        switchView.setChecked(true);
        Intent settingsScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settingsScreen.getAction());
        assertEquals(activity.getString(R.string.toast_go_to_settings), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isCallShowState());

        switchView.setChecked(false);
        assertFalse(settings.isCallShowState());
        CallShowHelper.initialize(activity);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertTrue(IncomingCallTest.callWindows().isEmpty());
    }
}
