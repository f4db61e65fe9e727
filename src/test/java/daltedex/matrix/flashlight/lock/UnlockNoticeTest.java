package daltedex.matrix.flashlight.lock;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import daltedex.matrix.flashlight.callshow.CallSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockNoticeTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void runOutLockPostsANoticeOnceWhoseTapOpensTheStyle_stillLockedStylesPostNone() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        // Installed a day and a half ago: Star (1 day) has opened, Galaxy (2 days) not yet.
        CallSettings.getInstance().setFirstStartTime(System.currentTimeMillis() - DAY * 3 / 2);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(nm).size(); // the app's own status-bar notice
        assertTrue(LockAlarmMgr.getInstance().checkAndNotify());
        assertEquals(before + 1, shadowOf(nm).size());
        Notification notice = shadowOf(nm).getNotification("Star".hashCode());
        assertEquals(app.getString(R.string.unlock_notification_title), shadowOf(notice).getContentTitle().toString());

        // The next check finds only Galaxy, whose lock is still in force: no notice.
        assertFalse(LockAlarmMgr.getInstance().checkAndNotify());
        assertEquals(before + 1, shadowOf(nm).size());

        notice.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Star", started.getStringExtra("STYLE_TITLE"));
        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnApply).getVisibility());
    }
}
