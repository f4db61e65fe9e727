package cn.daltedex.colibrow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class IncomingCallTest extends CallShowTestBase {

    /** The call-screen windows now added to the window manager. */
    static List<View> callWindows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.reject_btn) != null && view.findViewById(R.id.btnApply) == null) {
                windows.add(view);
            }
        }
        return windows;
    }

    /** Contacts knowing 5551234 as Alice. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5551234")) {
                cursor.addRow(new Object[]{projection[0].equals(ContactsContract.PhoneLookup._ID) ? (Object) 7L : "Alice"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void ringingShowsTheStyleWithCallerAndAnswerRejectOrEndCloseIt() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Call show on with a style applied, as kept from an earlier run: the app's start listens.
        settings.setCallStyle("Love");
        settings.setCallShowState(true);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        List<View> windows = callWindows();
        assertEquals(1, windows.size());
        View screen = windows.get(0);
        assertTrue(((TextView) screen.findViewById(R.id.phoneNumber)).getText().toString().contains("555"));
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.contractName)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nativeContainer).getVisibility());

        screen.findViewById(R.id.reject_btn).performClick();
        assertTrue(callWindows().isEmpty());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550000");
        callWindows().get(0).findViewById(R.id.accept_btn).performClick();
        assertTrue(callWindows().isEmpty());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550000");
        assertEquals(1, callWindows().size());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(callWindows().isEmpty());

        // A second call rings while the screen shows: its screen takes the place of the first,
        // and the end of the call closes it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550000");
        windows = callWindows();
        assertEquals(1, windows.size());
        assertTrue(((TextView) windows.get(0).findViewById(R.id.phoneNumber)).getText().toString().contains("0000"));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(callWindows().isEmpty());
    }
}
