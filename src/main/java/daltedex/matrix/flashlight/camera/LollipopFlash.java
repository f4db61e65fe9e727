package daltedex.matrix.flashlight.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Torch through the camera2 CameraManager: the first camera that reports a flash unit is used.
 */
public class LollipopFlash {

    private final CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String cameraId;
    private volatile boolean torchAvailable = true;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeUnavailable(String id) {
            if (id.equals(cameraId)) {
                torchAvailable = false;
            }
        }

        @Override
        public void onTorchModeChanged(String id, boolean enabled) {
            if (id.equals(cameraId)) {
                torchAvailable = true;
            }
        }
    };

    public LollipopFlash(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        if (cameraId != null) {
            cameraManager.registerTorchCallback(torchCallback, handler);
        }
    }

    public boolean hasFlash() {
        return cameraId != null;
    }

    public boolean isCameraOpened() {
        return cameraId != null;
    }

    public boolean isTorchAvailable() {
        return torchAvailable;
    }

    public void setTorch(boolean on) throws CameraAccessException {
        if (cameraId != null) {
            cameraManager.setTorchMode(cameraId, on);
        }
    }

    /**
     * Switches the torch off and hands the camera back; the callback runs afterwards on the main
     * thread.
     */
    public void release(final Runnable cb) {
        if (cameraId != null) {
            try {
                cameraManager.setTorchMode(cameraId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraManager.unregisterTorchCallback(torchCallback);
        }
        if (cb != null) {
            handler.post(cb);
        }
    }
}
