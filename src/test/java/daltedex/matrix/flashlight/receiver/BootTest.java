package daltedex.matrix.flashlight.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.daltedex.colibrow.incomingcall.logger.CallLogger;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import daltedex.matrix.flashlight.callshow.CallSettings;
import daltedex.matrix.flashlight.callshow.CallUsageTracker;
import daltedex.matrix.flashlight.service.NotificationReminderService;
import daltedex.matrix.flashlight.service.WorkRunningService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootHandsTheCallShowSettingsOnAgainAndTheBackgroundServiceRuns() throws Exception {
        // The boot broadcast starts the process: the application is created, then the receiver
        // runs on the main thread before the framework has finished starting.
        Application app = RuntimeEnvironment.getApplication();
        CallViewManager calls = CallViewManager.getInstance(app);
        CallLogger startLogger = calls.getCallLogger();

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(boot);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, boot);

        assertSame(CallSettings.getInstance(), calls.getCallSettings());
        assertTrue(calls.getCallLogger() instanceof CallUsageTracker);
        assertNotSame(startLogger, calls.getCallLogger());
        assertEquals(NotificationReminderService.class, calls.getActivityClassProvider().getActivityClass());

        Intent service = null;
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(20);
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(WorkRunningService.class.getName(), service.getComponent().getClassName());
    }
}
