/*
 * Holds the event path names used by the usage recorders. Each is built from the "/B/" prefix plus
 * a suffix, so RATE_SHOW is "/B/RATE_SHOW". The constants are fixed once when the class loads,
 * while BASE_EXT computes a package-derived suffix anew on every call.
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;

public class UsageConst {

    /**
     * Shared prefix for every event constant below; both the leading and trailing slashes become
     * part of each resulting path.
     */
    public static final String BASE_USAGE = "/B/";

    /**
     * Returns "_" followed by the app's package name with its dots turned into underscores, so
     * package a.b.c yields "_a_b_c". If reading the package name throws, the exception is printed
     * and the bare "_" is returned.
     */
    public static final String BASE_EXT() {
        String ret = "_";
        try {
            ret = "_" + bbase.app().getPackageName().replace(".", "_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The permission-guide names keep lowercase suffixes while the later groups are uppercase;
     * case is part of the string, so a lowercase rate_show would be a different name from
     * RATE_SHOW.
     */
    public static final String PM_GUIDE_SHOW = BASE_USAGE + "pm_guide_show";
    public static final String PM_GUIDE_CLOSE_CLICK = BASE_USAGE + "pm_guide_close_click";
    public static final String PM_GUIDE_PROTECT_CLICK = BASE_USAGE + "pm_guide_protect_click";
    public static final String PM_GUIDE_OVERLAY_CLICK  = BASE_USAGE + "pm_guide_overlay_click";
    public static final String PM_GUIDE_ALL_COMPLETE = BASE_USAGE + "pm_guide_all_complete";
    public static final String PM_GUIDE_AUTO_START_CLICK = BASE_USAGE + "pm_guide_auto_start_click";
    public static final String PM_GUIDE_APP_USAGE_CLICK = BASE_USAGE + "pm_guide_app_usage_click";

    public static final String PM_GUIDE_OUT_OPEN = BASE_USAGE + "pm_guide_out_open";
    public static final String PM_GUIDE_OUT_CLOSE = BASE_USAGE + "pm_guide_out_close";

    public static final String INSTALL_APP = BASE_USAGE + "INSTALL_APP";

    public static final String BALLOON_SHOW = BASE_USAGE + "BALLOON_SHOW";
    public static final String BALLOON_CLICK = BASE_USAGE + "BALLOON_CLICK";

    public static final String RATE_SHOW = BASE_USAGE + "RATE_SHOW";
    public static final String RATE_RATE = BASE_USAGE + "RATE_RATE";
    /**
     * There is one constant per star value, from RATE_STAR_CLICK_1 to RATE_STAR_CLICK_5, each its
     * own path rather than one path with a star payload.
     */
    public static final String RATE_STAR_CLICK_1 = BASE_USAGE + "RATE_STAR_CLICK_1";
    public static final String RATE_STAR_CLICK_2 = BASE_USAGE + "RATE_STAR_CLICK_2";
    public static final String RATE_STAR_CLICK_3 = BASE_USAGE + "RATE_STAR_CLICK_3";
    public static final String RATE_STAR_CLICK_4 = BASE_USAGE + "RATE_STAR_CLICK_4";
    public static final String RATE_STAR_CLICK_5 = BASE_USAGE + "RATE_STAR_CLICK_5";
    public static final String RATE_CLOSE = BASE_USAGE + "RATE_CLOSE";
    public static final String RATE_LATER = BASE_USAGE + "RATE_LATER";

    public static final String APP_EXIT = BASE_USAGE + "APP_EXIT";
    public static final String NEW_USER = BASE_USAGE + "NEW_USER";
    public static final String USER_ACTIVE = BASE_USAGE + "USER_ACTIVE";
    public static final String ENTER_SKIP_CLICK_SKIP = BASE_USAGE + "ENTER_SKIP_CLICK_SKIP";
    public static final String TOKEN_EQUAL_BEFORE_ACTIVATOR_SUCCESS = BASE_USAGE + "TOKEN_EQUAL_BEFORE_ACTIVATOR_SUCCESS";
    public static final String TOKEN_EQUAL_WHEN_UPGRADE = BASE_USAGE + "TOKEN_EQUAL_WHEN_UPGRADE";
    public static final String ACTIVE_FAIL_T = BASE_USAGE + "ACTIVE_FAIL_T";
    public static final String ACTIVE_FAIL_S = BASE_USAGE + "ACTIVE_FAIL_S";

    public static final String FEEDS_SHOWN = BASE_USAGE + "FEEDS_SHOWN";
    public static final String FEEDS_CARD_LOAD = BASE_USAGE + "FEEDS_CARD_LOAD";
    public static final String FEEDS_CARD_CLICK = BASE_USAGE + "FEEDS_CARD_CLICK";
    public static final String FEEDS_DATA_SHOWN = BASE_USAGE + "FEEDS_DATA_SHOWN";
    public static final String FEEDS_AD_CLICK = BASE_USAGE + "FEEDS_AD_CLICK";
    public static final String FEEDS_AD_SHOW = BASE_USAGE + "FEEDS_AD_SHOW";
    public static final String FEEDS_EXIT = BASE_USAGE + "FEEDS_EXIT";

    /**
     * The FEEDS_FIRST_AD_* and FEEDS_EXIT_AD_* names are distinct from EXIT_AD_SHOW and
     * EXIT_AD_CLICK below, whose paths carry no FEEDS_ part.
     */
    public static final String FEEDS_FIRST_AD_SHOW = BASE_USAGE + "FEEDS_FIRST_AD_SHOW";
    public static final String FEEDS_FIRST_AD_CLICK = BASE_USAGE + "FEEDS_FIRST_AD_CLICK";
    public static final String FEEDS_EXIT_AD_SHOW = BASE_USAGE + "FEEDS_EXIT_AD_SHOW";
    public static final String FEEDS_EXIT_AD_CLICK = BASE_USAGE + "FEEDS_EXIT_AD_CLICK";
    public static final String EXIT_AD_CLICK = BASE_USAGE + "EXIT_AD_CLICK";
    public static final String EXIT_AD_SHOW = BASE_USAGE + "EXIT_AD_SHOW";

    public static final String FP_OPEN_PLAY = BASE_USAGE + "FP_OPEN_PLAY";
    public static final String FP_SHOW_URL = BASE_USAGE + "FP_SHOW_URL";
    public static final String FP_SHOW_FEEDS = BASE_USAGE + "FP_SHOW_FEEDS";
    public static final String FP_SHOW_APP_WALL = BASE_USAGE + "FP_SHOW_APP_WALL";
    public static final String FP_SHOW_APP_FAMILY = BASE_USAGE + "FP_SHOW_APP_FAMILY";
    /**
     * The field name is longer than its value, because the path ends in FP_INTERCEPT_NOTI. A
     * search for FP_INTERCEPT_NOTIFICATION in recorded data will not match it.
     */
    public static final String FP_INTERCEPT_NOTIFICATION = BASE_USAGE + "FP_INTERCEPT_NOTI";

    public static final String HADES_PRIORITY_HIGH = BASE_USAGE + "HADES_PRIORITY_HIGH";
    public static final String HADES_PRIORITY_LOW = BASE_USAGE + "HADES_PRIORITY_LOW";
}
