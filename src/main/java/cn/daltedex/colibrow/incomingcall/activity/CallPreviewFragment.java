/*
 * Extends the base preview screen with a switch that turns the incoming-call show on or off, and
 * with a guide animation that prompts the user until the feature is enabled. initGrid binds both
 * views and sets the switch's starting state before onPostInit attaches the listener, so that
 * first setChecked writes no settings. Turning the switch on may send the user to
 * notification-listener settings, then saves the on/off state and, if the selected style passes
 * the availability checks, saves it as the active style and logs usage events. onDestroy stops the
 * guide animation.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.utils.CallLogUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallTimeUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.SwitchUtils;
import cn.daltedex.colibrow.incomingcall.view.ButtonGuideView;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

public class CallPreviewFragment extends BasePreviewFragment {
    /**
     * 开关
     */
    private SwitchCompat switchView;
    protected ButtonGuideView guideView;

    protected void setSwitchColor(int thumbColorInt) {
        SwitchUtils.tintSwitch(switchView, thumbColorInt);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_phoneshow_select, container, false);
    }

    @Override
    protected void initGrid(View view) {
        super.initGrid(view);
        // Checked only when the base class reports an existing configuration; otherwise it is left
        // as inflated.
        switchView = (SwitchCompat) view.findViewById(R.id.sw_phone_show_switch);
        if (isConfigured()) {
            switchView.setChecked(true);
        }
        guideView = (ButtonGuideView) view.findViewById(R.id.buttonGuide);
        if (CallViewManager.getInstance(getActivity()).isCallShowEnabled()) {
            guideView.setVisibility(View.GONE);
        } else {
            guideView.startGuide();
        }
        setSwitchColor(Color.YELLOW);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Attached here rather than in initGrid so the programmatic check made there fires no
        // callback.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean listenerEnabled = CallUtils.isNotificationListenerEnabled(getActivity());
                if (isChecked && !listenerEnabled) {
                    // Settings open only on API 24 and later, or on one manufacturer's devices
                    // from API 21; elsewhere the switch turns on with no prompt. A missing
                    // settings screen is caught and only logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || (Build.MANUFACTURER.equals("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_go_to_settings), Toast.LENGTH_LONG).show();
                        try {
                            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (isChecked) {
                    guideView.setVisibility(View.GONE);
                }
                // The on/off state is stored even when the style check below fails, so the feature
                // can be on while the stored style keeps its earlier value.
                getStyleConfig().setCallShowState(isChecked);
                if (isChecked) {
                    CallViewStyleEnum style = CallViewStyleEnum.getStyleByTitle(selectedTitle);
                    // Both checks must pass before the style is saved and the two usage events are
                    // recorded; otherwise only an error is logged.
                    if (!CallTimeUtils.isUnavailable(style) && CallTimeUtils.isSupported(style)) {
                        getStyleConfig().setCallStyle(selectedTitle);
                        getStatTracker().recordEventIfValued("Special_Effect_Use_PV", selectedTitle);
                        getStatTracker().logEvent("Use_Call_Show_UV");
                    } else {
                        CallLogUtils.logError("开启主题时严重错误");
                    }
                }
            }
        });
    }

    @Override
    protected void refreshGrid() {
        super.refreshGrid();
        // If the switch was off, this change runs the listener, which saves the currently selected
        // style; if it was already on, no callback fires.
        switchView.setChecked(true);
    }

    @Override
    public void bindPreviewImages(ImageView lockCircle, ImageView lockIcon) {
        super.bindPreviewImages(lockCircle, lockIcon);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never built, because guideView is assigned only in initGrid.
        if (guideView != null) {
            guideView.stopGuide();
        }
    }
}
