/*
 * Acts as the home-screen shortcut target. It toggles the flashlight from the stored
 * "flash_light_state" value and finishes without showing any screen. A missing state counts as
 * "close", so the first use turns the light on.
 */
package daltedex.matrix.flashlight.activity;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.utils.FlashController;

public class ServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bbase.usage().record("Desk_ShortCut_Click_PV", BaseConfig.getAbTestName());
        String flashState = SharePreUtils.getInstance().getString("flash_light_state", "close");
        if ("close".equals(flashState)) {
            FlashController.openFlash(this, "0");
        } else {
            FlashController.stopFlashService(this, "from_short_cut");
        }
        finish();
    }
}
