/*
 * Runs as a sticky background service that watches call state, battery level and device shakes to
 * drive the flashlight through FlashController. On ringing it may start a phone flash reminder,
 * within a saved hour window and above a saved battery threshold. On answering it stops that
 * reminder and closes any open flash mode, keeping it in savedFlashState, and at idle it reopens
 * that mode. onCreate always starts call and battery listening, and starts the notification
 * listener and shake detection when their preferences are set. Start intents switch these features
 * on or off later.
 */
package daltedex.matrix.flashlight.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.camera.ShakeDetector;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.utils.SystemUtils;

import java.util.Calendar;
import java.util.List;

public class WorkRunningService extends Service {


    private TelephonyManager telephonyManager;
    private SharePreUtils prefs;
    /**
     * Flash mode remembered when a ringing call is answered, or "close" when none was open; idle
     * reopens it and resets it.
     */
    private String savedFlashState = "close";
    /**
     * Set on ringing and cleared at answer or idle, so an OFFHOOK without ringing, such as an
     * outgoing call, leaves the flash alone.
     */
    private boolean wasRinging = false;

    /**
     * Last "level" extra from the battery broadcast; the ringing check compares it with the
     * setting times ten.
     */
    private int batteryLevel;
    /**
     * Guards unregistering, so a receiver dropped by action_close_flash_led is not unregistered
     * again in onDestroy.
     */
    private boolean batteryRegistered = false;

    private ShakeDetector shakeDetector = new ShakeDetector();

    @Override
    public void onCreate() {
        super.onCreate();
        bbase.log("WorkRunningService", "service create");
        prefs = SharePreUtils.getInstance();
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        startServices();
    }

    private void startServices() {
        //开启电话状态监听服务
        listenPhoneState();
        //监听电量变化
        registerBatteryReceiver();
        //开启消息提醒服务，只有开启后有效
        if (prefs.getBoolean("open_noti_reminder", false) && SystemUtils.isNotificationListenerEnabled(getApplicationContext())) {//开启
            ensureServiceRunning(NotificationReminderService.class);
        }
        //开启摇一摇闪光灯
        if (prefs.getBoolean("open_shake_flash", false)) {
            startShakeDetection();
        }
    }

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    bbase.loge("CALL_STATE -> IDLE");
                    // After an answered call wasRinging is already false, so the else branch
                    // restores the mode saved at answer; here the call was missed or rejected, and
                    // its reminder is stopped unless a saved mode is reopened instead.
                    if (wasRinging) {// 有电话在这一次
                        if (!"close".equals(savedFlashState)) {
                            FlashController.openFlash(getApplicationContext(), savedFlashState);
                            savedFlashState = "close";
                        } else if (prefs.getBoolean("open_led_flash", false)) {
                            FlashController.stopReminder(getApplicationContext());//关闭闪光灯
                        }
                        wasRinging = false;
                    } else {
                        if (!"close".equals(savedFlashState)) {
                            FlashController.openFlash(getApplicationContext(), savedFlashState);
                            savedFlashState = "close";
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    bbase.loge("CALL_STATE -> OFFHOOK");
                    if (wasRinging) {
                        bbase.log("WorkRunningService", "接听");
                        // 关闭主动提醒，打开闪光灯
                        if (prefs.getBoolean("open_led_flash", false)) {
                            FlashController.stopReminder(getApplicationContext());
                        }
                        // Read before closeFlash and written back after it, so the preference
                        // still names the mode during the call.
                        savedFlashState = prefs.getString("flash_light_state", "close");
                        if (!"close".equals(savedFlashState)) {
                            FlashController.closeFlash(getApplicationContext());
                            prefs.putString("flash_light_state", savedFlashState);
                        }
                        wasRinging = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    bbase.loge("CALL_STATE -> RINGING");
                    wasRinging = true;
                    if (prefs.getBoolean("open_led_flash", false)) {
                        int start = prefs.getInt("reminder_start_time", 0);
                        int stop = prefs.getInt("reminder_stop_time", 24);
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int batteryset = prefs.getInt("battery_level", 0);
                        Log.e("hour", "" + hour);
                        // With start 8, stop 22 and battery setting 2, a call at 21:30 on 35%
                        // battery flashes and one at 22:05 does not. Setting 0 skips the battery
                        // check, and the 0 to 24 defaults allow every hour.
                        if (hour >= start && hour < stop && (batteryset == 0 || batteryLevel >= batteryset * 10))//提醒时间已到
                            FlashController.startReminder(getApplicationContext(), "from_phone_reminder");// 打开闪光灯
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 电量监听
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra("level", 0);
            Log.e("battery", "current--->" + batteryLevel);

            int batteryset = prefs.getInt("battery_level", 0);
            Log.e("battery", "set----->" + batteryset);
            // A setting of 3 stops any running reminder as soon as the level drops below 30.
            if (batteryset != 0 && batteryLevel < batteryset * 10) {
                Log.e("battery", "stop");
                FlashController.stopReminder(getApplicationContext());
            }
        }
    };

    /**
     * 开启电话状态监听
     */
    private void listenPhoneState() {
        // Nothing is registered without READ_PHONE_STATE, and exceptions from listen are printed
        // and ignored.
        if (telephonyManager != null) {
            try {
                if (hasPhoneStatePermission()) {
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void stopListenPhoneState() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * 开启摇晃的手机监听
     */
    private void startShakeDetection() {
        // A shake vibrates and then toggles the flash: any saved mode other than "close" stops the
        // flash service, otherwise the steady mode "0" opens.
        shakeDetector.startListening(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                SystemUtils.vibrate(300);
                if (!"close".equals(SharePreUtils.getInstance().getString("flash_light_state", "close")))//关闭闪
                {
                    FlashController.stopFlashService(getApplicationContext(), "from_short_cut");
                } else// 打开闪
                {
                    FlashController.openFlash(getApplicationContext(), "0");
                }
            }

            @Override
            public boolean isEnabled() {
                return SharePreUtils.getInstance().getBoolean("open_shake_flash", false);
            }
        });
    }

    private void stopShakeDetection() {
        shakeDetector.stopListening();
    }

    /**
     * 注册电量监听
     */
    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once.
        getApplicationContext().registerReceiver(batteryReceiver, filter);
        batteryRegistered = true;
    }

    private void unregisterBatteryReceiver() {
        // Only a registered receiver is unregistered, so closing the LED reminder and then
        // destroying the service does not unregister it twice.
        if (batteryRegistered)
            getApplicationContext().unregisterReceiver(batteryReceiver);
        batteryRegistered = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * After a kill the system recreates the service with a null intent, which the null check
     * skips, and onCreate starts the listeners again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra("service_action");
            action = action == null ? "" : action;
            switch (action) {
                case "action_open_flash_led"://开启闪光灯电话提醒
                    listenPhoneState();
                    registerBatteryReceiver();
                    break;
                case "action_close_flash_led"://关闭闪光灯电话提醒
                    stopListenPhoneState();
                    unregisterBatteryReceiver();
                    break;
                case "action_open_noti_reminder":// 开启消息提醒
                    ensureServiceRunning(NotificationReminderService.class);
                    break;
                case "action_open_shake_flash"://开启摇一摇
                    startShakeDetection();
                    break;
                case "action_close_shake_flash": // 关闭摇一摇
                    stopShakeDetection();
                    break;
            }
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops each listener that onCreate or a command may have started.
        stopListenPhoneState();
        unregisterBatteryReceiver();
        stopShakeDetection();
        bbase.log("WorkRunningService", "service destory");
        super.onDestroy();
    }

    private boolean hasPhoneStatePermission() {
        int chk = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        return (chk == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Looks for the service among the running services of this process and toggles its component
     * only when it is absent. A null list from ActivityManager skips both steps.
     */
    private void ensureServiceRunning(Class serviceClass) {
        ComponentName serviceComponent = new ComponentName(this, serviceClass);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunningService = false;
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (null != serviceList) {
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                if (serviceInfo.service.equals(serviceComponent) && (serviceInfo.pid == android.os.Process.myPid())) {
                    isRunningService = true;
                }
            }
            if (!isRunningService) {//后台没有运行此服务
                enableComponent(serviceClass);
            }
        }
    }

    private void enableComponent(Class serviceClass) {
        bbase.log("WorkRunningService", "激活服务");
        try {

            PackageManager pm = getPackageManager();
            // Disables and then enables the component again, both without killing the app process;
            // failures are printed and ignored.
            pm.setComponentEnabledSetting(new ComponentName(this, serviceClass),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, serviceClass),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
