package cn.daltedex.colibrow.incomingcall.logger;

/**
 * Usage events of the call-show library; the app hands its implementation to
 * CallViewManager.setCallLogger.
 */
public interface CallLogger {
    void recordEvent(String event);

    void recordEventIfValued(String event, String value);

    /** Records the event at most once a day. */
    void logEvent(String event);
}
