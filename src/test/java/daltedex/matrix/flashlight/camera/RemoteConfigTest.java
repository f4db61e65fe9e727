package daltedex.matrix.flashlight.camera;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daltedex.matrix.flashlight.notification.NotificationBarManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void fetchShowsTheBarByTheRemoteValueUnlessTheUserChose() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The user turned the bar off in the settings: a fetch leaves it off.
        NotificationBarManager.setShowSetting(false);
        NotificationBarManager.checkToShow(app);
        RemoteConfigManager.getInstance().fetchConfig(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(10001));

        // With no choice of the user's, as on a new install, the fetch the main screen starts shows
        // the bar as "flashlight_notification_bar" says (true in the XML defaults).
        SharePreUtils.getInstance().putInt("setting_notification_bar", 0);
        RemoteConfigManager.getInstance().fetchConfig(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(10001));
    }
}
