package daltedex.matrix.flashlight.service;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.reminder.AppReminderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReminderServiceTest {
    private final Torch torch = new Torch();

    @After
    public void tearDown() {
        torch.destroy();
    }

    private static StatusBarNotification posted(String pkg) {
        Notification notification = new Notification();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    @Test
    public void aNotificationFromAChosenAppBlinksTheTorch() throws Exception {
        Torch.awaitAppStart();
        SharePreUtils.getInstance().putBoolean("open_noti_reminder", true);
        AppReminderManager.getInstance(torch.app).insertPackage("com.example.chat");
        NotificationReminderService service = Robolectric.buildService(NotificationReminderService.class).create().get();

        service.onNotificationPosted(posted("com.example.news"));
        assertNull(shadowOf(torch.app).getNextStartedService());

        service.onNotificationPosted(posted("com.example.chat"));
        assertEquals("from_message_reminder", torch.deliver().getStringExtra("extra_reminder_from"));
        assertTrue(torch.waitFor(true, 2000));
        assertTrue(torch.waitFor(false, 1000));
    }
}
