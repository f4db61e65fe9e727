/*
 * Keeps daily counters for windmill, call-show and LED-off showings in a DaySettingBean stored
 * through SettingPrefs. The single eagerly created instance loads the stored bean, or starts a new
 * one dated today. Every getter and increment first calls refreshDay, which rolls the bean over
 * when the date has changed. Increments read the count, add one, save and return the stored value.
 * All public methods are synchronized on the instance, so a refresh and a read-modify-write never
 * interleave.
 */
package daltedex.matrix.flashlight.camera;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bean.DaySettingBean;
import daltedex.matrix.flashlight.common.SettingPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DaySettingManager {
    private static final DaySettingManager instance = new DaySettingManager();

    public static DaySettingManager getInstance() {
        return instance;
    }

    private DaySettingBean daySetting;
    private SimpleDateFormat dateFormat;

    private DaySettingManager() {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        daySetting = SettingPrefs.getDaySetting();
        if (daySetting == null) {
            String today = dateFormat.format(new Date());
            daySetting = new DaySettingBean(today);
        }
        // Handles a bean saved on an earlier day, so it is rolled over before any count is read.
        refreshDay();
    }

    private void saveSetting() {
        SettingPrefs.saveDaySetting(daySetting);
    }

    /**
     * Compares only the yyyyMMdd text with the stored date. The rollover therefore happens on the
     * first call after local midnight, not on a timer. On a mismatch, the bean's onChangeDay runs
     * before the new date is stamped and saved.
     */
    private void refreshDay() {
        String today = dateFormat.format(new Date());
        if (!today.equals(daySetting.getDate())) {
            daySetting.onChangeDay();
            daySetting.setDate(today);
            saveSetting();
            bbase.loge("vz-DaySettingMgr", "initByDay ; " + daySetting.getDate() + " -> " + today + "; " + daySetting);
        }
    }

    public synchronized int getWindmillCount() {
        refreshDay();
        return daySetting.getWindmillCount();
    }

    /**
     * Refreshes the day first, so the first increment after midnight counts on the new day.
     */
    public synchronized int incrementWindmillCount() {
        refreshDay();
        int count = daySetting.getWindmillCount();
        bbase.loge("vz-DaySettingMgr", "windmillCountIncrement1 " + count);
        // Example: a stored count of 3 becomes 4, is saved, and 4 is returned.
        daySetting.setWindmillCount(count + 1);
        saveSetting();
        bbase.loge("vz-DaySettingMgr", "windmillCountIncrement2 " + daySetting.getWindmillCount());
        return daySetting.getWindmillCount();
    }

    public synchronized int getCallshowGGShowCount() {
        refreshDay();
        return daySetting.getCallshowGGShowCount();
    }

    public synchronized int incrementCallshowGGShowCount() {
        refreshDay();
        int count = daySetting.getCallshowGGShowCount();
        bbase.loge("vz-DaySettingMgr", "callshowGGShowCountIncrement1 " + count);
        daySetting.setCallshowGGShowCount(count+1);
        saveSetting();
        bbase.loge("vz-DaySettingMgr", "callshowGGShowCountIncrement2 " + daySetting.getCallshowGGShowCount());
        return daySetting.getCallshowGGShowCount();
    }

    public synchronized int getLedOffGGShowCount() {
        refreshDay();
        return daySetting.getLedOffGGShowCount();
    }

    public synchronized int incrementLedOffGGShowCount() {
        refreshDay();
        int count = daySetting.getLedOffGGShowCount();
        bbase.loge("vz-DaySettingMgr", "ledOffGGShowCountIncrement1 " + count);
        daySetting.setLedOffGGShowCount(count+1);
        saveSetting();
        bbase.loge("vz-DaySettingMgr", "ledOffGGShowCountIncrement2 " + daySetting.getLedOffGGShowCount());
        return daySetting.getLedOffGGShowCount();
    }
}
