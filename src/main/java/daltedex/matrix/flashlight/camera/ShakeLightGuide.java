/*
 * Waits for a shake while the "open_shake_flash" preference key is absent, then shows a dialog
 * offering the shake settings and records usage counts. start creates the detector and keeps the
 * activity that the dialog needs. The first shake shows the dialog and releases the detector, so
 * each start yields at most one dialog. stop drops the activity and releases the detector if it is
 * still listening.
 */
package daltedex.matrix.flashlight.camera;

import android.content.DialogInterface;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.utils.PermissionUtils;

public class ShakeLightGuide {

    private FlashLightMainActivity activity;
    private ShakeDetector shakeDetector;

    public void start(FlashLightMainActivity mainActivity) {
        this.activity = mainActivity;

        shakeDetector = new ShakeDetector();
        shakeDetector.startListening(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                showGuideDialog();
                // Releasing right after showing keeps later shakes from stacking more dialogs.
                releaseDetector();
                DailyRecorder.recordDaily("Show_Shake_Guide_UV");
            }

            @Override
            public boolean isEnabled() {
                // Only the key's presence is checked, not its value, so any stored setting
                // disables the guide.
                return !SharePreUtils.getInstance().contains("open_shake_flash");
            }
        });
    }

    private void showGuideDialog() {
        PermissionUtils.showDialog(activity, activity.getString(R.string.guide_shake_light_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.openShakeSettings(activity);
                DailyRecorder.recordDaily("Shake_Guide_Ok_Click_UV");
                bbase.loge("vz-ShakeLightGuide", "dialog ok");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DailyRecorder.recordDaily("Shake_Guide_Later_Click_UV");
                bbase.loge("vz-ShakeLightGuide", "dialog cancel");
            }
        });
    }

    public void stop() {
        activity = null;
        releaseDetector();

    }

    /**
     * The null check lets this run twice, once from onShake and again from stop, without error.
     */
    private void releaseDetector() {
        if (shakeDetector != null) {
            shakeDetector.stopListening();
            shakeDetector = null;
        }
    }
}
