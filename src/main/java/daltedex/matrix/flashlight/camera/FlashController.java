/*
 * Drives the device torch through one of two backends chosen by SDK level: LollipopFlash on
 * Lollipop and later, the legacy Camera API below it. Both handles are static fields shared by all
 * callers and created lazily under a lock on the class. prepareFlash creates the right handle and
 * turnOn uses it to switch torch mode. turnOff and isFlashOn only act on a handle that already
 * exists. release drops the handle, so the next turnOn opens it again. openCamera first checks
 * hasFlash and opens nothing on a device that reports no flash.
 */
package daltedex.matrix.flashlight.camera;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.utils.SystemUtils;

public class FlashController {

    /**
     * Set only by openCamera and cleared by release. Null means the camera was never opened or the
     * open failed.
     */
    private static Camera camera = null;
    private static LollipopFlash lollipopFlash = null;

    /**
     * Returns null when no flash is reported or when Camera.open throws. On a throw, a toast is
     * posted and, the first time only, a permission dialog is shown.
     */
    public static Camera openCamera(final Context context) {
        if (!hasFlash(context)) {
            return null;
        }

        if (camera == null) {
            synchronized (FlashController.class) {
                if (camera == null) {
                    try {
                        camera = Camera.open();
                    } catch (Exception e) {
                        // The failure may happen off the main thread, so the UI work is posted to
                        // the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getResources().getString(R.string.camera_no_permission), Toast.LENGTH_SHORT).show();
                                // The flag defaults to true and is then written false, so the
                                // dialog appears at most once per stored preferences.
                                boolean first = SharePreUtils.getInstance().getBoolean("fshow_permission_dialog" , true);
                                if(first) {
                                    SharePreUtils.getInstance().putBoolean("fshow_permission_dialog" , false);
                                    SystemUtils.showPermissionDialog(context);
                                }
                            }
                        });
                    }
                }
            }
        }
        return camera;
    }

    public static LollipopFlash getLollipopFlash(Context context) {
        if (lollipopFlash == null) {
            synchronized (FlashController.class) {
                if (lollipopFlash == null) {
                    lollipopFlash = new LollipopFlash(context);
                }
            }
        }
        return lollipopFlash;
    }

    public static void prepareFlash(Context context) {
        if (isAboveLollipop()) {
            getLollipopFlash(context);
        } else {
            openCamera(context);
        }
    }

    public static void turnOn(Context context) {
        // Makes sure the handle exists first. If opening failed, the field stays null and the
        // switch below is skipped.
        prepareFlash(context);
        if (isAboveLollipop()) {
            if (lollipopFlash != null) {
                try {
                    lollipopFlash.setTorch(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (camera != null) {
                try {
                    // Any exception from these steps is printed and swallowed, so callers get no
                    // signal that the torch did not switch.
                    Camera.Parameters parameter = camera.getParameters();
                    parameter.setFlashMode("torch");
                    camera.setParameters(parameter);
                    camera.cancelAutoFocus();
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike turnOn, this creates no handle. With nothing open it does nothing.
     */
    public static void turnOff() {
        if (isAboveLollipop()) {
            if (lollipopFlash != null) {
                try {
                    lollipopFlash.setTorch(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (camera != null) {
                try {
                    Camera.Parameters parameter = camera.getParameters();
                    parameter.setFlashMode("off");
                    camera.setParameters(parameter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With a LollipopFlash open, cb is passed to LollipopFlash.release and not run here. In every
     * other case, including when no handle is open, cb runs synchronously before returning.
     */
    public static void release(Runnable cb) {
        boolean released = true;
        if (isAboveLollipop()) {
            if (lollipopFlash != null) {
                // the callback is handed over to the flash and not run here
                lollipopFlash.release(cb);
                released = false;
                lollipopFlash = null;
            }
        } else {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        if (released && cb != null) {
            cb.run();
        }
    }

    public static boolean hasFlash(Context context) {
        boolean hasFlash = false;
        if (isAboveLollipop()) {
            bbase.loge("5.0以上系统");
            // Also creates the shared LollipopFlash if it does not exist yet.
            hasFlash = getLollipopFlash(context).hasFlash();
        } else {
            // Locks on the caller's context object, so checks that use the same context run one at
            // a time.
            synchronized (context) {
                try {
                    FeatureInfo[] list = context.getPackageManager().getSystemAvailableFeatures();
                    for (FeatureInfo f : list) {
                        if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { // found
                            hasFlash = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    hasFlash = false;
                }
            }
        }
        return hasFlash;
    }

    private static boolean isAboveLollipop() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * On Lollipop and later this is true only while the handle exists, its camera is open and the
     * torch is available. Below Lollipop it returns true whatever the camera state.
     */
    public static boolean isFlashOn() {
        boolean ret = false;
        if (isAboveLollipop()) {
            if (lollipopFlash != null && lollipopFlash.isCameraOpened() && lollipopFlash.isTorchAvailable()) {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }
}
