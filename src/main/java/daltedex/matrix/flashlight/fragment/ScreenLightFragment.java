/*
 * Turns the window into an adjustable light. A CircleLightView reports finger moves as a value
 * written straight into the window's screenBrightness, so only this activity's window changes and
 * the system setting does not. Becoming visible sets brightness to 0.5, and becoming hidden
 * restores the brightness read when the view was built. While the "vertical_guide_show" preference
 * stays true, a vertical finger guide appears on lazy load, and touching it or moving on the light
 * view turns it off for good.
 */
package daltedex.matrix.flashlight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.widget.CircleLightView;
import daltedex.matrix.flashlight.widget.FingerGuideView;

public class ScreenLightFragment extends BaseFragment {
    private View rootView;

    private SharePreUtils prefs;

    private CircleLightView lightView;
    /**
     * System brightness read once when the view is first built, and written back when the page is
     * hidden.
     */
    private float savedBrightness;
    private ViewStub verticalGuideStub;
    private FingerGuideView verticalGuideView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs = SharePreUtils.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so views and listeners are set up once, and it is detached from any
        // old parent before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_light, container, false);

            initViews();
            initListeners();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        // The stub is inflated while the preference is true, and the touch listener below saves
        // false so the guide is not shown again.
        if (prefs.getBoolean("vertical_guide_show", true)) {
            verticalGuideStub.setVisibility(View.VISIBLE);
            verticalGuideView = (FingerGuideView) rootView.findViewById(R.id.fgv_vertical);
            verticalGuideView.startAnimations();
            verticalGuideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (verticalGuideView != null) {
                        verticalGuideView.pauseAnimations();
                        verticalGuideStub.setVisibility(View.INVISIBLE);
                        prefs.putBoolean("vertical_guide_show", false);
                    }

                    // Returning false passes the touch on to the light view beneath.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisable) {
        if (isVisable) {
            bbase.usage().record("ScreenLight_Fragment_PV", BaseConfig.getAbTestName());
            // Brightness is forced to 0.5 on show and set back to savedBrightness on hide.
            // savedBrightness is read only once, in initViews.
            setScreenBrightness(0.5f);
        } else {
            setScreenBrightness(savedBrightness);
        }
        // The indicator is reset to 0.5 on every visibility change, the brightness set on show.
        lightView.setCurrentVerticalRate(0.5f);
    }

    private void initViews() {
        savedBrightness = Utils.getSystemBrightness(getActivity());
        lightView = ((CircleLightView) rootView.findViewById(R.id.circlelight_clv));
        verticalGuideStub = (ViewStub) rootView.findViewById(R.id.vertical_guide);
    }

    private void initListeners() {
        lightView.setOnFingerMoveListener(new CircleLightView.OnFingerMoveListener() {
            @Override
            public void onFingerMove(float value) {
                // The first finger move hides the guide for good, and every move sets the window
                // brightness to the reported value.
                if (verticalGuideView != null && verticalGuideStub.getVisibility() == View.VISIBLE) {
                    verticalGuideView.pauseAnimations();
                    verticalGuideStub.setVisibility(View.INVISIBLE);
                    prefs.putBoolean("vertical_guide_show", false);
                }
                setScreenBrightness(value);
            }
        });
    }

    /**
     * 设置App亮度
     */
    public void setScreenBrightness(float brightnessValue) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // WindowManager.LayoutParams treats 0 to 1 as a brightness level and a negative value as
        // the user's preferred brightness.
        lp.screenBrightness = brightnessValue;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (verticalGuideView != null) {
            verticalGuideView.releaseAnimations();
        }
        super.onDestroy();
    }
}
