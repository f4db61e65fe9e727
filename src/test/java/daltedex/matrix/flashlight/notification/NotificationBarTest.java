package daltedex.matrix.flashlight.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {
    private final Torch torch = new Torch();
    private final NotificationManager notifications =
            (NotificationManager) torch.app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        torch.destroy();
    }

    private void tap(int viewId) {
        Notification bar = shadowOf(notifications).getNotification(10001);
        View shown = bar.contentView.apply(torch.app, new FrameLayout(torch.app));
        shown.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void barButtonsToggleTheTorchOpenTheCameraAndTheMainScreen() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Notification bar = shadowOf(notifications).getNotification(10001);
        assertNotNull(bar);
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        tap(R.id.iv_shortcut_flashlight);
        torch.deliver();
        assertTrue(torch.isOn());
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.iv_shortcut_flashlight);
        torch.deliver();
        assertFalse(torch.isOn());

        tap(R.id.iv_shortcut_flashlight);
        torch.deliver();
        assertTrue(torch.isOn());
        tap(R.id.iv_shortcut_camera);
        torch.deliver();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(torch.isOn());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(torch.app).getNextStartedActivity().getAction());

        tap(R.id.iv_shortcut_phone_show);
        Intent main = shadowOf(torch.app).getNextStartedActivity();
        assertEquals(FlashLightMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("action_shortcut_bar_phone_show", main.getAction());
        tap(R.id.iv_shortcut_cancel);
        main = shadowOf(torch.app).getNextStartedActivity();
        assertEquals(FlashLightMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("action_shortcut_bar_show_cancel_setting", main.getAction());
    }
}
