/*
 * Test screen that shows build information and exposes buttons that run individual app features by
 * hand. Those features are flashlight toggling, reminders, shortcuts, hiding or showing the
 * launcher alias, debug mode and guide screens. While the screen is resumed, an accelerometer
 * listener counts strong shakes and toggles the flashlight through FlashController. The flash
 * state it reads and the debug flag are kept in SharePreUtils. The sensor listener is registered
 * in onResume and removed in onPause, so shake detection works only while the screen is in front.
 */
package daltedex.matrix.flashlight.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.shortcut.AliasComponentHelper;
import daltedex.matrix.flashlight.shortcut.ShortcutHelper;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.utils.ShortcutUtils;
import daltedex.matrix.flashlight.utils.PermissionUtils;

import java.util.Calendar;

public class TestActivity extends AppCompatActivity {

    private SensorManager sensorManager;

    private Sensor accelerometer;

    private Vibrator vibrator;

    /**
     * Time of the last sample that was processed; samples closer than 50 ms to it are ignored.
     */
    private long lastSensorTime;

    private float lastX;

    private float lastY;

    private float lastZ;

    /**
     * Strong shakes counted since the last toggle; reset to 0 after each toggle.
     */
    private int currentCount;

    private boolean isDebug = false;

    private TextView topTaskText;

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - lastSensorTime;
            // Throttles processing to at most one sample per 50 ms. The delta values and lastX/Y/Z
            // are updated only inside this block.
            if (duration >= 50) {

                lastSensorTime = currentTime;
                float[] value = event.values;
                float x = value[0];
                float y = value[1];
                float z = value[2];

                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;
                lastX = x;
                lastY = y;
                lastZ = z;

                // toggle the flashlight once enough strong shakes have been counted
                double speed = (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / duration) * 100;
                // Speed is the length of the change vector divided by elapsed ms, times 100. For
                // example, a change of 30 over 50 ms gives 30 / 50 * 100 = 60, which just counts
                // as strong.
                if (speed >= 60) {
                    // The count climbs 0 to 4 on the first four strong samples; the fifth one
                    // vibrates, toggles the flash and resets the count.
                    if (currentCount >= 4) {
                        vibrator.vibrate(300);
                        String lastFlashState = SharePreUtils.getInstance().getString("flash_light_state", "close");

                        // Any stored state other than "close" counts as on, and a missing value
                        // defaults to "close", so the first toggle turns the flash on.
                        if (!"close".equals(lastFlashState)) {
                            FlashController.stopFlashService(getApplicationContext(), "from_short_cut");
                        } else {
                            FlashController.openFlash(getApplicationContext(), "0");
                        }
                        currentCount = 0;
                    } else {
                        currentCount++;
                    }
                }
            }

        }


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Intent intent = getIntent();
        // finish() only marks the activity to close, so the rest of onCreate still runs for an
        // intent with any other action.
        if (!"action_flashlight_test".equals(intent.getAction())) {
            finish();
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        topTaskText = (TextView) findViewById(R.id.top_task);
        // Reads the same "debug_key" that switchDebugMode writes, so the button label matches the
        // saved mode after a restart.
        isDebug = SharePreUtils.getInstance().getBoolean("debug_key", false);
        ((Button) findViewById(R.id.btn_test_debug)).setText(isDebug ? "Debug模式开启" : "Debug模式关闭");

        setupClickListeners();
    }

    private void setupClickListeners() {
        findViewById(R.id.btn_mk_crash).setOnClickListener(v -> {
            PermissionUtils.logError();
        });

        // Both icon buttons act on the component that AliasComponentHelper returns, disabling or
        // enabling it through the package manager.
        findViewById(R.id.hide_icon).setOnClickListener(v -> {
            Context context = v.getContext();
            ComponentName componentName = AliasComponentHelper.getAliasComponent(context);
            AliasComponentHelper.disableComponent(context, componentName);
            bbase.loge("vz-TestActivity", "隐藏图标");
        });

        findViewById(R.id.show_icon).setOnClickListener(v -> {
            Context context = v.getContext();
            ComponentName componentName = AliasComponentHelper.getAliasComponent(context);
            AliasComponentHelper.enableComponent(context, componentName);
            bbase.loge("vz-TestActivity", "显示图标");
        });

        findViewById(R.id.btn_create_shortcut).setOnClickListener(v -> {
            Context context = v.getContext();

            ShortcutHelper.requestShortcut(context);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshInfo();

        // The accelerometer is looked up on every resume. If the device has none, no listener is
        // registered and shakes are ignored.
        if (null != sensorManager) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (accelerometer != null) {
            sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so no samples arrive while
        // paused.
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private void refreshInfo() {
        updateBuildInfo();
    }

    private void updateBuildInfo() {
        TextView textView = (TextView) findViewById(R.id.info);
        textView.setText(new StringBuilder()
                .append("Version: ").append("1.5.9").append("\n")
                .append("BuildTime: ").append("20180510192538").append("\n")
                .append("System.currentTimeMillis： ").append(formatTime(System.currentTimeMillis()))
        );
    }

    /**
     * Flips the flag, saves it under "debug_key", passes it to bbase.Ext.setDebug and relabels the
     * clicked button.
     */
    public void switchDebugMode(View view) {
        Button button = (Button) view;
        isDebug = !isDebug;
        SharePreUtils.getInstance().putBoolean("debug_key", isDebug);
        bbase.Ext.setDebug(isDebug);
        button.setText(isDebug ? "Debug模式开启" : "Debug模式关闭");
    }

    public void showPermissionDialog(View view) {
        PermissionUtils.showPermissionDialog(getApplicationContext());
    }

    public void changeSF(View view) {
    }

    public void createShortCut(View view) {

        // The text reports whether the shortcut existed before this call, because the check runs
        // before addShortcut.
        TextView isShortcut = (TextView) findViewById(R.id.is_shortcut);
        boolean isExistShortCut = ShortcutUtils.hasShortcut(this, getString(R.string.short_cut_name));
        if (isExistShortCut) {
            isShortcut.setText("true");
        } else {
            isShortcut.setText("false");
        }

        ShortcutUtils.addShortcut(this, getString(R.string.short_cut_name), R.mipmap.short_cut_flash);
    }

    public void removeShortCut(View view) {
        ShortcutUtils.removeShortcut(this, getString(R.string.short_cut_name));
    }

    public void callReminder(View view) {
        // Defaults of 0 and 24 allow every hour of the day.
        int startTime = SharePreUtils.getInstance().getInt("reminder_start_time", 0);
        int stopTime = SharePreUtils.getInstance().getInt("reminder_stop_time", 24);
        int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Log.e("hour:", mHour + "");

        // The window is [start, stop) within one day and does not wrap past midnight. With start
        // 22 and stop 6, no hour passes and the reminder never starts.
        if (mHour >= startTime && mHour < (stopTime)) {
            FlashController.startReminder(this, "from_phone_reminder");
        }
    }

    public void messageReminder(View view) {
        FlashController.startReminder(this, "from_message_reminder");
    }

    public void showLedGuide(View view) {
        LedFlashGuideActivity.startGuide(this, false);
    }

    public void showNotiGude(View view) {
        NotiReminderGuideActivity.launch(this, false);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String formatTime(long millis) {
        return DateUtils.formatDateTime(this, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public void getTopActivity(View view) {
        bbase.loge("vz-TestActivity", "getTopActivity");
        // Despite the method name, it only logs and then calls prepareFlash on the camera
        // package's FlashController, on a new thread so the UI thread is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                daltedex.matrix.flashlight.camera.FlashController.prepareFlash(getApplicationContext());
            }
        }).start();
    }
}
