package daltedex.matrix.flashlight;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.service.WorkRunningService;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with one rear camera that has a flash, and the app's FlashLightService receiving the
 * commands the app sends it, as Android would deliver them.
 */
public class Torch {
    public final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    private ServiceController<FlashLightService> service;
    private int startId;

    public Torch() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        try {
            cameraManager.setTorchMode("0", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits for the background service the application starts as it is created, so that later
     * checks of started services see only what the test caused.
     */
    public static void awaitAppStart() {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && WorkRunningService.class.getName().equals(started.getComponent().getClassName())) {
                return;
            }
            // Real time: the start thread runs beside the test (SystemClock only moves its clock).
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The next test creates the application again in this process: drop what this one kept. */
    public static void resetProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(SharePreUtils.class, "sInstance", null);
        ReflectionHelpers.setStaticField(bbase.class, "sWidgetsInited", false);
        ReflectionHelpers.setStaticField(daltedex.matrix.flashlight.camera.FlashController.class, "lollipopFlash", null);
        ReflectionHelpers.setStaticField(daltedex.matrix.flashlight.reminder.AppReminderManager.class, "instance", null);
        ReflectionHelpers.setStaticField(daltedex.matrix.flashlight.notification.NotificationBarManager.class, "shown", false);
        ReflectionHelpers.setStaticField(cn.daltedex.colibrow.incomingcall.view.CallViewManager.class, "instance", null);
        ReflectionHelpers.setStaticField(cn.daltedex.colibrow.incomingcall.helper.CallShowHelper.class, "phoneListener", null);
        ReflectionHelpers.setStaticField(com.daltedex.presentation.service.PresentationManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.daltedex.business.func.noah.presentation.PresentationClient.class, "sInstance", null);
    }

    public boolean isOn() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    /** Delivers every command started since the last call; returns the last one. */
    public Intent deliver() {
        Intent last = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!FlashLightService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(FlashLightService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            last = intent;
            if (shadowOf(service.get()).isStoppedBySelf()) {
                destroy();
            }
        }
        return last;
    }

    /** Waits up to timeoutMs of real time (the flash threads sleep for real) for the torch. */
    public boolean waitFor(boolean on, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1000000L;
        while (System.nanoTime() < end) {
            if (isOn() == on) {
                return true;
            }
            Thread.sleep(10);
        }
        return isOn() == on;
    }

    public void destroy() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }
}
