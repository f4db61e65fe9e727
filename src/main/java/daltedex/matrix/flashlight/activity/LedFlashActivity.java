/*
 * Settings screen for the LED flash alert: it reads six saved values into fields, shows them in
 * four rows and a switch, and opens a RangeSeekDialog per row whose confirm callback writes the
 * new value to the field, the row label and SharePreUtils. In onCreate, prefs must be set before
 * loadPreferences, and the views must be found before bindListeners fills them. The static
 * instance lets LedFlashGuideActivity call enableLedFlash on the live screen; it is set in
 * onCreate and cleared in onDestroy. Whenever the screen is created with flashing off, the guide
 * screen is launched on top.
 */
package daltedex.matrix.flashlight.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.utils.SwitchUtils;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.common.Env;
import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.widget.RangeSeekBar;
import daltedex.matrix.flashlight.widget.RangeSeekDialog;

public class LedFlashActivity extends BBaseActivity {

    private SwitchCompat ledSwitch;
    private RelativeLayout modeLayout;
    private RelativeLayout intervalLayout;
    private RelativeLayout durationLayout;
    private RelativeLayout batteryLayout;
    private TextView modeText;
    private TextView intervalText;
    private TextView durationText;
    private TextView batteryText;
    private SharePreUtils prefs;

    private RangeSeekDialog modeDialog;
    private RangeSeekDialog intervalDialog;
    private RangeSeekDialog durationDialog;
    private RangeSeekDialog batteryDialog;

    /**
     * In-memory copies of the saved settings: reminderMode and batteryLevel are indexes into
     * R.array.flashMode and R.array.batteryControl, the hours span 0 to 24, and the duration is
     * kept in milliseconds but shown and edited in seconds.
     */
    private int reminderMode;
    private int startHour;
    private int stopHour;
    private int durationMillis;
    private int batteryLevel;
    private boolean ledOpen;

    private Toolbar toolbar;
    /**
     * Set in onCreate and nulled in onDestroy, so it is non-null only while this screen exists;
     * the guide screen checks it for null before calling enableLedFlash.
     */
    public static LedFlashActivity instance = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_led_flash);
        prefs = SharePreUtils.getInstance();
        initToolbar();
        initViews();
        // Must run before bindListeners, which reads these fields to fill the labels and to seed
        // each dialog.
        loadPreferences();
        bindListeners();
    }

    private void initViews() {
        ledSwitch = (SwitchCompat) findViewById(R.id.sc_open_led_flash);
        modeLayout = (RelativeLayout) findViewById(R.id.rv_led_flash_mode);
        intervalLayout = (RelativeLayout) findViewById(R.id.rv_flicker_interval);
        durationLayout = (RelativeLayout) findViewById(R.id.rv_flicker_duration);
        batteryLayout = (RelativeLayout) findViewById(R.id.rv_battery_control);
        modeText = (TextView) findViewById(R.id.tv_led_mode);
        intervalText = (TextView) findViewById(R.id.tv_flicker_interval);
        durationText = (TextView) findViewById(R.id.tv_flicker_duration);
        batteryText = (TextView) findViewById(R.id.tv_battery_level);
        setupSwitch();
    }

    private void loadPreferences() {
        // Defaults on first run: mode index 1, the whole day 0 to 24, 30000 ms (shown as "30s"),
        // battery index 0 and flashing off, which also makes bindListeners open the guide.
        reminderMode = prefs.getInt("reminder_mode", 1);
        startHour = prefs.getInt("reminder_start_time", 0);
        stopHour = prefs.getInt("reminder_stop_time", 24);
        durationMillis = prefs.getInt("reminder_duration", 30000);
        batteryLevel = prefs.getInt("battery_level", 0);
        ledOpen = prefs.getBoolean("open_led_flash", false);
    }

    private void bindListeners() {
        // The stored index is used directly, so it must lie within the string array's bounds.
        modeText.setText(getResources().getStringArray(R.array.flashMode)[reminderMode]);
        intervalText.setText(formatHour(startHour) + "-" + formatHour(stopHour));
        // Example: 30000 / 1000 = 30, which formatDuration turns into "30s".
        durationText.setText(formatDuration(durationMillis / 1000));
        batteryText.setText(getResources().getStringArray(R.array.batteryControl)[batteryLevel]);
        // The switch state is set before its listener is attached, so restoring it does not open
        // the flash, write the preference or record usage.
        ledSwitch.setChecked(ledOpen);

        ledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written first in both branches, so the dialogs' usage checks
                // below see the new state.
                prefs.putBoolean("open_led_flash", isChecked);
                if (isChecked) {
                    FlashController.openLedFlash(LedFlashActivity.this);
                    bbase.usage().record("Led_Flash_Open_PV", BaseConfig.getAbTestName());

                } else {
                    FlashController.closeLedFlash(LedFlashActivity.this);
                }
            }
        });

        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog is built on the first click only; later clicks show the same
                // instance.
                if (modeDialog != null) {
                    modeDialog.show();
                    return;
                }
                modeDialog = new RangeSeekDialog(LedFlashActivity.this, R.style.dialog, new RangeSeekDialog.ValueSetListener() {
                    @Override
                    public void onValueSet(Dialog dialog, float valueLeft, float valueRight, boolean confirm) {
                        // The left value is truncated to an int and used as the index into
                        // R.array.flashMode.
                        reminderMode = (int) valueLeft;
                        String modeName = getResources().getStringArray(R.array.flashMode)[reminderMode];
                        modeText.setText(modeName);
                        prefs.putInt("reminder_mode", reminderMode);
                        // Daily usage is recorded only while the stored switch flag is on, the
                        // same check used by the other three dialogs.
                        if (prefs.getBoolean("open_led_flash", false)) {
                            DailyRecorder.recordDaily("Flash_Mode_UV");
                        }
                    }
                }).setTitleText(getString(R.string.flicker_mode_t)).setRangeListener(new RangeSeekDialog.SeekBarConfigListener() {
                    @Override
                    public void configure(RangeSeekBar rangeSeekBar) {
                        rangeSeekBar.setTextArray(getResources().getStringArray(R.array.flashMode));
                        rangeSeekBar.setRules(0, 3, 0, 3);
                        rangeSeekBar.setValue(reminderMode);
                        rangeSeekBar.setProgressHintMode(1);
                        rangeSeekBar.setCellMode(1);
                        rangeSeekBar.setSeekBarMode(1);
                    }

                    @Override
                    public void onProgressChanged(RangeSeekBar rangeSeekBar, float progressLeft, float progressRight, boolean fromUser) {
                        Log.e("isFromUser", fromUser + "");
                        // The flicker preview runs only for progress changes that are not flagged
                        // as coming from the user.
                        if (!fromUser) {
                            applyFlickerPattern((int) progressLeft);
                        }
                    }
                }).setMinValue(reminderMode);

                modeDialog.show();

            }


        });

        intervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intervalDialog != null) {
                    intervalDialog.show();
                    return;
                }
                intervalDialog = new RangeSeekDialog(LedFlashActivity.this, R.style.dialog, new RangeSeekDialog.ValueSetListener() {
                    @Override
                    public void onValueSet(Dialog dialog, float valueLeft, float valueRight, boolean confirm) {
                        // Both thumbs are truncated to whole hours; for example, 7.6 and 21.2 are
                        // saved as 7 and 21 and shown as "7am-21pm".
                        startHour = (int) valueLeft;
                        stopHour = (int) valueRight;
                        intervalText.setText(formatHour(startHour) + "-" + formatHour(stopHour));
                        prefs.putInt("reminder_start_time", startHour);
                        prefs.putInt("reminder_stop_time", stopHour);
                        if (prefs.getBoolean("open_led_flash", false)) {
                            DailyRecorder.recordDaily("Flash_Period_UV");
                        }
                    }
                }).setTitleText(getString(R.string.flicker_interval_t)).setRangeListener(new RangeSeekDialog.SeekBarConfigListener() {
                    @Override
                    public void configure(RangeSeekBar rangeSeekBar) {
                        rangeSeekBar.setRules(0, 24, 1, 24);
                        rangeSeekBar.setValue(startHour, stopHour);
                        rangeSeekBar.setLeftProgressDescription(formatHour(startHour));
                        rangeSeekBar.setRightProgressDescription(formatHour(stopHour));
                        rangeSeekBar.setProgressHintMode(2);
                        rangeSeekBar.setCellMode(1);
                        rangeSeekBar.setSeekBarMode(2);
                    }

                    @Override
                    public void onProgressChanged(RangeSeekBar rangeSeekBar, float progressLeft, float progressRight, boolean fromUser) {
                        // The hour hints on the bar are refreshed only for changes flagged as
                        // coming from the user.
                        if (fromUser) {
                            rangeSeekBar.setLeftProgressDescription(formatHour(progressLeft));
                            rangeSeekBar.setRightProgressDescription(formatHour(progressRight));
                        }
                    }
                }).setMinValue(startHour).setMaxValue(stopHour);

                intervalDialog.show();
            }
        });

        durationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (durationDialog != null) {
                    durationDialog.show();
                    return;
                }
                durationDialog = new RangeSeekDialog(LedFlashActivity.this, R.style.dialog, new RangeSeekDialog.ValueSetListener() {
                    @Override
                    public void onValueSet(Dialog dialog, float valueL, float valueR, boolean btnSubmit) {
                        // The cast applies before the multiplication: 12.7 becomes 12 and then
                        // 12000 ms.
                        durationMillis = (int) valueL * 1000;
                        durationText.setText(formatDuration(durationMillis / 1000));
                        prefs.putInt("reminder_duration", durationMillis);
                        if (prefs.getBoolean("open_led_flash", false)) {
                            DailyRecorder.recordDaily("Flash_Duration_UV");
                        }
                    }
                }).setTitleText(getString(R.string.flicker_duration_t)).setRangeListener(new RangeSeekDialog.SeekBarConfigListener() {
                    @Override
                    public void configure(RangeSeekBar rangeSeekBar) {
                        rangeSeekBar.setRules(5, 60, 0, 55);
                        rangeSeekBar.setValue(durationMillis / 1000);
                        rangeSeekBar.setProgressDescription(formatDuration(durationMillis / 1000));
                        rangeSeekBar.setProgressHintMode(2);
                        rangeSeekBar.setCellMode(1);
                        rangeSeekBar.setSeekBarMode(1);
                    }

                    @Override
                    public void onProgressChanged(RangeSeekBar rangeSeekBar, float progressLeft, float progressRight, boolean fromUser) {
                        // Unlike the interval dialog, the seconds hint is refreshed for every
                        // change, whatever its source.
                        rangeSeekBar.setProgressDescription(formatDuration((int) progressLeft));
                    }
                }).setMinValue(durationMillis / 1000);
                durationDialog.show();
            }
        });

        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (batteryDialog != null) {
                    batteryDialog.show();
                    return;
                }
                batteryDialog = new RangeSeekDialog(LedFlashActivity.this, R.style.dialog, new RangeSeekDialog.ValueSetListener() {
                    @Override
                    public void onValueSet(Dialog dialog, float valueL, float valueR, boolean btnSubmit) {
                        // As with the mode dialog, the truncated left value indexes
                        // R.array.batteryControl.
                        batteryLevel = (int) valueL;
                        String txt = getResources().getStringArray(R.array.batteryControl)[batteryLevel];
                        batteryText.setText(txt);
                        prefs.putInt("battery_level", batteryLevel);
                        if (prefs.getBoolean("open_led_flash", false)) {
                            DailyRecorder.recordDaily("Battery_Control_UV");
                        }
                    }
                }).setTitleText(getString(R.string.battery_control_summary)).setTitleSize(13).setRangeListener(new RangeSeekDialog.SeekBarConfigListener() {
                    @Override
                    public void configure(RangeSeekBar rangeSeekBar) {
                        rangeSeekBar.setTextArray(getResources().getStringArray(R.array.batteryControl));
                        rangeSeekBar.setRules(0, 3, 0, 3);
                        rangeSeekBar.setValue(batteryLevel);
                        rangeSeekBar.setProgressHintMode(1);
                        rangeSeekBar.setCellMode(1);
                        rangeSeekBar.setSeekBarMode(1);
                    }

                    @Override
                    public void onProgressChanged(RangeSeekBar rangeSeekBar, float progressLeft, float progressRight, boolean fromUser) {
                    }
                }).setMinValue(batteryLevel);
                batteryDialog.show();
            }
        });

        // Runs on every creation while the switch is off; passing true makes the guide's OK button
        // call enableLedFlash on this screen instead of launching a new one.
        if (!ledOpen) {
            LedFlashGuideActivity.startGuide(this, true);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.led_flash_toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        setSupportActionBar(toolbar);
        // The toolbar keeps only the back icon, which routes to onBackPressed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupSwitch() {
        // Colours the switch with the background colour of the current theme.
        SwitchUtils.tintSwitch(ledSwitch, Env.getCurrentTheme().backgroundColor);
    }



    /**
     * The hour is truncated; values up to 12 get "am" and higher ones "pm", with no conversion to
     * a 12-hour clock: 0 gives "0am", 12 gives "12am", 13 gives "13pm" and 24 gives "24pm".
     */
    private String formatHour(float hour) {
        String txt = "";
        if (hour <= 12) {
            txt = (int) hour + "am";
        } else {
            txt = (int) hour + "pm";
        }
        return txt;
    }

    /**
     * Up to 60 seconds the label is the number plus "s" (5 gives "5s"); anything longer shows the
     * until-hang-up string.
     */
    private String formatDuration(int seconds) {
        String secondsStr = "";
        if (seconds <= 60) {
            secondsStr = seconds + "s";
        } else {
            secondsStr = getResources().getString(R.string.until_hangup);
        }
        return secondsStr;
    }

    // Previews the on/off timing of the selected flash mode
    private void applyFlickerPattern(int modeIndex) {
        // Starting from 250 ms on and 1000 ms off, the mode index picks the pair: 0 gives
        // 1000/1000, 1 gives 250/500, 2 gives 200/500, 3 gives 150/300, and any other index gives
        // 250/250.
        long onMs = 250L;
        long offMs = 1000L;
        if (modeIndex == 0) {
            onMs = 1000L;
        } else if (modeIndex == 1) {
            offMs = 500L;
        } else if (modeIndex == 2) {
            onMs = 200L;
            offMs = 500L;
        } else if (modeIndex == 3) {
            onMs = 150L;
            offMs = 300L;
        } else {
            offMs = 250L;
        }
        // The application context is passed, so the flicker call holds no reference to this
        // activity.
        FlashController.flicker(getApplicationContext(), onMs, offMs);
    }


    /**
     * Called from the guide screen. If the switch was off, setChecked(true) fires the switch
     * listener, which also writes the flag, opens the flash and records usage before the two lines
     * below run.
     */
    public void enableLedFlash() {
        ledSwitch.setChecked(true);
        prefs.putBoolean("open_led_flash", true);
        FlashController.openLedFlash(this);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LedFlashActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Daily foreground usage is recorded on every resume, the same key the guide screen uses.
        DailyRecorder.recordDaily("Front_Active_UV");
    }

    @Override
    protected void onDestroy() {
        // Cleared before the superclass teardown, so the guide screen cannot reach a destroyed
        // instance.
        instance = null;
        super.onDestroy();
    }
}
