package cn.daltedex.colibrow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The styles' day locks stay in force whatever the settings, the clock or the stand-ins say. */
public class DayLockTest extends CallShowTestBase {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static void assertLocked(CallDetailActivity activity, int days) {
        assertEquals(View.GONE, activity.findViewById(R.id.btnApply).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUnlock).getVisibility());
        assertEquals(activity.getString(R.string.unlock_button, days),
                ((TextView) activity.findViewById(R.id.tvUnlock)).getText().toString());
    }

    @Test
    public void noStoredStartTimeCountsFromNowNotFromLongAgo() {
        settings.setFirstStartTime(0);
        assertLocked(CallDetailTest.open("Star"), 1);
        assertTrue(settings.getFirstStartTime(0) > System.currentTimeMillis() - DAY);
    }

    @Test
    public void clockSetBackBeforeTheFirstStartOpensNothingEarlier() {
        settings.setFirstStartTime(System.currentTimeMillis() + 30 * DAY);
        assertLocked(CallDetailTest.open("Music"), 3);
    }

    @Test
    public void withoutTheAppsSettingsTheInertDefaultsKeepStylesLocked() throws Exception {
        resetStatic(CallViewManager.class, "instance");
        assertLocked(CallDetailTest.open("Star"), 1);
        assertLocked(CallDetailTest.open("Star"), 1);
    }

    @Test
    public void runOutLockSaysSoOnceThenTheStyleCanBeApplied() {
        settings.setCallShowState(true);
        settings.setFirstStartTime(System.currentTimeMillis() - 4 * DAY);
        CallDetailActivity activity = CallDetailTest.open("Music");
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Rainbow (5 days) is the next style to open.
        assertEquals(activity.getString(R.string.unlock_done_dialog, 1), message.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnApply).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnUnlock).getVisibility());
    }
}
