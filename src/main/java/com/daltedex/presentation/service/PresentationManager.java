package com.daltedex.presentation.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.presentation.config.PresentationEnvironment;
import com.daltedex.presentation.config.PresentationUpdater;
import com.daltedex.presentation.core.PresentationConfig;
import com.daltedex.presentation.service.parser.RuleParser;
import com.daltedex.presentation.service.prefs.PresentationPrefs;
import com.daltedex.presentation.service.stats.PresentStatsStore;
import com.daltedex.presentation.service.toast.PresentToast;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The promotion system's core: the host's services, the stores, the toasts of the loaded rules
 * and the checks that update those rules.
 */
public class PresentationManager {
    public static boolean DEBUG = false;

    private static PresentationManager sInstance;

    private final Context mContext;
    private final IPresentationService mRemoteService;
    private final IPresentationCallback mRemoteCallback;
    private final IPushRecorder mPushRecorder;
    private final IForegroundMonitor mForegroundMonitor;
    private final PresentationPrefs mPrefs;
    private final PresentStatsStore mStatsStore;
    private final PresentToastManager mToastManager = new PresentToastManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };
    private PresentationUpdater mUpdater;
    private String mRulesData;
    private String mLoadedFeatureIds = "";
    private boolean mUpdating;

    private PresentationManager(Context context, IPresentationService service, IPresentationCallback callback,
                                IPushRecorder recorder, IForegroundMonitor monitor) {
        mContext = context.getApplicationContext();
        mRemoteService = service;
        mRemoteCallback = callback;
        mPushRecorder = recorder;
        mForegroundMonitor = monitor;
        mPrefs = new PresentationPrefs(mContext);
        mStatsStore = new PresentStatsStore(mContext);
    }

    public static synchronized void init(Context context, IPresentationService service, IPresentationCallback callback,
                                         IPushRecorder recorder, IForegroundMonitor monitor) {
        if (sInstance == null) {
            sInstance = new PresentationManager(context, service, callback, recorder, monitor);
        }
    }

    public static PresentationManager getInstance() {
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static boolean isServiceConnected() {
        return sInstance != null && sInstance.mRemoteService != null;
    }

    /** The push server named by the module config, or null before the config is loaded. */
    public static String getDomain() {
        return PresentationConfig.getDomain();
    }

    public Context getContext() {
        return mContext;
    }

    public IPresentationService getRemoteService() {
        return mRemoteService;
    }

    public IPresentationCallback getRemoteCallback() {
        return mRemoteCallback;
    }

    public IPushRecorder getPushRecorder() {
        return mPushRecorder;
    }

    public IForegroundMonitor getForegroundMonitor() {
        return mForegroundMonitor;
    }

    public PresentationPrefs getPrefs() {
        return mPrefs;
    }

    public PresentStatsStore getStatsStore() {
        return mStatsStore;
    }

    public PresentToastManager getToastManager() {
        return mToastManager;
    }

    /** The services whose push feedback is taken: the module the config names. */
    public Collection<String> getSupportedServiceIds() {
        String module = PresentationConfig.getModuleName();
        return module == null ? Collections.<String>emptyList() : Collections.singletonList(module);
    }

    /** The GCM sender id of the Firebase app, when one is set up. */
    public String getSenderId() {
        if (FirebaseApp.getApps(mContext).isEmpty()) {
            return null;
        }
        return FirebaseApp.getInstance().getOptions().getGcmSenderId();
    }

    public String getGcmAccessId() {
        return mContext.getPackageName();
    }

    public String getXingeAccessId() {
        return mContext.getPackageName();
    }

    public PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public synchronized void notifyUpdateStarted() {
        mUpdating = true;
    }

    public synchronized void notifyUpdateFinished() {
        mUpdating = false;
    }

    /** The ids of the features of the rules now loaded, comma separated. */
    public String getLoadedFeatureIds() {
        keepRules();
        return mLoadedFeatureIds;
    }

    public void removeToast(String id) {
        mToastManager.removePendingToasts(id);
        List<PresentToast> toasts = mToastManager.getToasts();
        for (PresentToast toast : toasts) {
            if (TextUtils.equals(toast.getId(), id)) {
                toasts.remove(toast);
            }
        }
    }

    public void scheduleCheck(long delayMillis) {
        mHandler.removeCallbacks(mCheck);
        mHandler.postDelayed(mCheck, delayMillis);
    }

    /** Updates the rules and keeps their toasts; the next check follows the config's interval. */
    public void check() {
        synchronized (this) {
            if (mUpdating) {
                return;
            }
        }
        scheduleCheck(PresentationConfig.getUpdateInterval() * 1000L);
        mUpdater = new PresentationUpdater();
        mUpdater.update(new PresentationEnvironment());
        keepRules();
        notifyUpdateFinished();
    }

    private synchronized void keepRules() {
        String data = mUpdater == null ? null : mUpdater.getData();
        if (data == null || data.equals(mRulesData)) {
            return;
        }
        List<PresentToast> toasts;
        try {
            toasts = new RuleParser().parse(data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (toasts == null) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (PresentToast toast : toasts) {
            ids.add(toast.getId());
        }
        mRulesData = data;
        mLoadedFeatureIds = TextUtils.join(",", ids);
        mToastManager.setToasts(toasts);
        mToastManager.sortToasts();
    }
}
