package com.daltedex.business.func.noah.presentation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.UsageConst;
import com.daltedex.presentation.core.PresentationConfig;
import com.daltedex.presentation.push.PigeonClient;
import com.daltedex.presentation.service.GcmRegistrationService;
import com.daltedex.presentation.service.IForegroundMonitor;
import com.daltedex.presentation.service.IPresentationCallback;
import com.daltedex.presentation.service.IPresentationService;
import com.daltedex.presentation.service.IPushRecorder;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.prefs.PresentationPrefs;
import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.presentation.service.toast.ToastFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the promotion system: it starts the system (config, rules, push client,
 * GCM registration), shows the toast the system picks, and answers the system's questions
 * about the app.
 */
public class PresentationClient implements IPresentationService, IPresentationCallback, IPushRecorder,
        IForegroundMonitor {
    /** Broadcast inside the app with the feedback of a supported push service. */
    public static final String ACTION_PUSH_FEEDBACK = "com.daltedex.presentation.PUSH_FEEDBACK";
    public static final String EXTRA_SERVICE_ID = "service_id";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_CONTENT = "content";

    private static PresentationClient sInstance;
    private final Context mContext;

    private PresentationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PresentationClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PresentationClient(context);
        }
        return sInstance;
    }

    public void start() {
        PresentationManager.DEBUG = bbase.isDebug();
        PresentationManager.init(mContext, this, this, this, this);
        PigeonClient.init();
        PresentationManager manager = PresentationManager.getInstance();
        manager.getPrefs().setAuthToken(bbase.getToken());
        PresentationConfig.update();
        manager.check();
        showToast(StartupToast.class, "startup");
        if (manager.getSenderId() != null) {
            mContext.startService(new Intent(mContext, GcmRegistrationService.class));
        }
    }

    public void checkStatusToast() {
        showToast(StatusbarToast.class, "statusbar");
    }

    private void showToast(Class<? extends PresentToast> type, String key) {
        PresentationManager manager = PresentationManager.getInstance();
        if (manager == null) {
            return;
        }
        manager.getToastManager().sortToasts();
        PresentToast toast = manager.getToastManager().findToast(type, key);
        if (toast != null && ToastFactory.isWithinFrequency(type)) {
            toast.show();
        }
    }

    private PresentationPrefs prefs() {
        return PresentationManager.getInstance().getPrefs();
    }

    @Override
    public String getConfigPath() {
        return new File(prefs().getStoragePath(), "tp_config").getPath();
    }

    @Override
    public String getPromoPath() {
        return new File(prefs().getStoragePath(), "tp_promo.xml").getPath();
    }

    /** A toast's condition holds when it names no key or the app's value of the key is the one named. */
    @Override
    public boolean isAllowed(String condKey, String condValue) {
        return TextUtils.isEmpty(condKey) || TextUtils.equals(prefs().getValue(condKey), condValue);
    }

    @Override
    public boolean isItemVisible(String key, String extra) {
        return isAllowed(key, extra);
    }

    @Override
    public boolean isItemNew(String key, String label, String tag) {
        return !prefs().hasRecord(key, PresentationPrefs.RECORD_KEY);
    }

    @Override
    public void onPushFeedback(String serviceId, String messageId, String content) {
        Intent intent = new Intent(ACTION_PUSH_FEEDBACK);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_CONTENT, content);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void record(String serviceId, String messageId, String trigger) {
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("service_id", serviceId);
        payload.put("message_id", messageId);
        payload.put("trigger", trigger);
        bbase.usage().record(UsageConst.BASE_USAGE + "presentation_push_feedback", payload);
    }

    @Override
    public String getForegroundPackage() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.pkgList != null && info.pkgList.length > 0) {
                    return info.pkgList[0];
                }
            }
        }
        return null;
    }
}
