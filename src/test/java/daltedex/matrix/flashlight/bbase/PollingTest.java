package daltedex.matrix.flashlight.bbase;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.daltedex.usage.Usage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.callshow.CallSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static boolean recorded(String path) {
        for (Usage.Record record : Usage.pending()) {
            if (record.path.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstPollTellsOfTheStyleThatOpenedAndTheDailyPollIsHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Installed three days ago: Galaxy (two days) has opened, Rainbow (five) has not.
        CallSettings.getInstance().setFirstStartTime(System.currentTimeMillis() - 3 * DAY);

        shadowOf(Looper.getMainLooper()).idle();

        Notification unlock = shadowOf(notifications).getNotification("Galaxy".hashCode());
        assertNotNull(unlock);
        assertEquals(app.getString(R.string.unlock_notification_title),
                shadowOf(unlock).getContentTitle().toString());
        assertNull(shadowOf(notifications).getNotification("Rainbow".hashCode()));

        // The daily event reaches FlashPollListener on a background thread; the bar is on.
        for (int i = 0; i < 100 && !recorded("Notification_Bar_Show_UV"); i++) {
            Thread.sleep(20);
        }
        assertTrue(recorded("Notification_Bar_Show_UV"));
    }
}
