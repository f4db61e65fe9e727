package cn.daltedex.colibrow.incomingcall.listener;

import android.app.Activity;

/**
 * The call-show settings the library reads and writes; the app hands its implementation to
 * CallViewManager.setCallSettings.
 */
public interface ApplyListener {
    void setCallStyle(String style);

    String getCallStyle();

    void setCallShowState(boolean enable);

    boolean isCallShowState();

    String getCdnAddress();

    void activeRecord();

    void checkOverlayPermission();

    boolean hasOverlayPermission();

    int getDavinciId2();

    long getFirstStartTime(long defaultVal);

    boolean setFirstStartTime(long time);

    int getFlagShowState(String flagKey, int defaultVal);

    boolean setFlagShowState(String flagKey, int targetState);

    long getLastNotificationTime();

    void setLastNotificationTime(long time);

    int getCallStatus();

    void resetCallStatus();

    boolean shouldSkipGuide(Activity activity);

    /**
     * @return true when the apply was intercepted (e.g. a permission guide was opened instead)
     */
    boolean onApply(Activity activity);
}
