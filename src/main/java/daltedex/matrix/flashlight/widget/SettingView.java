/*
 * Builds a settings row. The constructor reads the styled XML attributes into fields, inflates the
 * chosen layout into itself, binds the child views, and then applies the title, icon, summary
 * layout and the visibility of the switch and key views. A click on the inflated root flips the
 * checked flag, updates the switch and status text through setChecked, and then notifies the
 * optional listener. The on and off text pairs are stored so that later calls to setChecked and
 * setCheckKey can pick the matching string. An empty or null string leaves the text already shown
 * in place.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.business.utils.Utils;

import daltedex.matrix.flashlight.common.Env;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.utils.TintUtils;

public class SettingView extends RelativeLayout {

    /**
     * Inflated child that carries the toggle click listener. The click handling lives on this
     * view, not on SettingView itself, so performRootClick and the pressed-state methods act on
     * it.
     */
    private View rootView;

    private ImageView iconView;
    private TextView titleView;
    private TextView statusView;
    private LinearLayout anchorLayout;
    private TextView newTextView;
    private SwitchCompat checkSwitch;
    private TextView checkKeyView;

    private int iconRes;

    /**
     * These empty defaults are overwritten in the constructor, and TypedArray.getString returns
     * null for an absent attribute, so these fields may hold null.
     */
    private String title = "";
    private String statusOn = "";
    private String statusOff = "";
    private boolean hasSummary;

    private String keyOn;
    private String keyOff;

    private String newText;

    private boolean checked;
    private boolean switchVisible;
    private boolean keyVisible;
    /**
     * Used as the key text colour while the key shows its on state.
     */
    private int switchColor;
    private int layoutRes;//放在SettingView_layout中


    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only attrs is used for the lookup, and defStyle reaches super alone. Every value is
        // copied into a field before recycle(), because initViews reads those fields afterwards.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingView);
        iconRes = mTypedArray.getResourceId(R.styleable.SettingView_set_icon, R.mipmap.ic_launcher);
        switchColor = mTypedArray.getColor(R.styleable.SettingView_switch_color, -256);
        title = mTypedArray.getString(R.styleable.SettingView_set_title);
        hasSummary = mTypedArray.getBoolean(R.styleable.SettingView_has_summary, true);
        statusOn = mTypedArray.getString(R.styleable.SettingView_status_on);
        statusOff = mTypedArray.getString(R.styleable.SettingView_status_off);
        checked = mTypedArray.getBoolean(R.styleable.SettingView_status_ischecked, false);
        switchVisible = mTypedArray.getBoolean(R.styleable.SettingView_switch_isvisible, true);
        keyVisible = mTypedArray.getBoolean(R.styleable.SettingView_key_isvisible, false);
        keyOn = mTypedArray.getString(R.styleable.SettingView_key_on);
        keyOff = mTypedArray.getString(R.styleable.SettingView_key_off);
        newText = mTypedArray.getString(R.styleable.SettingView_new_text);
        // Must be read before initViews, which inflates this resource.
        layoutRes = mTypedArray.getResourceId(R.styleable.SettingView_layout, R.layout.checkbox_prefs_layout);
        mTypedArray.recycle();


        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with a null parent drops the layout_ attributes of the layout's root, so
        // addView gives it RelativeLayout's default wrap_content params.
        View view = View.inflate(context, layoutRes, null);
        addView(view);

        this.rootView = view;

        iconView = (ImageView) view.findViewById(R.id.iv_setting_icon);
        titleView = (TextView) view.findViewById(R.id.tv_setting_title);
        statusView = (TextView) view.findViewById(R.id.tv_setting_status);
        // This searches this view's hierarchy rather than the inflated view. It finds the same
        // child only because addView has already run.
        anchorLayout = (LinearLayout) findViewById(R.id.ll_anchor);
        newTextView = (TextView) view.findViewById(R.id.red_new_tv);
        checkSwitch = (SwitchCompat) view.findViewById(R.id.cb_setting_check);
        checkKeyView = (TextView) view.findViewById(R.id.tv_check_key);
        // Tints for the current theme. A later setSwitchColor re-tints with an explicit colour.
        TintUtils.setSwitchTint(checkSwitch,Env.getCurrentTheme());

        titleView.setText(title);

        iconView.setImageResource(iconRes);

        if (!TextUtils.isEmpty(newText)) newTextView.setText(newText);

        // With no summary, the status line is hidden and the anchor is re-placed, centred
        // vertically to the right of the icon with 10dp vertical margins. This replaces whatever
        // params the XML gave it.
        if (!hasSummary) {
            statusView.setVisibility(GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.iv_setting_icon);
            params.topMargin = Utils.dp2px(context, 10);
            params.bottomMargin = Utils.dp2px(context, 10);
            anchorLayout.setLayoutParams(params);
        }

        // INVISIBLE rather than GONE, so the switch still reserves its space in the row.
        if (switchVisible)
            checkSwitch.setVisibility(VISIBLE);
        else
            checkSwitch.setVisibility(INVISIBLE);
        if (keyVisible)
            checkKeyView.setVisibility(VISIBLE);
        else
            checkKeyView.setVisibility(INVISIBLE);


        // Flips the state, then updates the UI, and only then tells the listener. For example,
        // checked false becomes true, the switch turns on, statusOn shows if it is non-empty, and
        // the listener receives true.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    checked = false;
                } else {
                    checked = true;
                }
                setChecked(checked);
                if (checkedStatusListener != null) {
                    checkedStatusListener.onCheckedStatusChanged(SettingView.this, checked);
                }
            }
        });

        // Applies the initial state from status_ischecked, which defaults to false.
        setStatus(statusOn, statusOff, checked);


    }

    /**
     * Runs the toggle listener, so it flips the state and notifies, just like a user tap.
     */
    public boolean performRootClick() {
        return rootView.performClick();
    }

    public void setRootPressed(boolean pressed) {
        rootView.setPressed(pressed);
    }

    public boolean isRootPressed() {
        return rootView.isPressed();
    }

    /**
     * Does not call the listener, so changes made from code are silent.
     */
    public void setChecked(boolean isCheck) {
        checkSwitch.setChecked(isCheck);
        checked = isCheck;
        if (isCheck) {
            if (!TextUtils.isEmpty(statusOn))
                statusView.setText(statusOn);
        } else {
            if (!TextUtils.isEmpty(statusOff))
                statusView.setText(statusOff);
        }
    }

    /**
     * Replaces the stored pair, so later toggles use the new strings. The status text is set
     * before the switch state.
     */
    public void setStatus(String on, String off, boolean isCheck) {
        statusOn = on;
        statusOff = off;
        checked = isCheck;
        if (isCheck) {
            if (!TextUtils.isEmpty(on))
                statusView.setText(on);
        } else {
            if (!TextUtils.isEmpty(off))
                statusView.setText(off);
        }
        checkSwitch.setChecked(isCheck);

    }

    public void setCheckBoxVisible(boolean isVisible) {
        if (isVisible) checkSwitch.setVisibility(VISIBLE);
        else checkSwitch.setVisibility(INVISIBLE);
    }

    /**
     * Sets the key text colour at once, whatever state setCheckKey last applied. A later
     * setCheckKey(false) restores the secondary colour.
     */
    public void setSwitchColor(int color) {
        switchColor = color;
        TintUtils.setSwitchTint(checkSwitch,color,Env.getCurrentTheme());
        checkKeyView.setTextColor(switchColor);
    }

    /**
     * Independent of the checked field: the caller passes the state to show. An empty key string
     * keeps the previous text, while the colour still changes.
     */
    public void setCheckKey(boolean isChecked) {
        if (isChecked) {
            if (!TextUtils.isEmpty(keyOn))
                checkKeyView.setText(keyOn);
            checkKeyView.setTextColor(switchColor);

        } else {
            if (!TextUtils.isEmpty(keyOff))
                checkKeyView.setText(keyOff);
            checkKeyView.setTextColor(getResources().getColor(R.color.text_color_secondary));
        }
    }

    /**
     * GONE, unlike the switch, so a hidden badge takes no space.
     */
    public void setNewTextVisible(boolean isVisible) {
        if (isVisible) {
            newTextView.setVisibility(VISIBLE);
        } else {
            newTextView.setVisibility(GONE);
        }
    }

    public void showGuide() {
        setNewTextVisible(true);
    }

    public boolean isNewTextVisible() {
        return (newTextView.getVisibility() == VISIBLE);
    }

    /**
     * Only one listener is held. Each call to the setter replaces it, and null stops
     * notifications.
     */
    private OnCheckedStatusListener checkedStatusListener;


    public interface OnCheckedStatusListener {
        /**
         * view is the SettingView itself, not the inner root that was clicked.
         */
        void onCheckedStatusChanged(View view, boolean checked);
    }

    public void setOnCheckedStatusListener(OnCheckedStatusListener listener) {
        checkedStatusListener = listener;
    }
}
