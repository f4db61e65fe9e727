/*
 * Supplies the app wall library with its server address, taken from DavinciHelper's domain, and
 * with the token bbase holds, both read on each call.
 */
package com.daltedex.business.func.appwall;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.solnetec.appwall.api.Credentials;

public class BBaseAppWallAssist implements Credentials {
    @Override
    public String getServerUrl() {
        return DavinciHelper.getDomain();
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }
}
