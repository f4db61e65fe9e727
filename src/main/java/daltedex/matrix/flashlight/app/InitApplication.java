/*
 * Runs application start-up only in the app's main process, identified by a process name equal to
 * the package name, and leaves other processes with the base class setup alone. There,
 * onMainProcessInit clears the first-launch flag, seeds the incoming-call start time from the
 * current call settings and then starts one worker thread that runs startBackgroundServices.
 */
package daltedex.matrix.flashlight.app;

import android.content.Intent;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.provider.ActivityClassProvider;
import cn.daltedex.colibrow.incomingcall.utils.CallTimeUtils;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bbase.BBaseApplication;
import daltedex.matrix.flashlight.common.AppLaunchPrefs;
import daltedex.matrix.flashlight.service.NotificationReminderService;
import daltedex.matrix.flashlight.service.WorkRunningService;

public abstract class InitApplication extends BBaseApplication
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        checkMainProcess();
    }

    private void checkMainProcess()
    {
        String processName = com.daltedex.business.utils.Utils.getProcessName(this, android.os.Process.myPid());
        log("initMainProcess0 " + processName);

        // A null or empty name, as when the lookup fails, skips main-process start-up entirely.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            onMainProcessInit();
        }
    }

    private void initWidgetInSubThread()
    {
        bbase.loge("vz-123", "bbaseinit -> initWidgetInSubThread");

        // A plain thread per call; onMainProcessInit calls this once, as its last step.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                startBackgroundServices();
            }
        }).start();
    }

    protected void onMainProcessInit()
    {
        if (AppLaunchPrefs.isFirstLaunch()) {
            AppLaunchPrefs.setFirstLaunch(false);
        }
        // init incoming call
        CallTimeUtils.initFirstStartTime(CallViewManager.getInstance(this).getCallSettings());
        // 在子线程中启动后台服务
        initWidgetInSubThread();
    }

    protected void startBackgroundServices()
    {
        // Gives CallViewManager NotificationReminderService.class as the class its
        // getActivityClass hook returns.
        ActivityClassProvider activityClassProvider = new ActivityClassProvider() {
            @Override
            public Class getActivityClass()
            {
                return NotificationReminderService.class;
            }
        };
        CallViewManager.getInstance(InitApplication.this).setActivityClassProvider(activityClassProvider);
        // Any exception from starting the service is dropped, so the worker thread just ends and
        // start-up goes on.
        try {
            startService(new Intent(this, WorkRunningService.class));
        } catch (Exception e) {}
    }

}
