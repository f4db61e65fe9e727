/*
 * Runs the flashlight as a service driven by start intents, where the "service_action" extra picks
 * a branch in onStartCommand. The modes are a steady light, a FrequencyFlasher blinking at one of
 * five intervals, an SOS thread, and a ReminderThread used for call, message and preview blinking.
 * Enabling one mode first disables the others, and frequencyActive, sosActive, constantFlashOn and
 * reminderActive track which one runs. The chosen mode is saved under the "flash_light_state"
 * preference, with "close" meaning off, so a finished reminder can restore it. Opens and closes
 * are announced by a local "flash_state_change_action" broadcast, and the workers receive the
 * service as their FlashListener.
 */
package daltedex.matrix.flashlight.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.camera.SosFlashThread;
import daltedex.matrix.flashlight.camera.FlashListener;
import daltedex.matrix.flashlight.camera.FrequencyFlasher;
import daltedex.matrix.flashlight.camera.ReminderThread;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.utils.SystemUtils;

/**
 * 闪关灯服务。可完成闪光灯常亮，频率闪，提醒等功能
 */
public class FlashLightService extends Service implements FlashListener {

    private SosFlashThread sosThread;// SOS 闪光
    private FrequencyFlasher frequencyFlasher;// 频率闪
    private ReminderThread reminderThread;// 提醒线程

    /**
     * Flags for the running mode. The three setters and releaseFlash always set each worker flag
     * together with its worker field, while constantFlashOn marks the steady light, which has no
     * worker of its own.
     */
    private boolean frequencyActive = false;
    private boolean sosActive = false;
    private boolean constantFlashOn = false;
    private boolean reminderActive = false;

    /**
     * Last frequency key from an open intent: "0" steady, "1" to "5" blinking, "SOS". When it is
     * null, applyFrequency does nothing beyond stopping a running reminder.
     */
    private String frequency = null;
    /**
     * On and off times in milliseconds for the next ReminderThread. A phone reminder sets them
     * from the saved reminder mode, a message reminder resets them to 250/500, and preview takes
     * them from the intent.
     */
    private long onDuration = 250;
    private long offDuration = 500;
    /**
     * True for message and preview reminders and passed to ReminderThread. While a reminder runs
     * with this false (a phone reminder), further reminder_flash intents are ignored.
     */
    private boolean previewMode = false;
    /**
     * Milliseconds a phone reminder lasts before stopReminderTask runs; the saved value replaces
     * the 30000 default on each phone reminder.
     */
    private int reminderDuration = 30 * 1000;
    /**
     * Taken when a mode is opened; close and some stop_service calls record the time elapsed since
     * then.
     */
    private long startTime = 0;

    private SharePreUtils prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = SharePreUtils.getInstance();
    }

    /**
     * Dispatches on "service_action"; a missing extra becomes "" and matches no case. Every path
     * returns START_NOT_STICKY, so the system does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //todo 运行在主线程
        if (intent != null) {
            String actionFor = intent.getStringExtra("service_action");
            actionFor = actionFor == null ? "" : actionFor;
            bbase.log("vz-FlashLightService", "onStartCommand " + actionFor);
            switch (actionFor) {
                case "open_flash_light":// 打开频率闪
                    bbase.log("FlashLightService", "打开");
                    frequency = intent.getStringExtra("frequency");
                    applyFrequency();
                    startTime = SystemClock.currentThreadTimeMillis();
                    broadcastFlashState(true);
                    break;
                case "close_flash_light"://关闭频率闪
                    bbase.loge("FlashLightService", "关闭");
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only the first active mode in the order frequency, SOS, steady is stopped,
                    // and a running reminder is not touched here.
                    if (frequencyActive) {
                        setFrequencyEnabled(false);
                    } else if (sosActive) {
                        setSosEnabled(false);
                    } else if (constantFlashOn) {
                        onTurnOff();
                        constantFlashOn = false;
                    }
                    // Saving "close" means a reminder that ends later turns the light off instead
                    // of restoring a mode.
                    prefs.putString("flash_light_state", "close");
                    bbase.usage().record("Flash_illuminate_Duration", SystemClock.currentThreadTimeMillis() - startTime);
                    broadcastFlashState(false);
                    break;
                case "stop_service":// 停止服务

                    bbase.loge("FlashLightService","停止服务");
                    String from = intent.getStringExtra("extra_stopservice_from") ;

                    // The duration is recorded only for stops coming from the lock screen or from
                    // closing the flash together with the app.
                    if (from.equals("from_lockscreen")|| from.equals("from_close_flashandapp")) {
                        bbase.usage().record("Flash_illuminate_Duration", SystemClock.currentThreadTimeMillis() - startTime);
                    }
                    prefs.putString("flash_light_state", "close");
                    broadcastFlashState(false);
                    // stopSelf leads to onDestroy, which clears pending handler tasks and releases
                    // every worker and the camera flash.
                    stopSelf();
                    break;
                case "init_flash_light":// 初始化
                    bbase.loge("FlashLightService", "初始化");
                    // Only prepares the flash through onUnavailable; no mode is started.
                    onUnavailable();
                    break;
                case "release_flash_light":// 释放资源
                    bbase.log("FlashLightService", "释放资源");
                    // Releases all workers and the flash with no follow-up, then marks the state
                    // closed.
                    releaseFlash(null);
                    prefs.putString("flash_light_state", "close");
                    broadcastFlashState(false);
                    break;
                case "release_flash_light_and_start_camera":
                case "release_flash_light_and_start_facing_camera"://释放闪光灯并打开相机
                    bbase.loge("vz-FlashLightService", "释放资源");
                    // Read now so the follow-up Runnable has the camera choice without keeping the
                    // intent.
                    final boolean facingCamera = FlashController.isFacingCamera(intent);
                    // The camera activity, the closed-state broadcast and the status bar collapse
                    // all happen inside the Runnable handed to the camera FlashController release
                    // call, not on this line.
                    releaseFlash(new Runnable() {
                        @Override
                        public void run() {
                            bbase.loge("vz-FlashLightService","启动相机");
                            Intent intent = FlashController.getCameraIntent(facingCamera); //启动相机
                            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from
                            // a Service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            prefs.putString("flash_light_state", "close");
                            broadcastFlashState(false);
                            SystemUtils.collapseStatusBar(getApplicationContext());//收起状态栏
                        }
                    });
                    bbase.loge("vz-FlashLightService","释放资源 over");
                    break;
                case "reminder_flash"://主动提醒
                    bbase.loge("vz-FlashLightService", "打开提醒");
                    // A running phone reminder (previewMode false) swallows new reminder requests;
                    // a running message or preview reminder lets the request through.
                    if (reminderActive && !previewMode) return Service.START_NOT_STICKY;
                    String reminderFrom = intent.getStringExtra("extra_reminder_from") ;
                    // SOS and frequency blinking stop, but the saved state is kept, so the mode
                    // can come back when the reminder ends.
                    setSosEnabled(false);
                    setFrequencyEnabled(false);
                    if (reminderFrom.equals("from_phone_reminder")) {// 电话提醒
                        previewMode = false;
                        // Unsaved values default to mode 1 (250 ms on, 500 ms off) and a 30 s
                        // duration.
                        int reminderMode = prefs.getInt("reminder_mode", 1);
                        reminderDuration = prefs.getInt("reminder_duration", 30 * 1000);
                        Log.e("Mode", "------>" + reminderMode);
                        applyReminderMode(reminderMode);
                        // After reminderDuration ms, stopReminderTask either restores the saved
                        // mode or turns the reminder off.
                        handler.postDelayed(stopReminderTask, reminderDuration);
                        setReminderEnabled(true);
                    } else if (reminderFrom.equals("from_message_reminder")) {// 消息提醒
                        // A message reminder starts only when no reminder runs, so a burst of
                        // notifications does not restart it; its 250/500 ms timing equals reminder
                        // mode 1.
                        if (!reminderActive) {
                            previewMode = true;
                            onDuration = 250;
                            offDuration = 500;
                            setReminderEnabled(true);
                        }
                    }
                    break;
                case "preview_mode"://预览
                    bbase.log("FlashLightService", "预览");
                    setSosEnabled(false);
                    setFrequencyEnabled(false);
                    // Missing extras keep the previous times, so a preview right after a phone
                    // reminder reuses that reminder's timing.
                    onDuration = intent.getLongExtra("preview_frequency", onDuration);
                    offDuration = intent.getLongExtra("preview_interval", offDuration);
                    previewMode = true;
                    setReminderEnabled(true);
                    break;
                case "stop_reminder"://停止提醒
                    bbase.log("FlashLightService", "停止提醒");
                    // The post defers stopReminderTask to the main-thread queue, after this
                    // command returns.
                    if (reminderActive)
                        handler.post(stopReminderTask);
                    break;
            }

        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        bbase.loge("FlashLight Service Destroy");
        // Pending tasks go first so a delayed stopReminderTask cannot start a mode again after the
        // workers are released.
        handler.removeCallbacksAndMessages(null);
        stopFlash();
        super.onDestroy();
    }

    public void stopFlash() {
        releaseFlash(null);
    }

    /**
     * Stops and drops every worker and turns the light off before the camera FlashController
     * release, which receives the runnable. constantFlashOn and the saved state are left as they
     * are, so callers write "close" themselves.
     */
    public void releaseFlash(Runnable runnable) {
        if (sosThread != null) {
            sosThread.stopRunning();
            sosThread = null;
        }
        if (frequencyFlasher != null) {
            frequencyFlasher.stop();
            frequencyFlasher = null;
        }
        if (reminderThread != null) {
            reminderThread.stopRunning();
            reminderThread = null;
        }
        // The modes end with their threads, so a later open or phone reminder starts them afresh.
        sosActive = false;
        frequencyActive = false;
        reminderActive = false;

        onTurnOff();
        daltedex.matrix.flashlight.camera.FlashController.release(runnable);
    }


    /**
     * 广播闪光灯打开 / 关闭状态
     * @param openOrClose
     */
    private void broadcastFlashState(boolean openOrClose) {
        // Delivered only inside this app through LocalBroadcastManager; receivers read the boolean
        // under "flash_state_key".
        Intent broadcastIntent = new Intent("flash_state_change_action");
        broadcastIntent.putExtra("flash_state_key", openOrClose);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    /**
     * Maps the saved reminder mode to on/off times in milliseconds. For example, mode 2 gives 200
     * ms on and 500 ms off, and any value outside 0 to 3 keeps the previous times.
     */
    private void applyReminderMode(int reminderMode) {

        if (reminderMode == 0) {//常亮
            onDuration = 1000;
            offDuration = 1000;
        } else if (reminderMode == 1) {//标准
            onDuration = 250;
            offDuration = 500;
        } else if (reminderMode == 2) {//急促
            onDuration = 200;
            offDuration = 500;
        } else if (reminderMode == 3) {
            onDuration = 150;
            offDuration = 300;
        }
    }


    /**
     * Built with the service object on the main thread, so stopReminderTask and the reminder
     * callback run on the main looper, where the commands also change modes.
     */
    private Handler handler = new Handler();
    // 按选定的频率切换闪光模式
    private void applyFrequency() {
        // A reminder is stopped first so the chosen mode owns the light; this is also how a
        // finished reminder hands back to the saved mode.
        if (reminderActive) setReminderEnabled(false);

        if (frequency == null) return;
        switch (frequency) {
            case "0"://常亮
                // Disabling the other workers turns the light off, so onTurnOn after the 200 ms
                // pause is what lights it again.
                constantFlashOn = true;
                setFrequencyEnabled(false);
                setSosEnabled(false);

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                onTurnOn();
                prefs.putString("flash_light_state", "0");
                bbase.usage().record("Frequency_Always_PV", BaseConfig.getAbTestName());
                break;
            case "1"://一级
                // When blinking already runs, only the interval changes instead of a new
                // FrequencyFlasher being made; switching from "1" to "4" shortens 750 ms to 300
                // ms.
                if (!frequencyActive) {
                    setSosEnabled(false);
                    setFrequencyEnabled(true);
                } else if (frequencyFlasher != null)
                    frequencyFlasher.setInterval(getFrequencyInterval());

                constantFlashOn = false;
                prefs.putString("flash_light_state", "1");
                bbase.usage().record("Frequency_One_PV", BaseConfig.getAbTestName());
                break;
            case "2"://二级
                if (!frequencyActive) {
                    setSosEnabled(false);
                    setFrequencyEnabled(true);
                } else if (frequencyFlasher != null)
                    frequencyFlasher.setInterval(getFrequencyInterval());

                constantFlashOn = false;
                prefs.putString("flash_light_state", "2");
                bbase.usage().record("Frequency_Two_PV", BaseConfig.getAbTestName());
                break;
            case "3"://三级
                if (!frequencyActive) {
                    setSosEnabled(false);
                    setFrequencyEnabled(true);
                } else if (frequencyFlasher != null)
                    frequencyFlasher.setInterval(getFrequencyInterval());

                constantFlashOn = false;
                prefs.putString("flash_light_state", "3");
                bbase.usage().record("Frequency_Three_PV", BaseConfig.getAbTestName());
                break;
            case "4":
                if (!frequencyActive) {
                    setSosEnabled(false);
                    setFrequencyEnabled(true);
                } else if (frequencyFlasher != null)
                    frequencyFlasher.setInterval(getFrequencyInterval());

                constantFlashOn = false;
                prefs.putString("flash_light_state", "4");
                bbase.usage().record("Frequency_Four_PV", BaseConfig.getAbTestName());
                break;
            case "5":
                if (!frequencyActive) {
                    setSosEnabled(false);
                    setFrequencyEnabled(true);
                } else if (frequencyFlasher != null)
                    frequencyFlasher.setInterval(getFrequencyInterval());

                constantFlashOn = false;
                prefs.putString("flash_light_state", "5");
                bbase.usage().record("Frequency_Five_PV", BaseConfig.getAbTestName());
                break;
            // SOS always restarts its thread, even when SOS was already on.
            case "SOS"://sos模式
                setFrequencyEnabled(false);
                setSosEnabled(true);
                constantFlashOn = false;
                prefs.putString("flash_light_state", "SOS");
                bbase.usage().record("Frequency_Sos_PV", BaseConfig.getAbTestName());
                break;
        }
    }

    /**
     * Maps "1" to "5" to 750, 600, 450, 300 and 200 ms; any other key gives 0. Callers reach it
     * only while frequency is one of "1" to "5".
     */
    private long getFrequencyInterval() {
        long val = 0;
        switch (frequency) {
            case "1":
                val = 750;
                break;
            case "2":
                val = 600;
                break;
            case "3":
                val = 450;
                break;
            case "4":
                val = 300;
                break;
            case "5":
                val = 200;
                break;
        }
        return val;
    }

    /**
     * Enabling replaces any old thread with a new one. Disabling turns the light off even when no
     * thread was running.
     */
    private void setSosEnabled(boolean val) {
        if (val) {
            if (sosThread != null) sosThread.stopRunning();
            sosThread = new SosFlashThread(this);
            sosThread.start();
            sosActive = true;
        } else {
            if (sosThread != null) {
                sosThread.stopRunning();
                sosThread = null;
            }
            sosActive = false;
            onTurnOff();
        }
    }


    /**
     * Same pattern as setSosEnabled; the new FrequencyFlasher takes its interval from the current
     * frequency key.
     */
    private void setFrequencyEnabled(boolean val) {
        if (val) {
            if (frequencyFlasher != null) frequencyFlasher.stop();
            frequencyFlasher = new FrequencyFlasher(getFrequencyInterval(), this);
            frequencyFlasher.start();
            frequencyActive = true;
        } else {
            if (frequencyFlasher != null) {
                frequencyFlasher.stop();
                frequencyFlasher = null;
            }
            frequencyActive = false;
            onTurnOff();
        }
    }

    /**
     * Runs on the ReminderThread when the reminder finishes; it hands the end to the main thread,
     * where the commands change the modes, so applyFrequency restores the saved mode there and the
     * ReminderThread ends. A reminder already replaced or released leaves the mode alone.
     */
    private ReminderThread.ReminderCallback reminderCallback = new ReminderThread.ReminderCallback() {
        @Override
        public void onFinished() {
            // Captured on the reminder thread so the main-thread check can compare it with the
            // current reminderThread.
            final Thread finished = Thread.currentThread();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reminderThread != finished) return;
                    reminderThread = null;
                    reminderActive = false;
                    if (!"close".equals(prefs.getString("flash_light_state", "close")))
                        applyFrequency();
                }
            });
        }
    };

    /**
     * The times go to ReminderThread off first, then on. Enabling replaces a running reminder, and
     * disabling turns the light off.
     */
    private void setReminderEnabled(boolean val) {
        bbase.log("FlashLightService", "message coming" + val);
        if (val) {
            if (reminderThread != null) reminderThread.stopRunning();
            reminderThread = new ReminderThread(this, offDuration, onDuration, previewMode, reminderCallback);
            reminderThread.start();
            reminderActive = true;
        } else {
            if (reminderThread != null) {
                reminderThread.stopRunning();
                reminderThread = null;
            }
            reminderActive = false;
            onTurnOff();
        }
    }

    @Override
    public void onTurnOff() {
        // Goes to the camera FlashController, a different class from the utils FlashController
        // imported above.
        daltedex.matrix.flashlight.camera.FlashController.turnOff();
    }

    @Override
    public void onTurnOn() {
        daltedex.matrix.flashlight.camera.FlashController.turnOn(getApplicationContext());
    }

    @Override
    public void onUnavailable() {
        // Prepares the flash through the camera FlashController; init_flash_light calls this
        // directly as well.
        daltedex.matrix.flashlight.camera.FlashController.prepareFlash(getApplicationContext());

    }

    /**
     * Runs after reminderDuration or on stop_reminder. If a mode was saved, applyFrequency stops
     * the reminder and brings that mode back; otherwise only the reminder is stopped and the light
     * turned off.
     */
    private Runnable stopReminderTask = new Runnable() {
        @Override
        public void run() {
            String freq = prefs.getString("flash_light_state", "close");
            if (!"close".equals(freq))
                applyFrequency();
            else
                setReminderEnabled(false);
        }
    };


}
