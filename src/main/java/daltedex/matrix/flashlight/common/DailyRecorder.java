/*
 * Records a usage event at most once per calendar day for each key, and stores today's yyyyMMdd
 * string under that same key as the marker.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.bbase.BaseConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyRecorder
{
    public static void recordDaily(String keyStr)
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String fullDateStr = sdf.format(date);
        // The default 00000000 never equals a formatted day, so a key seen for the first time is
        // recorded; the day follows the device's default time zone.
        if (!SharePreUtils.getInstance().getString(keyStr, "00000000").equals(fullDateStr)) {
            bbase.log("cRecordByDay -> key");
            bbase.usage().record(keyStr, BaseConfig.getAbTestName());
            SharePreUtils.getInstance().setStringValue(keyStr, fullDateStr);
        }
    }
}
