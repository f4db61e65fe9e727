package cn.daltedex.colibrow.incomingcall.utils;

import com.daltedex.business.bbase;

import cn.daltedex.colibrow.incomingcall.download.GifDownloader;
import cn.daltedex.colibrow.incomingcall.listener.ApplyListener;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import java.util.ArrayList;

/**
 * Day locks of the styles. The days count from the first start time kept in the call-show
 * settings; a style opens lockDays whole days after it.
 */
public class CallTimeUtils {
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static ApplyListener settings() {
        return CallViewManager.getInstance(bbase.app()).getCallSettings();
    }

    /** Stores the first start time once, on the first run. */
    public static void initFirstStartTime(ApplyListener settings) {
        if (settings.getFirstStartTime(0) <= 0) {
            settings.setFirstStartTime(getCurrentTime());
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The first start time; when none is stored yet it is stored now, so a missing time never
     * counts as an old install.
     */
    public static long getBaseTime() {
        ApplyListener settings = settings();
        long base = settings.getFirstStartTime(0);
        if (base <= 0) {
            base = getCurrentTime();
            initFirstStartTime(settings);
        }
        return base;
    }

    /** Whole days since the first start; never negative (a clock set back opens nothing). */
    static long getElapsedDays() {
        return Math.max(0, (getCurrentTime() - getBaseTime()) / DAY_MS);
    }

    private static long getUnlockTime(CallViewStyleEnum style, long base) {
        return base + style.getLockDays() * DAY_MS;
    }

    /**
     * A day-locked style stays locked until its days have run out and the user has been told it
     * is open.
     */
    public static boolean isTimeLocked(CallViewStyleEnum style) {
        return style.isInitLocked() && (style.getLockedDays() > 0 || !isLastUnlockShown(style));
    }

    /** The style cannot be used now: none, or still locked by days. */
    public static boolean isUnavailable(CallViewStyleEnum style) {
        return style == null || (style.isInitLocked() && style.getLockedDays() > 0);
    }

    /** The style can play on this device now: a drawn style, or a GIF already downloaded. */
    public static boolean isSupported(CallViewStyleEnum style) {
        return style != null && (!style.isGif() || GifDownloader.hasCachedGif(style.getTitle()));
    }

    public static boolean isUnlockShown(CallViewStyleEnum style) {
        return settings().getFlagShowState("unlock_" + style.getTitle(), 0) == 1;
    }

    public static void markUnlockShown(CallViewStyleEnum style) {
        settings().setFlagShowState("unlock_" + style.getTitle(), 1);
    }

    public static boolean isLastUnlockShown(CallViewStyleEnum style) {
        return settings().getFlagShowState("last_unlock_" + style.getTitle(), 0) == 1;
    }

    public static void markLastUnlockShown(CallViewStyleEnum style) {
        settings().setFlagShowState("last_unlock_" + style.getTitle(), 1);
    }

    /** Time from fromTime until the style opens; 0 for a style without a day lock. */
    public static long getNotifyDelay(CallViewStyleEnum style, long fromTime) {
        if (!style.isInitLocked()) {
            return 0;
        }
        return getUnlockTime(style, getBaseTime()) - fromTime;
    }

    /** Styles that opened after sinceTime and by now. */
    public static ArrayList<CallViewStyleEnum> getDueStyles(long sinceTime) {
        ArrayList<CallViewStyleEnum> due = new ArrayList<>();
        long base = getBaseTime();
        long now = getCurrentTime();
        for (CallViewStyleEnum style : CallViewStyleEnum.getLists()) {
            if (!style.isInitLocked()) {
                continue;
            }
            long unlockTime = getUnlockTime(style, base);
            if (unlockTime > sinceTime && unlockTime <= now) {
                due.add(style);
            }
        }
        return due;
    }
}
