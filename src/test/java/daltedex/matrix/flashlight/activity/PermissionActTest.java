package daltedex.matrix.flashlight.activity;

import daltedex.matrix.flashlight.Torch;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.permission.PermissionGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PermissionActTest {

    /** The support library keeps the last listener list it read for the whole process. */
    @Before
    public void noListenerAccess() throws Exception {
        Torch.awaitAppStart();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
    }

    @After
    public void tearDown() {
        Torch.resetProcess();
    }

    private static View row(Activity a, int root, int id) {
        return a.findViewById(root).findViewById(id);
    }

    private static Intent nextOfClass(Class<?> cls) {
        Intent i;
        while ((i = Screens.nextActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void checklistAsksForEachMissingPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PermissionGuide.getInstance().checkAndStart(host, "call_show"));
        Intent start = Screens.nextActivity();
        assertEquals(PermissionAct.class.getName(), start.getComponent().getClassName());

        ActivityController<PermissionAct> controller = Robolectric.buildActivity(PermissionAct.class, start).setup();
        PermissionAct a = controller.get();
        assertEquals("Display over other apps", ((TextView) row(a, R.id.root_permission_popup, R.id.tv_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row(a, R.id.root_permission_popup, R.id.tv_item_set).getVisibility());
        assertEquals(View.VISIBLE, row(a, R.id.root_permission_notifi, R.id.tv_item_set).getVisibility());
        // Only the first missing one is active.
        assertTrue(row(a, R.id.root_permission_popup, R.id.tv_item_set).isEnabled());
        assertFalse(row(a, R.id.root_permission_notifi, R.id.tv_item_set).isEnabled());

        // Overlay: the platform's screen for this app, then the hint above it.
        row(a, R.id.root_permission_popup, R.id.tv_item_set).performClick();
        Intent settings = Screens.nextActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent hint = nextOfClass(PermissionGuideOverlayAct.class);
        assertEquals("popup", hint.getStringExtra("name_permission"));
        assertEquals("call_show", hint.getStringExtra("from"));

        // Back with the overlay allowed: granted; notification access is now the one asked for.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, row(a, R.id.root_permission_popup, R.id.iv_item_granted).getVisibility());
        assertEquals(View.GONE, row(a, R.id.root_permission_popup, R.id.tv_item_set).getVisibility());
        assertTrue(row(a, R.id.root_permission_notifi, R.id.tv_item_set).isEnabled());

        row(a, R.id.root_permission_notifi, R.id.tv_item_set).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", Screens.nextActivity().getAction());
        // Back without it: a toast, the screen stays.
        controller.pause().resume();
        assertEquals("The permission was not granted", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Granted: the screen closes.
        row(a, R.id.root_permission_notifi, R.id.tv_item_set).performClick();
        Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners",
                a.getPackageName() + "/daltedex.matrix.flashlight.service.NotificationReminderService");
        controller.pause().resume();
        assertTrue(a.isFinishing());
    }

    @Test
    public void overlayHintClosesOnTapOrAfterFiveSeconds() {
        Intent intent = new Intent().putExtra("title", "Turn it on").putExtra("name_permission", "popup").putExtra("from", "x");
        PermissionGuideOverlayAct hint = Robolectric.buildActivity(PermissionGuideOverlayAct.class, intent).setup().get();
        assertEquals("Turn it on", ((TextView) hint.findViewById(R.id.title)).getText().toString());
        ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(hint.isFinishing());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(hint.isFinishing());

        PermissionGuideOverlayAct tapped = Robolectric.buildActivity(PermissionGuideOverlayAct.class, intent).setup().get();
        tapped.findViewById(R.id.root).performClick();
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void limitedGuideOpensAtMostThreeTimes() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            assertTrue(PermissionGuide.getInstance().checkAndStartLimited(host, "call_show"));
        }
        assertFalse(PermissionGuide.getInstance().checkAndStartLimited(host, "call_show"));

        // Nothing missing: no checklist at all.
        while (Screens.nextActivity() != null) {
        }
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(host.getContentResolver(), "enabled_notification_listeners",
                host.getPackageName() + "/daltedex.matrix.flashlight.service.NotificationReminderService");
        assertFalse(PermissionGuide.getInstance().checkAndStart(host, "call_show"));
        assertNull(Screens.nextActivity());
    }
}
