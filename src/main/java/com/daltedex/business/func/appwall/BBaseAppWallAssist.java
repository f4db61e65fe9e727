package com.daltedex.business.func.appwall;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.solnetec.aw.api.AppWallAssist;

public class BBaseAppWallAssist implements AppWallAssist {
    @Override
    public String getServerUrl() {
        return DavinciHelper.getDomain();
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }
}
