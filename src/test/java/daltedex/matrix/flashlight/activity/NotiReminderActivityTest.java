package daltedex.matrix.flashlight.activity;

import daltedex.matrix.flashlight.Torch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.reminder.AppReminderManager;
import daltedex.matrix.flashlight.service.WorkRunningService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotiReminderActivityTest {
    @Before
    public void setUp() throws Exception {
        Torch.awaitAppStart();
        install("com.facebook.orca", "Messenger");
        install("com.zeta.app", "zeta");
        install("com.alpha.app", "Alpha");
        install("com.nine.app", "9 Apps");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
    }

    @After
    public void tearDown() {
        Torch.resetProcess();
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void grantAccess() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                RuntimeEnvironment.getApplication().getPackageName() + "/daltedex.matrix.flashlight.service.NotificationReminderService");
    }

    /** Waits for the list the screen loads on its worker thread, and lays it out 112 px high. */
    private static RecyclerView loadedList(Activity a, int height) throws InterruptedException {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_app_info);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(list, height);
        return list;
    }

    private static void layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_appname);
            texts.add(name != null ? name.getText().toString() : "[" + ((TextView) row).getText() + "]");
        }
        return texts;
    }

    private static View row(RecyclerView list, String name) {
        return list.getChildAt(rows(list).indexOf(name));
    }

    @Test
    public void listsAppsKeepsCheckedOnesAndSwitchesOn() throws Exception {
        grantAccess();
        ActivityController<NotiReminderActivity> controller = Robolectric.buildActivity(NotiReminderActivity.class).setup();
        NotiReminderActivity a = controller.get();
        RecyclerView list = loadedList(a, 2000);
        List<String> shown = rows(list);
        String self = a.getApplicationInfo().loadLabel(a.getPackageManager()).toString();
        List<String> expected = new ArrayList<>(Arrays.asList("[Recommended]", "Messenger", "[Other apps]", "Alpha", self, "zeta", "9 Apps"));
        if (!Character.isLetter(self.charAt(0))) {
            expected.remove(self);
            expected.add(self);
        }
        assertEquals(expected, shown);
        // The recommended app starts checked, the others do not.
        assertTrue(((android.widget.CheckBox) row(list, "Messenger").findViewById(R.id.cb_select_app)).isChecked());

        row(list, "Alpha").performClick();
        row(list, "Messenger").performClick();
        List<String> kept = AppReminderManager.getInstance(a).getPackageNames();
        assertTrue(kept.contains("com.alpha.app"));
        assertFalse(kept.contains("com.facebook.orca"));
        assertTrue(((android.widget.CheckBox) row(list, "Alpha").findViewById(R.id.cb_select_app)).isChecked());

        a.findViewById(R.id.sc_open_notireminder).performClick();
        assertTrue(SharePreUtils.getInstance().getBoolean("open_noti_reminder", false));
        Intent work = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(WorkRunningService.class.getName(), work.getComponent().getClassName());
        assertEquals("action_open_noti_reminder", work.getStringExtra("service_action"));

        // The letter bar: Z brings "zeta" to the top of a short list.
        layout(list, 112);
        View bar = a.findViewById(R.id.side_bar);
        bar.layout(0, 0, 24, 270);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 255, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 12, 255, 0));
        layout(list, 112);
        assertEquals("zeta", rows(list).get(0));
    }

    @Test
    public void withoutAccessTheGuideLeadsToTheListenerSettings() throws Exception {
        ActivityController<NotiReminderActivity> controller = Robolectric.buildActivity(NotiReminderActivity.class).setup();
        Intent guideIntent = Screens.nextActivity();
        assertEquals(NotiReminderGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        ActivityController<NotiReminderGuideActivity> guide = Robolectric.buildActivity(NotiReminderGuideActivity.class, guideIntent).setup();
        guide.get().findViewById(R.id.ok).performClick();
        Intent settings = shadowOf(guide.get()).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());

        // Back without access: the guide stays. Back with it: the reminder is on and the guide closes.
        shadowOf(guide.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(guide.get().isFinishing());
        grantAccess();
        shadowOf(guide.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(guide.get().isFinishing());
        assertTrue(SharePreUtils.getInstance().getBoolean("open_noti_reminder", false));
        assertTrue(((android.widget.CompoundButton) controller.get().findViewById(R.id.sc_open_notireminder)).isChecked());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void closingTheGuideWithoutAccessClosesTheList() {
        NotiReminderActivity list = Robolectric.buildActivity(NotiReminderActivity.class).setup().get();
        NotiReminderGuideActivity guide = Robolectric.buildActivity(NotiReminderGuideActivity.class, Screens.nextActivity()).setup().get();
        guide.finish();
        assertTrue(list.isFinishing());
        assertFalse(SharePreUtils.getInstance().getBoolean("open_noti_reminder", true));
    }
}
