package daltedex.matrix.flashlight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.utils.FlashController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {
    private final Torch torch = new Torch();

    @After
    public void tearDown() {
        torch.destroy();
        Torch.resetProcess();
    }

    @Test
    public void openAndCloseSwitchTheTorchAndAnnounceTheState() {
        final List<Boolean> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(torch.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getBooleanExtra("flash_state_key", false));
            }
        }, new IntentFilter("flash_state_change_action"));

        FlashController.openFlash(torch.app, "0");
        torch.deliver();
        assertTrue(torch.isOn());
        assertEquals("0", SharePreUtils.getInstance().getString("flash_light_state", "close"));

        FlashController.closeFlash(torch.app);
        torch.deliver();
        assertFalse(torch.isOn());
        assertEquals("close", SharePreUtils.getInstance().getString("flash_light_state", ""));
        assertEquals(2, states.size());
        assertTrue(states.get(0));
        assertFalse(states.get(1));
    }

    @Test
    public void strobeLevelsBlinkAtTheirOwnRates() {
        FlashController.openFlash(torch.app, "1");
        torch.deliver();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torch.isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(torch.isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(torch.isOn());

        // Level 5 takes over the running strobe at 200 ms a step.
        FlashController.openFlash(torch.app, "5");
        torch.deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertTrue(torch.isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(torch.isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(torch.isOn());
    }

    @Test
    public void aStrobeLevelBlinksAgainAfterTheCameraTookTheFlash() {
        FlashController.openFlash(torch.app, "1");
        torch.deliver();
        FlashController.showCamera(torch.app, false);
        torch.deliver();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(torch.isOn());

        FlashController.prepare(torch.app);
        FlashController.openFlash(torch.app, "2");
        torch.deliver();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torch.isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(torch.isOn());
    }

    @Test
    public void aFinishedFlickerEndsItsThreadAndTheStrobeComesBack() throws Exception {
        FlashController.openFlash(torch.app, "1");
        torch.deliver();
        FlashController.flicker(torch.app, 10, 10);
        torch.deliver();
        Thread flicker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ReminderThread".equals(thread.getName()) && (flicker == null || thread.getId() > flicker.getId())) {
                flicker = thread;
            }
        }
        for (int i = 0; i < 300 && flicker.isAlive(); i++) {
            Thread.sleep(10);
        }
        assertFalse(flicker.isAlive());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torch.isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertFalse(torch.isOn());
    }

    @Test
    public void sosBlinksThreeShortThenLongUntilClosed() throws Exception {
        FlashController.openFlash(torch.app, "SOS");
        torch.deliver();

        // Lengths of the first four light pulses, measured in real time.
        List<Long> pulses = new ArrayList<>();
        long onSince = -1;
        long end = System.currentTimeMillis() + 5000;
        while (pulses.size() < 4 && System.currentTimeMillis() < end) {
            boolean on = torch.isOn();
            long now = System.nanoTime() / 1000000L;
            if (on && onSince < 0) {
                onSince = now;
            } else if (!on && onSince >= 0) {
                pulses.add(now - onSince);
                onSince = -1;
            }
            Thread.sleep(5);
        }
        assertEquals(pulses.toString(), 4, pulses.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(pulses.toString(), pulses.get(i) < 650);
        }
        assertTrue(pulses.toString(), pulses.get(3) > 750);

        FlashController.closeFlash(torch.app);
        torch.deliver();
        Thread.sleep(1300);
        assertFalse(torch.isOn());
    }
}
