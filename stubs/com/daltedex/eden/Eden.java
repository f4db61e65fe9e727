// Stand-in for the maker's Eden activation library (not served): no server, so activation fails and no token comes.
package com.daltedex.eden;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Eden {
    private static EdenAssistBase sAssist;
    private static ActivateType sActivateType;

    public static void init(EdenAssistBase assist) {
        sAssist = assist;
    }

    public static void setActivateType(ActivateType type, Context context) {
        sActivateType = type;
    }

    public static void activate(Context context, EdenListener listener) {
        fail(listener);
    }

    public static void requestToken(Context context, EdenListener listener) {
        fail(listener);
    }

    /** No server answers: the result arrives on the main looper as a network reply would. */
    private static void fail(final EdenListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onActivateResult(false);
            }
        });
    }
}
