/*
 * Shows a full-screen splash, asks PopupAdHelper for popup ad material in the background, and then
 * opens FlashLightMainActivity and finishes. The ad callback and showPopupOrNext share
 * popupController, popupMaterial and popupPriority. A popup is shown only if all three are set by
 * the time showPopupOrNext runs; otherwise the main screen opens straight away. When a popup is
 * shown, navigation waits until the ad reports it is on screen.
 */
package daltedex.matrix.flashlight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.business.base.BBaseActivity;
import com.mobutils.android.mediation.api.IPopupMaterial;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.popup.PopupAdHelper;
import daltedex.matrix.flashlight.utils.Prefs;
import daltedex.matrix.flashlight.utils.ThreadHelper;

public class SplashActivity extends BBaseActivity {

    /**
     * Set only by shouldFinish. It is checked after super.onCreate, so a request made before or
     * during the base onCreate closes the splash without any setup.
     */
    private boolean finishRequested;
    /**
     * Wait before showPopupOrNext runs on days when shouldShowToday is true, giving the ad request
     * time to deliver material.
     */
    private long splashDelayMillis = 5000;
    /**
     * These three are written by the MaterialCallback and read by showPopupOrNext; they stay null
     * or 0 until the callback fires.
     */
    public IPopupMaterial popupMaterial = null;
    public int popupPriority = 0;
    public PopupAdHelper popupController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishRequested) {
            finish();
        } else {
            Prefs.getInstance().init(getApplicationContext(), "sp_maple_flashlight");
            // With the delay, the ad request started below can fill the fields first. Without it,
            // showPopupOrNext runs right now, before popupController is assigned, so it always
            // falls through to openMainActivity.
            if (PopupAdHelper.shouldShowToday()) {
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A splash left meanwhile (Back) opens nothing.
                        if (!isFinishing()) {
                            showPopupOrNext();
                        }
                    }
                }, splashDelayMillis);
            } else {
                showPopupOrNext();
            }
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(lp);
            setContentView(R.layout.activity_splash);

            popupController = new PopupAdHelper();
            popupController.showAd(new PopupAdHelper.MaterialCallback() {
                @Override
                public void onMaterialReady(IPopupMaterial iPopupMaterial, int i) {
                    popupMaterial = iPopupMaterial;
                    popupPriority = i;
                }
            });
        }
    }

    private void showPopupOrNext() {
        // A priority of 0 or less counts as no usable material, even when a material object
        // arrived.
        if (popupController != null && popupMaterial != null && popupPriority > 0) {
            popupController.showMaterial(popupMaterial, popupPriority, new PopupAdHelper.ShowListener() {
                @Override
                public void onShown() {
                    // Navigation happens on onShown only; onClick and onClose do nothing, so the
                    // popup sits over the main screen once that screen opens.
                    openMainActivity();
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onClose() {
                }
            });
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, FlashLightMainActivity.class);
        // The splash finishes right after starting the main activity, so Back does not return to
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void shouldFinish() {
        finishRequested = true;
    }
}
