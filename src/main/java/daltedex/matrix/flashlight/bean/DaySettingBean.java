/*
 * Serializable record of one day's counters, keyed by a date string that callers set.
 */
package daltedex.matrix.flashlight.bean;

import java.io.Serializable;

public class DaySettingBean implements Serializable {
    /**
     * Fields start empty and zeroed; the constructor replaces only the date.
     */
    private String date = "";
    private int windmillCount = 0;
    private int callshowGGShowCount = 0;
    private int ledOffGGShowCount = 0;

    public DaySettingBean(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public int getWindmillCount() {
        return windmillCount;
    }
    public void setWindmillCount(int windmillCount) {
        this.windmillCount = windmillCount;
    }
    public int getCallshowGGShowCount() {
        return callshowGGShowCount;
    }
    public void setCallshowGGShowCount(int callshowGGShowCount) {
        this.callshowGGShowCount = callshowGGShowCount;
    }
    public int getLedOffGGShowCount() {
        return ledOffGGShowCount;
    }
    public void setLedOffGGShowCount(int ledOffGGShowCount) {
        this.ledOffGGShowCount = ledOffGGShowCount;
    }

    /**
     * Zeroes all three counters but keeps the date, so a caller moving to a new day must also call
     * setDate; counts 3, 1, 2 become 0, 0, 0 with the old date unchanged.
     */
    public void onChangeDay() {
        windmillCount = 0;
        callshowGGShowCount = 0;
        ledOffGGShowCount = 0;
    }
}
