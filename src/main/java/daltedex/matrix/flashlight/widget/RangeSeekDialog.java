/*
 * A dialog that shows a RangeSeekBar and reports the chosen range when its OK row is tapped. The
 * chained setters only store values, and initViews applies them in onCreate, so they must be set
 * before the dialog is first shown. The bar's change callback caches the latest min, max and user
 * flag. onClick hands those to the ValueSetListener and dismisses.
 */
package daltedex.matrix.flashlight.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltedex.matrix.flashlight.common.R;

public class RangeSeekDialog extends Dialog implements View.OnClickListener {
    private LinearLayout okLayout;
    private TextView titleView, submitView;

    private RangeSeekBar seekBar;

    private Context context;
    private ValueSetListener confirmListener;
    private SeekBarConfigListener rangeListener;
    private String submitText;

    /**
     * These start as whatever setMinValue and setMaxValue gave, or zero, and each range change
     * overwrites them, so an untouched bar confirms these values with fromUser false.
     */
    private float minValue, maxValue;
    private boolean fromUser;
    private String titleText;
    private int titleSize;


    public RangeSeekDialog(Context context, int themeResId, ValueSetListener confirmListener) {
        super(context, themeResId);
        this.context = context;
        this.confirmListener = confirmListener;
    }

    public RangeSeekDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public RangeSeekDialog setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public RangeSeekDialog setRangeListener(SeekBarConfigListener rangeListener) {
        this.rangeListener = rangeListener;
        return this;
    }

    public RangeSeekDialog setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public RangeSeekDialog setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Tapping outside cancels without calling the ValueSetListener.
        setCanceledOnTouchOutside(true);

        initViews();
        bindListeners();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);

        seekBar = (RangeSeekBar) findViewById(R.id.dialog_seekbar);
        okLayout = (LinearLayout) findViewById(R.id.ll_ok);

        if (!TextUtils.isEmpty(submitText)) {
            submitView.setText(submitText);
        }

        // Zero keeps the layout's size; any other value is taken as sp, e.g. 18 gives 18sp.
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        // configure runs before bindListeners, so range changes made while configuring do not
        // reach the cached minValue and maxValue.
        if (rangeListener != null) {
            rangeListener.configure(seekBar);
        }
    }

    private void bindListeners() {
        okLayout.setOnClickListener(this);
        seekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser) {
                minValue = min;
                maxValue = max;
                fromUser = isFromUser;

                // Every change is forwarded to the optional config listener, including changes
                // that did not come from the user.
                if (rangeListener != null) {
                    rangeListener.onProgressChanged(rangeSeekBar, min, max, isFromUser);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no confirmListener the tap is ignored and the dialog stays open.
        if (v.getId() == R.id.ll_ok && confirmListener != null) {
            confirmListener.onValueSet(this, minValue, maxValue, fromUser);
            this.dismiss();
        }
    }

    public interface ValueSetListener {
        void onValueSet(Dialog dialog, float minValue, float maxValue, boolean isFromUser);
    }

    public interface SeekBarConfigListener {
        void configure(RangeSeekBar rangeSeekBar);

        void onProgressChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser);
    }

}
