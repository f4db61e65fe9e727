/*
 * Implements press-back-twice-to-exit, and on a confirmed exit may show a rate dialog in place of
 * letting the activity close. The dialog is gated by a per-instance flag, a persisted show counter
 * under rate_dialog_show, bbase's hades state and a remote switch.
 */
package daltedex.matrix.flashlight.camera;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.common.FlashConfig;

public class ExitHelper {
    private long lastBackPressTime = 0;
    private boolean canShowRate = true;

    /**
     * Allows the dialog only when this instance has not shown it yet, fewer than 2 shows are
     * stored, hades has not been shown and switch 62 is open; the number in each log line marks
     * which check decided.
     */
    private boolean shouldShowRateDialog(int showCount) {
        boolean bShow = false;
        if (!canShowRate){
            bbase.loge("vz-RateGuide","shouldShowRateDlg 1");
        }else if (showCount >= 2){
            bbase.loge("vz-RateGuide","shouldShowRateDlg 2");
        }else if (bbase.hades().hadesShown()){
            bbase.loge("vz-RateGuide","shouldShowRateDlg 3");
        }else if (!FlashConfig.SwitchFlags.isSw62Open()){
            bbase.loge("vz-RateGuide","shouldShowRateDlg 4");
        }else {
            bbase.loge("vz-RateGuide","shouldShowRateDlg 5");
            bShow = true;
        }
        return bShow;
    }

    private void showRateDialog(Context context) {
        bbase.rate().setShortTitle(context.getString(R.string.app_name));
        bbase.rate().showRateDialog(context, "feedback@mail.example");
        bbase.rate().setOnRateClickListener(new RateManger.onRateClickListener() {
            @Override
            public void onRateClick(int type) {
                // Writing 2 brings the stored count to the limit, so after any rate click the
                // dialog is not offered again.
                SharePreUtils.getInstance().putInt("rate_dialog_show", 2);
            }
        });
    }

    public boolean handleBackPress(Activity activity) {
        boolean handled = true;
        // lastBackPressTime starts at 0, so the first press always shows the hint and returns
        // true; a second press within 2000 ms goes on to the exit check.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(activity, activity.getResources().getString(R.string.exit_app_press_two), Toast.LENGTH_SHORT).show();
        } else {
            int dRateTimes = SharePreUtils.getInstance().getInt("rate_dialog_show", 0);
            if (shouldShowRateDialog(dRateTimes)) {
                SharePreUtils.getInstance().putInt("rate_dialog_show", ++dRateTimes);
                canShowRate = false;
                showRateDialog(activity);
            } else {
                // Returning false tells the caller the press was not consumed, so its default back
                // handling can run.
                handled = false;
            }
        }
        return handled;
    }
}
