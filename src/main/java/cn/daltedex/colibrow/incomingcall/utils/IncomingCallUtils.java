package cn.daltedex.colibrow.incomingcall.utils;

import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

/**
 * Puts the incoming-call screen back to its resting state: a call window still on screen goes.
 */
public class IncomingCallUtils {

    public static void reset() {
        if (CallViewManager.showing) {
            CallViewManager.getInstance(null).dismiss();
        }
    }
}
