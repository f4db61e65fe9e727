package daltedex.matrix.flashlight.activity;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.shortcut.ShortcutHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
    private final Torch torch = new Torch();

    @After
    public void tearDown() {
        torch.destroy();
    }

    @Test
    public void homeShortcutTogglesTheTorchWithoutAScreen() {
        ShortcutManager shortcuts = torch.app.getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);

        ShortcutHelper.requestShortcut(torch.app);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Torch", pinned.get(0).getShortLabel().toString());
        Intent tap = pinned.get(0).getIntent();
        assertEquals(ServiceActivity.class.getName(), tap.getComponent().getClassName());

        ActivityController<ServiceActivity> first = Robolectric.buildActivity(ServiceActivity.class, tap).setup();
        assertTrue(first.get().isFinishing());
        torch.deliver();
        assertTrue(torch.isOn());

        Robolectric.buildActivity(ServiceActivity.class, tap).setup();
        torch.deliver();
        assertFalse(torch.isOn());
    }
}
