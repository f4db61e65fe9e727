package com.daltedex.business;

import android.app.Application;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.func.abtest.AbtestManager;
import com.daltedex.business.func.abtest.AbtestManagerImpl;
import com.daltedex.business.func.appsflyer.AppsflyerManager;
import com.daltedex.business.func.appsflyer.AppsflyerManagerImpl;
import com.daltedex.business.func.apptracer.AppTracerImpl;
import com.daltedex.business.func.apptracer.AppTracerManager;
import com.daltedex.business.func.appwall.AppWallManager;
import com.daltedex.business.func.appwall.AppWallManagerImpl;
import com.daltedex.business.func.firebase.push.FPushManager;
import com.daltedex.business.func.firebase.push.FPushManagerImpl;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.hades.HadesManagerImpl;
import com.daltedex.business.func.luckwind.LuckWindManager;
import com.daltedex.business.func.luckwind.LuckWindManagerImpl;
import com.daltedex.business.func.noah.NoahManager;
import com.daltedex.business.func.noah.NoahManagerImpl;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.func.noah.usage.UsageManager;
import com.daltedex.business.func.noah.usage.UsageManagerImpl;
import com.daltedex.business.func.permissionguide.PermissionGuideManager;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.func.rate.RateMangerImpl;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.func.webview.WebViewManager;

/**
 * The framework's facade: the application, its config and account, logging, the token, and one
 * accessor for each manager. Ext starts it from the Application.
 */
public class bbase {
    private static final String TAG = "B-BASE";
    private static final String CHANNEL_CODE = "010001";
    private static final String RECOMMEND_CHANNEL_CODE = "010001";

    private static Application sApp;
    private static IBConfig sConfig;
    private static AccountConfig sAccount;
    private static Boolean sDebug;
    private static volatile BBaseInitStatus sInitStatus;
    private static boolean sWidgetsInited;

    private static AbtestManager sAbtestManager;
    private static AppTracerManager sAppTracerManager;
    private static AppWallManager sAppWallManager;
    private static AppsflyerManager sAppsflyerManager;
    private static FPushManager sFPushManager;
    private static HadesManager sHadesManager;
    private static LuckWindManager sLuckWindManager;
    private static NoahManager sNoahManager;
    private static RateManger sRateManger;
    private static UsageManager sUsageManager;
    private static SwitchConfigManagerImpl sSwitchConfigManager;
    private static PermissionGuideManager sPermissionGuideManager;
    private static WebViewManager sWebViewManager;

    public enum BBaseInitStatus {
        NONE, COMPLETE
    }

    public interface OnBBaseInitOKCallBack {
        void initSuccess();

        void initFail();
    }

    public static Application app() {
        return sApp;
    }

    public static IBConfig config() {
        return sConfig;
    }

    public static synchronized AccountConfig account() {
        if (sAccount == null) {
            sAccount = AccountConfig.load(sApp);
        }
        return sAccount;
    }

    public static boolean isDebug() {
        if (sDebug != null) {
            return sDebug;
        }
        return sConfig != null && sConfig.isDebugMode();
    }

    public static String getToken() {
        return TokenProvider.getToken(sApp);
    }

    public static String getChannelCode() {
        return CHANNEL_CODE;
    }

    public static String getRecommendChannelCode() {
        return RECOMMEND_CHANNEL_CODE;
    }

    public static BBaseInitStatus initStatus() {
        return sInitStatus;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logs(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logw(String msg) {
        logw(TAG, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void loge(String msg) {
        loge(TAG, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static AbtestManager abtest() {
        return sAbtestManager;
    }

    public static AppTracerManager tracer() {
        return sAppTracerManager;
    }

    public static AppWallManager appwall() {
        return sAppWallManager;
    }

    public static AppsflyerManager appsflyer() {
        return sAppsflyerManager;
    }

    public static FPushManager fpush() {
        return sFPushManager;
    }

    public static HadesManager hades() {
        return sHadesManager;
    }

    public static LuckWindManager luckwind() {
        return sLuckWindManager;
    }

    public static NoahManager noah() {
        return sNoahManager;
    }

    public static RateManger rate() {
        return sRateManger;
    }

    public static UsageManager usage() {
        return sUsageManager;
    }

    public static SwitchConfigManagerImpl switches() {
        return sSwitchConfigManager;
    }

    public static PermissionGuideManager permission() {
        return sPermissionGuideManager;
    }

    public static WebViewManager webview() {
        return sWebViewManager;
    }

    public static class Ext {

        /**
         * Starts the framework in the main process: every manager registers itself, the usage
         * library, A/B group, push, rate and promotion managers initialise, and activity tracing
         * begins.
         */
        public static void initBBaseApp(Application app, IBConfig config) {
            sApp = app;
            sConfig = config;
            if (sInitStatus == null) {
                sInitStatus = BBaseInitStatus.NONE;
            }
            sSwitchConfigManager = new SwitchConfigManagerImpl();
            sPermissionGuideManager = new PermissionGuideManager();
            sWebViewManager = new WebViewManager();
            AbtestManagerImpl.registerInstance();
            AppTracerImpl.registerInstance();
            AppWallManagerImpl.registerInstance();
            AppsflyerManagerImpl.registerInstance();
            FPushManagerImpl.registerInstance();
            HadesManagerImpl.registerInstance();
            LuckWindManagerImpl.registerInstance();
            NoahManagerImpl.registerInstance();
            RateMangerImpl.registerInstance();
            UsageManagerImpl.registerInstance();

            usage().init();
            abtest().init();
            fpush().init();
            rate().init();
            noah().init();
            tracer().register(app);
        }

        public static void initBBaseWidgets() {
            initBBaseWidgets(null);
        }

        /**
         * Starts attribution, the ad sources, the windmill game and the switch config once, and
         * asks for an activation token when there is none. Fails only when initBBaseApp has not
         * run.
         */
        public static void initBBaseWidgets(OnBBaseInitOKCallBack callBack) {
            if (sApp == null) {
                if (callBack != null) {
                    callBack.initFail();
                }
                return;
            }
            synchronized (Ext.class) {
                if (!sWidgetsInited) {
                    sWidgetsInited = true;
                    appsflyer().init();
                    hades().init();
                    luckwind().init();
                    switches().init();
                }
            }
            TokenProvider.checkToken(sApp);
            if (callBack != null) {
                callBack.initSuccess();
            }
        }

        public static void setDebug(boolean debug) {
            sDebug = debug;
        }

        public static void setCurBBaseInitStatus(BBaseInitStatus status) {
            sInitStatus = status;
        }

        public static void setAbtestManager(AbtestManager manager) {
            sAbtestManager = manager;
        }

        public static void setAppTracerManager(AppTracerManager manager) {
            sAppTracerManager = manager;
        }

        public static void setAppWallManager(AppWallManager manager) {
            sAppWallManager = manager;
        }

        public static void setAppsflyerManager(AppsflyerManager manager) {
            sAppsflyerManager = manager;
        }

        public static void setFPushManager(FPushManager manager) {
            sFPushManager = manager;
        }

        public static void setHadesManager(HadesManager manager) {
            sHadesManager = manager;
        }

        public static void setLuckWindManager(LuckWindManager manager) {
            sLuckWindManager = manager;
        }

        public static void setNoahManager(NoahManager manager) {
            sNoahManager = manager;
        }

        public static void setRateManger(RateManger manager) {
            sRateManger = manager;
        }

        public static void setUsageManager(UsageManager manager) {
            sUsageManager = manager;
        }
    }
}
