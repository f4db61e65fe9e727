/*
 * Stores app settings and flags in one private SharedPreferences file, reached through a shared
 * instance that is created on first use. The raw typed get and put methods read directly and write
 * with apply(), and each put returns the instance so writes can be chained. The SettingId and
 * String-keyed *Value methods add a fallback for keys that were never stored: they look for an
 * integer, string or bool resource whose name equals the key. Their writes go through writeBack,
 * which commits synchronously and then fetches the preferences object again.
 */
package com.daltedex.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingConst;
import com.daltedex.business.config.SettingId;

public class SharePreUtils {
    /**
     * Every key below lives in this single file, and each entry is stored under the constant's
     * string value rather than its Java name; changing a value leaves data saved under the old
     * string unreachable.
     */
    public static final String PREFERENCES_NAME = "settings";
    public static final String KEY_BRIGHTNESS = "brightness";
    public static final String NOTIFICATION_CLICK = "notification_click";
    public static final String SWITCH_CLICK = "switch_click";
    public static final String SWITCH_STATE = "switch_state";
    public static final String BLUE_CLICK = "blue_click";
    public static final String BROWN_CLICK = "brown_click";
    public static final String CUSTOM_COLOR = "custom_color";
    public static final String DIY_COLOR_FIRST = "diy_color_first";
    public static final String ORANGE_CLICK = "orange_click";
    public static final String BLACK_CLICK = "black_click";
    public static final String GREEN_CLICK = "green_click";
    public static final String SEEKBAR_CLICK = "seekbar_click";
    public static final String SEEKBAR_PROGRESS = "seekbar_progress";
    public static final String SHOWED_RED_POINT = "showed_red_point";
    public static final String COLOR_PICK_LIST = "colorpicklist";
    public static final String FIRST_OPEN_FILTER_TIME = "first_open_filter_time";
    public static final String KEY_FIRST_RUN = "first_run";
    public static final String KEY_ALIVE = "alive";
    public static final String SHOULD_ALIVE = "should_alive";
    public static final String STOPKEEPALIVE = "stopkeepalive";
    public static final String FILTER_PROTECTED_DAYS = "filter_use_days";
    public static final String AUTO_SWITCH = "auto_switch";
    public static final String COLOR_PICK_ONE = "color1";
    public static final String COLOR_PICK_TWO = "color2";
    public static final String COLOR_PICK_THREE = "color3";
    public static final String COLOR_PICK_FOUR = "color4";
    public static final String COLOR_PICK_FIVE = "color5";
    public static final String AUTO_START_TIME = "auto_start_time";
    public static final String AUTO_STOP_TIME = "auto_stop_time";
    public static final String PERMISSION_DISABLE_TOAST_SHOWED = "permission_disable_toast_showed";
    public static final String CIRCLEINTENT = "circleIntent";
    public static final String CLOCK_INIT = "clock_init";
    public static final String FIRST_INSTALL_TIME = "FIRST_INSTALL_TIME";
    public static final String EFFECTIVE_OPEN = "EFFECTIVE_OPEN";
    public static final String TOTAL_KEYBOARD_DISPLAY_COUNT = "TOTAL_KEYBOARD_DISPLAY_COUNT";
    public static final String APPSFLYER_NEXT_ACTIVE_TIME = "APPSFLYER_NEXT_ACTIVE_TIME";
    public static final String KEY_OVERLAY_SYSTEM = "overlay_system";
    public static final String FIRST_SET = "first_set";
    /**
     * Holds the same string as FIRST_SET, so both constants read and write one shared entry.
     */
    public static final String KEY_FIRST_SETTING = "first_set";
    public static final String SHOW_NOTIFICATION = "show_notification";
    public static final String ALWAYS_SHOW_NOTIFICATION = "always_show_notification";
    public static final String NOTIFICATION_LAST_STATE = "notification_last_state";
    public static final String USERDATA_COLLECT_ENABLE = "userdata_collect";
    public static final String IN_LOCK_SCREEN = "in_lock_screen";
    public static final String NOT_REMIND_IS_CHECKED = "not_remind_is_checked";
    public static final String IN_MAINACTIVITY = "in_mainactivity";
    public static final String BLUELIGHT_TIP_SHOWED = "bluelight_tip_showed";
    public static final String SHOULD_DISPATCH_FRAGMENT = "should_dispatch_fragment";
    public static final String JUMP_TO_HEALTH_TAB = "jump_to_health_tab";
    public static final String FROM_SETTIME = "from_settime";
    public static final String ADVERTISING_ID = "advertising_id";
    public static final String BRIGHTNESS_PARAMETER_ADJUST = "brightness_parameter_adjust";
    public static final String SHOWED_REMIND_DIALOG_TODAY = "showed_remind_dialog";
    public static final String APP_BE_USED_TODAY = "app_be_used_today";
    public static final String FIRST_REQUEST_OVERLAY_PERMISSION = "first_request_overlay_permission";
    public static final String FIRST_SWITCH_CLICK = "first_switch_click";
    public static final String HUAWEI_FIRST_USE = "huawei_first_use";
    public static final String HEALTH_SCORE = "health_score";
    public static final String SCREEN_OFF = "screen_off";
    public static final String SCREEN_ON = "screen_on";
    public static final String OPTIMIZE_TIME = "optimize_time";
    public static final String LOCK_TIME = "lock_time";
    public static final String PHONE_USE_TIME = "phone_use_time";
    public static final String REPAIR_STATE = "repair_state";
    public static final String REPAIR_FIRST_TIME = "repair_first_time";
    public static final String SET_BRIGHTNESS_LEVEL = "set_brightness_level";
    public static final String SET_BRIGHTNESS_PARAMETER = "set_brightness_parameter";
    public static final String SET_AUTO_BRIGHTNESS = "set_auto_brightness";
    public static final String RATE_ALART = "rate_alart";
    public static final String FIRST_PAGE = "first_page";
    public static final String RATE_CANCEL_TIME = "rate_cancel_time";
    public static final String RATE_SHOW_TIME = "rate_show_time";
    public static final String ANDROID_M_FIRST_TIME = "android_m_first_time";
    public static final String MAIN_SWITCH_STATE = "main_switch_state";
    public static final String SHOW_WINDOW_DIALOG_COUNT = "show_window_dialog_time";
    public static final String SCREEN_CAN_SHOW_WINDOW_DIALOG = "can_show_window_dialog_screen";
    public static final String ASK_TIMER_OPEN_COUNT = "main_switch_close_time";
    public static final String ASK_TIMER_OPEN_CANCEL_TIME = "main_switch_cancel_time";
    public static final String SERVICE_STATE = "service_state";
    public static final String LAST_USAGE_DAY_RECORD_DAY = "last_usage_day_record_day";
    public static final String LAST_USAGE_TIME_RECORD_DAY = "last_usage_time_record_day";
    public static final String RECORDED_LOYAL_USER = "recorded_loyal_user";
    public static final String FROM_BALLOON_ENTER = "from_balloon_enter";
    public static final String LAST_FROM_BALLOON_ENTER = "last_from_balloon_enter";
    public static final String DAILY_RETENTION_REPORTED = "DAILY_RETENTION_REPORTED";
    public static final String CATEGORY_RETENTION_REPORTED = "CATEGORY_RETENTION_REPORTED";
    public static final String DAILY_RETENTION_REPORTED0 = "DAILY_RETENTION_REPORTED0";
    public static final String DAILY_RETENTION_REPORTED1 = "DAILY_RETENTION_REPORTED1";
    public static final String DAILY_RETENTION_REPORTED2 = "DAILY_RETENTION_REPORTED2";
    public static final String DAILY_RETENTION_REPORTED3 = "DAILY_RETENTION_REPORTED3";
    public static final String DAILY_RETENTION_REPORTED7 = "DAILY_RETENTION_REPORTED7";
    public static final String DAILY_RETENTION_REPORTED14 = "DAILY_RETENTION_REPORTED14";
    public static final String DAILY_RETENTION_REPORTED30 = "DAILY_RETENTION_REPORTED30";
    public static final String FIRST_TIME_USE = "first_time_use";

    /**
     * Built once by getInstance and reused afterwards; mInitialized becomes true at the same
     * moment, and nothing in this class sets it back to false.
     */
    private static SharePreUtils sInstance;
    private static boolean mInitialized = false;

    /**
     * Replaced by updatePreferences after each writeBack; the raw put and get methods use
     * whichever instance is current.
     */
    private SharedPreferences mPrefs;

    private SharePreUtils(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Uses bbase.app() as the context, so callers without a Context at hand can still obtain the
     * instance.
     */
    public static SharePreUtils getInstance() {
        return getInstance(bbase.app());
    }

    /**
     * The context matters only on the first call, which builds the instance from it; later calls
     * return the existing instance and ignore the argument.
     */
    public static SharePreUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreUtils(context);
            mInitialized = true;
        }
        return sInstance;
    }

    /**
     * Lets callers check whether getInstance has already run without creating the instance
     * themselves.
     */
    public static boolean isInitialized() {
        return mInitialized;
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * following get sees the value before the disk write finishes.
     */
    public SharePreUtils putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public SharePreUtils putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public SharePreUtils putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
        return this;
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public SharePreUtils putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    /**
     * The SettingId methods turn the id into its base key through getKey; a null id gives a null
     * key, which getIntValue and getStringValue map to 0 and null.
     */
    public void setStringValue(SettingId id, String value) {
        String key = getKey(id);
        setStringValue(key, value);
    }

    /**
     * The 0 default applies only when neither a stored value nor a matching resource exists; with
     * no stored entry and an integer resource named after the key holding 5, this returns 5.
     */
    public int getIntValue(SettingId id) {
        String key = getKey(id);
        return getIntValue(key, 0);
    }

    public void setIntValue(SettingId id, int value) {
        String key = getKey(id);
        setIntValue(key, value);
    }

    /**
     * Unlike putInt, this writes synchronously through writeBack and returns nothing, so it cannot
     * be chained.
     */
    @SuppressLint("CommitPrefEdits")
    private void setIntValue(String key, int value) {
        Editor editor = mPrefs.edit();
        editor.putInt(key, value);
        writeBack(editor);
    }

    public String getStringValue(SettingId id) {
        String key = getKey(id);
        return getStringValue(key, SettingConst.EMPTY_STRING);
    }

    /**
     * Fetches the "settings" file again from bbase.app(); the context parameter plays no part in
     * the lookup.
     */
    private void updatePreferences(Context context) {
        mPrefs = bbase.app().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String getKey(SettingId id) {
        return id != null ? id.getBaseKey() : null;
    }

    /**
     * Lookup order: a null key gives 0 whatever the default; a stored entry comes next; otherwise
     * a resource named after the key is used, cast to Integer; the caller's default survives only
     * when all of these miss.
     */
    private int getIntValue(String key, int defaultValue) {
        if (key == null) {
            defaultValue = 0;
        } else {
            if (mPrefs.contains(key)) {
                defaultValue = mPrefs.getInt(key, defaultValue);
            } else {
                Object temp = getDefaultValueFromRes(bbase.app(), key);
                if (temp != null) {
                    defaultValue = (Integer) temp;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Follows the same order as getIntValue, except that a null key returns null instead of the
     * passed default and resource defaults are cast to String; the explicit default therefore
     * counts only for a non-null key with no stored entry and no resource.
     */
    public String getStringValue(String key, String defaultValue) {
        if (key == null) {
            defaultValue = null;
        } else {
            if (mPrefs.contains(key)) {
                defaultValue = mPrefs.getString(key, defaultValue);
            } else {
                Object temp = getDefaultValueFromRes(bbase.app(), key);
                if (temp != null) {
                    defaultValue = (String) temp;
                }
            }
        }
        return defaultValue;
    }

    @SuppressLint("CommitPrefEdits")
    public void setStringValue(String key, String value) {
        Editor editor = mPrefs.edit();
        editor.putString(key, value);
        writeBack(editor);
    }

    /**
     * commit() blocks until the write reaches disk, so a SettingId-based write is durable before
     * the method returns, unlike the apply()-based put methods.
     */
    private void writeBack(Editor editor) {
        editor.commit();
        // The preferences object is fetched again after every committed write, so later reads go
        // through the newly obtained handle.
        updatePreferences(bbase.app());
    }

    /**
     * Probes resource types in a fixed order, integer then string then bool, and returns the first
     * match, so a key defined as both integer and string yields the integer. getIdentifier returns
     * 0 when nothing matches, hence the id > 0 tests; null comes back when all three miss or a
     * lookup throws.
     */
    private Object getDefaultValueFromRes(Context context, String key) {
        Object value = null;
        // Builds a fully qualified name, so key "auto_switch" becomes the package name followed by
        // ":auto_switch"; getIdentifier can then resolve it with a null default package, and the
        // type argument supplies the resource type.
        String resName = bbase.app().getPackageName() + ":" + key;
        Resources res = context.getResources();
        try {
            int id = res.getIdentifier(resName, "integer", null);
            if (id > 0) {
                int i = res.getInteger(id);
                value = Integer.valueOf(i);
            } else {
                id = res.getIdentifier(resName, "string", null);
                if (id > 0) {
                    value = context.getString(id);
                } else {
                    id = res.getIdentifier(resName, "bool", null);
                    if (id > 0) {
                        value = Boolean.valueOf(res.getBoolean(id));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Namespaces a boolean under a composite key, so pref "main" with key "tip" is stored as
     * "main_tip"; it goes through the apply()-based putBoolean and has no resource fallback.
     */
    public boolean getBooleanValue(String pref, String key, boolean defaultValue) {
        return getBoolean(pref + "_" + key, defaultValue);
    }

    public void setBooleanValue(String pref, String key, boolean value) {
        putBoolean(pref + "_" + key, value);
    }
}
