package daltedex.matrix.flashlight.activity;

import daltedex.matrix.flashlight.Torch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.business.bbase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.app.MainApplication;
import daltedex.matrix.flashlight.service.FlashLightService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private Activity screen;

    private void click(String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private String nextStarted() {
        return Screens.nextActivity().getComponent().getClassName();
    }

    private List<String> pinned() {
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo info : screen.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void buttonsSwitchDebugOpenPermissionsPinAndRemoveShortcutStartRemindersAndGuides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Torch.awaitAppStart(); // the app's start thread may pin the shortcut too
        Intent intent = new Intent("action_flashlight_test");
        ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, entry.activityInfo.name);
        screen = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());

        Button debug = (Button) screen.findViewById(R.id.btn_test_debug);
        debug.performClick();
        assertTrue(((MainApplication) app).isDebugMode());
        assertTrue(bbase.isDebug());
        assertEquals(debug.getText(), Robolectric.buildActivity(TestActivity.class, intent).setup().get()
                .<Button>findViewById(R.id.btn_test_debug).getText());

        click("Permission dialog");
        Intent settings = Screens.nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        String name = app.getString(R.string.short_cut_name);
        click("Add shortcut");
        assertTrue(pinned().contains(name));
        click("Add shortcut"); // the screen says whether it was there before
        assertEquals("true", ((TextView) screen.findViewById(R.id.is_shortcut)).getText().toString());
        click("Remove shortcut");
        // The launcher keeps a removed pinned shortcut, disabled.
        Map<String, ?> disabled = ReflectionHelpers.getStaticField(ShadowShortcutManager.class, "disabledPinnedShortcuts");
        assertTrue(disabled.containsKey(name));

        click("Call reminder");
        Intent reminder = shadowOf(app).getNextStartedService();
        assertEquals(FlashLightService.class.getName(), reminder.getComponent().getClassName());
        assertEquals("from_phone_reminder", reminder.getStringExtra("extra_reminder_from"));
        click("Message reminder");
        assertEquals("from_message_reminder", shadowOf(app).getNextStartedService().getStringExtra("extra_reminder_from"));

        click("LED flash guide");
        assertEquals(LedFlashGuideActivity.class.getName(), nextStarted());
        click("Notification guide");
        assertEquals(NotiReminderGuideActivity.class.getName(), nextStarted());
    }
}
