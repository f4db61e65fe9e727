package daltedex.matrix.flashlight.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.camera.ShakeDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkRunningServiceTest {
    private final Torch torch = new Torch();
    private final SharePreUtils prefs = SharePreUtils.getInstance();
    private final TelephonyManager phone = (TelephonyManager) torch.app.getSystemService(Context.TELEPHONY_SERVICE);
    private ServiceController<WorkRunningService> work;

    @After
    public void tearDown() {
        if (work != null) {
            work.destroy();
        }
        torch.destroy();
        Torch.resetProcess();
    }

    private void startWork() {
        Torch.awaitAppStart();
        shadowOf(torch.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        work = Robolectric.buildService(WorkRunningService.class).create();
    }

    private void battery(int level) {
        torch.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingFlashesTheTorchUntilTheCallIsAnswered() throws Exception {
        prefs.putBoolean("open_led_flash", true);
        startWork();
        battery(80);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals("reminder_flash", torch.deliver().getStringExtra("service_action"));
        assertTrue(torch.waitFor(true, 2000));
        assertTrue(torch.waitFor(false, 1000));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        torch.deliver();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(700);
        assertFalse(torch.isOn());
    }

    @Test
    public void ringingLightsNothingOutsideTheHoursOrBelowTheBatteryLevel() {
        prefs.putBoolean("open_led_flash", true);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs.putInt("reminder_start_time", hour);
        prefs.putInt("reminder_stop_time", hour);
        startWork();
        battery(80);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertNull(shadowOf(torch.app).getNextStartedService());

        prefs.putInt("reminder_stop_time", 24);
        prefs.putInt("reminder_start_time", 0);
        prefs.putInt("battery_level", 5);
        battery(30);
        shadowOf(torch.app).clearStartedServices();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(torch.app).clearStartedServices();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertNull(shadowOf(torch.app).getNextStartedService());
    }

    @Test
    public void closingTheLedReminderThenStoppingTheServiceDoesNotCrash() {
        startWork();
        work.withIntent(new Intent().putExtra("service_action", "action_close_flash_led")).startCommand(0, 1);
        work.destroy();
        work = null;
    }

    @Test
    public void aShakeStrongerThanTheChosenRateTogglesTheTorch() throws Exception {
        SensorManager sensors = (SensorManager) torch.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        prefs.putBoolean("open_shake_flash", true);
        ShakeDetector.setShakeLimitSpeed(80);
        startWork();

        shake(sensors, accelerometer, 50);
        assertNull(shadowOf(torch.app).getNextStartedService());

        shake(sensors, accelerometer, 250);
        torch.deliver();
        assertTrue(torch.isOn());
        Vibrator vibrator = (Vibrator) torch.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        shake(sensors, accelerometer, 250);
        torch.deliver();
        assertFalse(torch.isOn());
    }

    /** Five swings of the given strength, at least 100 ms apart on the wall clock the detector reads. */
    private void shake(SensorManager sensors, Sensor accelerometer, float strength) throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            float x = i % 2 == 0 ? strength : 0;
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0, 0}).build());
        }
    }
}
