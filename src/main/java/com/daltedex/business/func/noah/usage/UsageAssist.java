/*
 * Supplies the Usage library's UsageAssistBase hooks from app-wide bbase state: the debug flag,
 * the token, the application context, and DavinciHelper's domain on fixed HTTP port 80. An invalid
 * token starts a new activation through Activator.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.usage.UsageAssistBase;

public class UsageAssist extends UsageAssistBase {
    /**
     * The context argument is not stored; getContext returns bbase.app() instead.
     */
    public UsageAssist(Context context) {
    }

    @Override
    protected boolean isDebugMode() {
        return bbase.isDebug();
    }

    @Override
    protected String getToken() {
        return bbase.getToken();
    }

    @Override
    protected void onTokenInvalid() {
        Activator.getInstance(bbase.app()).activate();
    }

    @Override
    protected void onStrategyUpdate(boolean shouldDelete) {
    }

    @Override
    protected Context getContext() {
        return bbase.app();
    }

    @Override
    protected String getServerAddress() {
        return DavinciHelper.getDomain();
    }

    @Override
    protected int getHttpPort() {
        return 80;
    }
}
