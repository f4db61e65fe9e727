package daltedex.matrix.flashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;

import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.service.WorkRunningService;

/**
 * Drives the torch from anywhere in the app by sending "service_action" commands to
 * FlashLightService; shake and notification-reminder switches go to WorkRunningService.
 */
public class FlashController {

    private static Intent flashIntent(Context context, String action) {
        Intent intent = new Intent(context, FlashLightService.class);
        intent.putExtra("service_action", action);
        return intent;
    }

    private static void startWork(Context context, String action) {
        Intent intent = new Intent(context, WorkRunningService.class);
        intent.putExtra("service_action", action);
        context.startService(intent);
    }

    /**
     * frequency: "0" steady, "1".."5" strobe levels, "SOS".
     */
    public static void openFlash(Context context, String frequency) {
        context.startService(flashIntent(context, "open_flash_light").putExtra("frequency", frequency));
    }

    public static void closeFlash(Context context) {
        context.startService(flashIntent(context, "close_flash_light"));
    }

    public static void stopFlashService(Context context, String from) {
        context.startService(flashIntent(context, "stop_service").putExtra("extra_stopservice_from", from));
    }

    public static void prepare(Context context) {
        context.startService(flashIntent(context, "init_flash_light"));
    }

    public static void startReminder(Context context, String from) {
        context.startService(flashIntent(context, "reminder_flash").putExtra("extra_reminder_from", from));
    }

    public static void stopReminder(Context context) {
        context.startService(flashIntent(context, "stop_reminder"));
    }

    public static void flicker(Context context, long onMs, long offMs) {
        context.startService(flashIntent(context, "preview_mode")
                .putExtra("preview_frequency", onMs)
                .putExtra("preview_interval", offMs));
    }

    /**
     * Frees the flash, then the service opens the camera (the front one when facing is true).
     */
    public static void showCamera(Context context, boolean facing) {
        context.startService(flashIntent(context, facing
                ? "release_flash_light_and_start_facing_camera" : "release_flash_light_and_start_camera"));
    }

    public static boolean isFacingCamera(Intent intent) {
        return "release_flash_light_and_start_facing_camera".equals(intent.getStringExtra("service_action"));
    }

    public static Intent getCameraIntent(boolean facing) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        if (facing) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        return intent;
    }

    public static void startShakeDetect(Context context) {
        startWork(context, "action_open_shake_flash");
    }

    public static void stopShakeDetect(Context context) {
        startWork(context, "action_close_shake_flash");
    }

    public static void onNotiReminderEnabled(Context context) {
        startWork(context, "action_open_noti_reminder");
    }

    public static void openLedFlash(Context context) {
        startWork(context, "action_open_flash_led");
    }

    public static void closeLedFlash(Context context) {
        startWork(context, "action_close_flash_led");
    }
}
