/*
 * Routes the incoming-call module's CallLogger events either to bbase usage records or to the
 * daily recorder.
 */
package daltedex.matrix.flashlight.callshow;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import cn.daltedex.colibrow.incomingcall.logger.CallLogger;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.common.DailyRecorder;

public class CallUsageTracker implements CallLogger {
    @Override
    public void recordEvent(String event) {
        // Tags each event with the current A/B test name.
        bbase.usage().record(event, BaseConfig.getAbTestName());
    }

    @Override
    public void recordEventIfValued(String event, String value) {
        // Null or empty values are dropped; otherwise the value itself is recorded with the event.
        if (!TextUtils.isEmpty(value)) {
            bbase.usage().record(event, value);
        }
    }

    @Override
    public void logEvent(String event) {
        DailyRecorder.recordDaily(event);
    }


}
