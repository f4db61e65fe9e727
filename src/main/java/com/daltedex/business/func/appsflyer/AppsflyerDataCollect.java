/*
 * Connects the app to the AppsFlyer SDK and reports retention and loyalty milestones, keeping
 * progress in shared preferences so each milestone is sent once. init configures the SDK with a
 * listener that forwards conversion and attribution callbacks to bbase.usage() and passes
 * af_status to the AppsFlyer manager. activate reports a session at most once per 24-hour window,
 * and in that same step checks the RetentionEvent values against whole days since
 * FIRST_INSTALL_TIME. The loyalUserRecord methods count launches on distinct days and send an
 * event when a count reaches its target.
 */
package com.daltedex.business.func.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.util.Map;

public class AppsflyerDataCollect {
    private static final String TAG = "RetentionDataCollect";
    /**
     * 86,400,000 ms, which fits an int before it widens to long where used.
     */
    private static final long DAY_MILLS = 24 * 3600 * 1000;
    private static final String ACTIVE = "effective_activation";

    public static final String EVENT_LOYAL_USER = "gbm_loyal_user";
    public static final String EVENT_LOYAL_USER_FLAG = "gbm_loyal_user_flag";
    public static final String EVENT_LOYAL_USER_TIME = "gbm_loyal_user_time";
    public static final String EVENT_LOYAL_USER_REAL = "gbm_loyal_user_real";
    public static final String EVENT_LOYAL_USER_FLAG_REAL = "gbm_loyal_user_flag_real";
    public static final String EVENT_LOYAL_USER_TIME_REAL = "gbm_loyal_user_time_real";
    public static final String EVENT_LOYAL_USER_REAL_5_30 = "gbm_loyal_user_real_5_30";
    public static final String EVENT_LOYAL_USER_FLAG_REAL_5_30 = "gbm_loyal_user_flag_real_5_30";
    public static final String EVENT_LOYAL_USER_TIME_REAL_5_30 = "gbm_loyal_user_time_real_5_30";

    /**
     * Built once for the class and handed to the SDK in initAppsFlyer.
     */
    private static AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            if (conversionData != null) {
                String af_status = conversionData.get("af_status");
                if (!TextUtils.isEmpty(af_status)) {
                    // Only a non-empty af_status replaces the manager's stored value; otherwise
                    // the previous value stays.
                    bbase.appsflyer().setAfUrl(af_status);

                }
                int afRecordLastVersionCode = SharePreUtils.getInstance().getInt("af_record_last_version_code", -1);

                int versionCode = Utils.getVersionCode(bbase.app());

                // Records conversion data once per app version. The stored code defaults to -1, so
                // the first callback after an install or upgrade records and saves the current
                // code, and later callbacks on that version are skipped.
                if (afRecordLastVersionCode != versionCode) {
                    SharePreUtils.getInstance().putInt("af_record_last_version_code", versionCode);
                    bbase.usage().record("af_onInstallConversionDataLoaded", conversionData);
                }


            }
        }


        @Override
        public void onInstallConversionFailure(String errorMessage) {
            // An empty or null message is recorded as "-1", so the failure event is still sent.
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().record("af_onInstallConversionFailure", errorMessage);
            } else {
                bbase.usage().record("af_onInstallConversionFailure", "-1");
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            if (attributionData != null) {
                bbase.usage().record("af_onAppOpenAttribution", attributionData);
            } else {
                bbase.usage().record("af_onAppOpenAttribution", "-1");
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().record("af_onAttributionFailure", errorMessage);
            } else {
                bbase.usage().record("af_onAttributionFailure", "-1");
            }
        }
    };

    public static void init(Context context) {
        initAppsFlyer(context);
    }

    private static void initAppsFlyer(Context context) {

        Application application = (Application) context.getApplicationContext();
        final String afDevKey = bbase.account().getAppsflyer().getDevKey();
        // Turns off IMEI collection. When no Android ID is available, Android ID collection is
        // also turned off instead of passing an empty value.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        String androidID = Utils.getAndroidID(context);
        if (TextUtils.isEmpty(androidID)) {
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
        } else {
            AppsFlyerLib.getInstance().setAndroidIdData(androidID);
        }
        // The SDK is initialised with the dev key and the shared listener before tracking starts.
        AppsFlyerLib.getInstance().init(afDevKey, appsFlyerConversionListener, bbase.app());
        AppsFlyerLib.getInstance().startTracking(bbase.app());

        AppsFlyerLib.getInstance().setDebugLog(false);
    }


    public static void activate() {
        Application app = bbase.app();
        checkEffectiveActivation(app);
        checkDailyActivation(app);//每天的每次启动app触发一次
    }

    // 非平常活跃。每隔24小时，触发activate
    private static void checkDailyActivation(Context context) {
        // nextActiveTime is saved only after reporting, so a launch within 24 hours of the last
        // run skips both the session report and the retention checks.
        if (canDoDailyActive()) {
            AppsFlyerLib.getInstance().reportTrackSession(context);
            checkReport(context);
            long nextActiveTime = System.currentTimeMillis() + DAY_MILLS;
            SharePreUtils.getInstance().putLong("APPSFLYER_NEXT_ACTIVE_TIME", nextActiveTime);
        }
    }

    private static void checkEffectiveActivation(Context context) {
    }

    private static void trackActiveWithAppsFlyer(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, ACTIVE, null);
    }

    private static boolean canDoDailyActive() {
        long nextActiveTime = SharePreUtils.getInstance().getLong("APPSFLYER_NEXT_ACTIVE_TIME", 0);
        // The default 0 lets the very first launch pass.
        return System.currentTimeMillis() > nextActiveTime;
    }

    private static void checkReport(Context context) {
        long firstRetentionCheckTime = SharePreUtils.getInstance().getLong("FIRST_INSTALL_TIME", 0);
        // Whole days elapsed, rounded down: 36 hours after install gives 1. With no install time
        // saved, the value is 0.
        int pass_day = firstRetentionCheckTime == 0 ? 0 : (int) ((System.currentTimeMillis() - firstRetentionCheckTime) / DAY_MILLS);

        // Each event decides through passedDayMatch whether the current day counts, and record
        // then guards against repeats. Because this runs only inside the daily window, a day such
        // as day 1 is reported only if a daily check happens during it.
        for (RetentionEvent event : RetentionEvent.values()) {
            if (event.passedDayMatch(pass_day)) {
                event.record(context);
            }
        }
    }

    /**
     * Retention milestones. By default a milestone matches exactly its target day count and is
     * sent once to AppsFlyer under its getType name.
     */
    private enum RetentionEvent implements IRetentionEvent {
        DAY0 {
            @Override
            int getTargetDays() {
                return 0;
            }

            @Override
            public String getType() {
                return "af_retention_day_0";
            }
        },
        DAY1 {
            @Override
            int getTargetDays() {
                return 1;
            }

            @Override
            public String getType() {
                return "af_retention_day_1";
            }
        },
        DAY3 {
            @Override
            int getTargetDays() {
                return 3;
            }

            @Override
            public String getType() {
                return "af_retention_day_3";
            }
        },
        DAY7 {
            @Override
            int getTargetDays() {
                return 7;
            }

            @Override
            public String getType() {
                return "af_retention_day_7";
            }
        },
        DAY14 {
            @Override
            int getTargetDays() {
                return 14;
            }

            @Override
            public String getType() {
                return "af_retention_day_14";
            }
        },
        DAY30 {
            @Override
            int getTargetDays() {
                return 30;
            }

            @Override
            public String getType() {
                return "af_retention_day_ge_30";
            }

            // Matches every day from 30 onward, but the flag in the base record still limits it to
            // one report.
            @Override
            public boolean passedDayMatch(int passDay) {
                return passDay >= getTargetDays();
            }
        },
        SHOW_3_DAYS {
            private static final int EFFECTIVE_OPEN_DAYS = 3;

            @Override
            public String getType() {
                return "af_effective_open_3_days";
            }

            @Override
            int getTargetDays() {
                // Used only through passedDayMatch below, which makes this event match any
                // pass_day up to 65535.
                return 65535;
            }

            @Override
            public boolean passedDayMatch(int passDay) {
                return passDay <= getTargetDays();
            }

            @Override
            public void record(Context context) {
                // Counts daily checks, not launches, and increments before comparing. The third
                // check reaches 3 and reports; later checks keep raising the count, but the base
                // flag blocks a second report.
                int effectiveOpenCount = SharePreUtils.getInstance().getInt("EFFECTIVE_OPEN", 0);
                SharePreUtils.getInstance().putInt("EFFECTIVE_OPEN", ++effectiveOpenCount);
                if (effectiveOpenCount >= EFFECTIVE_OPEN_DAYS) {
                    super.record(context);
                }
            }
        };

        abstract int getTargetDays();


        @Override
        public boolean passedDayMatch(int passDay) {
            return passDay == getTargetDays();
        }

        @Override
        public void record(Context context) {
            // The flag is stored in the CATEGORY_RETENTION_REPORTED group and keyed by getType, so
            // each event type has its own once-only marker. It is set only after trackEvent has
            // been called.
            final boolean reported = SharePreUtils.getInstance().getBooleanValue(
                    "CATEGORY_RETENTION_REPORTED", getType(), false);

            if (!reported) {
                AppsFlyerLib.getInstance().trackEvent(context, getType(), null);
                SharePreUtils.getInstance().setBooleanValue("CATEGORY_RETENTION_REPORTED",
                        getType(), true);
                Log.d(TAG, "log event: " + getType());
            }
        }
    }

    private interface IRetentionEvent {
        String getType();

        boolean passedDayMatch(int passDay);

        void record(Context context);
    }

    //活跃满3个不同的日子时上报一次
    public static synchronized void loyalUserRecord() {
        // The count stops at 3. A launch counts only when the last counted time is not today, as
        // judged by DateUtils.isToday in local time. Three launches in one day therefore count
        // once, but the days need not be consecutive: launches on days 1, 4 and 9 reach 3 on day 9
        // and send the event to both AppsFlyer and usage.
        int i = SharePreUtils.getInstance().getInt(EVENT_LOYAL_USER_FLAG, 0);
        if (i < 3) {
            long timeLong = SharePreUtils.getInstance().getLong(EVENT_LOYAL_USER_TIME, 0);
            if (timeLong == 0 || !DateUtils.isToday(timeLong)) {
                i++;
                SharePreUtils.getInstance().putInt(EVENT_LOYAL_USER_FLAG, i);
                SharePreUtils.getInstance().putLong(EVENT_LOYAL_USER_TIME, System.currentTimeMillis());
                if (i == 3) {
                    bbase.usage().recordForAppsflyer(EVENT_LOYAL_USER);
                    bbase.usage().record(EVENT_LOYAL_USER);
                }
            }
        }

    }

    //实际唤醒，有效打开满3个不同的日子时上报一次
    public static synchronized void loyalUserRecordReal() {
        // Uses the same distinct-day counting as loyalUserRecord, but with its own FLAG_REAL and
        // TIME_REAL keys, so the two counters advance independently.
        int i = SharePreUtils.getInstance().getInt(EVENT_LOYAL_USER_FLAG_REAL, 0);
        if (i < 3) {
            long timeLong = SharePreUtils.getInstance().getLong(EVENT_LOYAL_USER_TIME_REAL, 0);
            if (timeLong == 0 || !DateUtils.isToday(timeLong)) {
                i++;
                SharePreUtils.getInstance().putInt(EVENT_LOYAL_USER_FLAG_REAL, i);
                SharePreUtils.getInstance().putLong(EVENT_LOYAL_USER_TIME_REAL, System.currentTimeMillis());
                if (i == 3) {
                    bbase.usage().recordForAppsflyer(EVENT_LOYAL_USER_REAL);
                    bbase.usage().record(EVENT_LOYAL_USER_REAL);
                }
            }
        }
    }

    //实际唤醒，5天，30内
    public static void loyalUserRecordRealIn30Days() {
        int i = SharePreUtils.getInstance().getInt(EVENT_LOYAL_USER_FLAG_REAL_5_30, 0);
        if (i < 5) { //唤醒次数不能超过5次
            long timeLong = SharePreUtils.getInstance().getLong("FIRST_INSTALL_TIME", 0);
            long startTime = SharePreUtils.getInstance().getLong(EVENT_LOYAL_USER_TIME_REAL_5_30, 0);
            long nowTime = System.currentTimeMillis();
            // passedDay is the day difference from FIRST_INSTALL_TIME as returned by
            // Utils.diffDaysWithSymbol. It is raised by one before the check, so a difference of
            // 29 still counts and a difference of 30 does not.
            long passedDay = Utils.diffDaysWithSymbol(timeLong, nowTime);
            if (++passedDay <= 30) {
                // Each distinct day inside the window adds one. The fifth counted day sends the
                // event, and the i < 5 check then stops further counting.
                if (startTime == 0 || !DateUtils.isToday(startTime)) {
                    i++;
                    SharePreUtils.getInstance().putInt(EVENT_LOYAL_USER_FLAG_REAL_5_30, i);
                    SharePreUtils.getInstance().putLong(EVENT_LOYAL_USER_TIME_REAL_5_30, System.currentTimeMillis());
                    if (i == 5) {
                        bbase.usage().recordForAppsflyer(EVENT_LOYAL_USER_REAL_5_30);
                        bbase.usage().record(EVENT_LOYAL_USER_REAL_5_30);
                    }
                }
            }
        }

    }

}
