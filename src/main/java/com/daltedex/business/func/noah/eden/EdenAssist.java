/*
 * Supplies Eden with this app's settings and device data. It reports the account package as the
 * app name, the debug mode and both channel codes, and the server address from DavinciHelper with
 * HTTPS. Eden's save callback is forwarded to bbase usage recording, and the extra request
 * parameters carry the Android ID, package name, manifest meta-data string and GAID.
 */
package com.daltedex.business.func.noah.eden;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.MetaData;
import com.daltedex.business.utils.Utility;
import com.daltedex.business.utils.Utils;
import com.daltedex.eden.EdenAssistBase;
import com.daltedex.eden.EdenParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdenAssist extends EdenAssistBase {

    private Context mContext;


    public EdenAssist(Context context) {
        this.mContext = context;
    }

    @Override
    protected String getAppName() {
        return bbase.account().getPkg();
    }

    @Override
    protected Context getContext() {
        return mContext;
    }

    @Override
    protected String getCurrentIdentifier() {
        return Utils.getIdentifier(mContext);
    }

    @Override
    protected boolean isDebugMode() {
        return bbase.isDebug();
    }

    @Override
    protected void onInputError() {

    }

    @Override
    protected int getHttpPort() {
        return 80;
    }

    @Override
    protected String getServerAddress() {
        return DavinciHelper.getDomain();
    }

    @Override
    protected boolean useHttps() {
        return true;
    }

    @Override
    protected String getRecommendChannelCode() {
        return bbase.getRecommendChannelCode();
    }

    @Override
    protected String getChannelCode() {
        return bbase.getChannelCode();
    }

    /**
     * Each save is logged by its name and passed on with its map through recordNoFireBase.
     */
    @Override
    protected void saveActive(String s, Map map) {
        bbase.loge("EdenAssist saveActive->" + s);
        bbase.usage().recordNoFireBase(s, map);
    }

    /**
     * A new list is built on each call, so every value is read fresh; the order is android_id,
     * package_name, meta_data, then gaid.
     */
    @Override
    protected List<EdenParam> getOtherParams() {
        List<EdenParam> params = new ArrayList<>();
        EdenParam aid = new EdenParam();
        aid.setKey("android_id");
        aid.setValue(Utils.getAndroidID(bbase.app()));
        params.add(aid);

        EdenParam packageName = new EdenParam();
        packageName.setKey("package_name");
        packageName.setValue(bbase.app().getPackageName());
        params.add(packageName);

        EdenParam meta = new EdenParam();
        meta.setKey("meta_data");
        meta.setValue(MetaData.getAllMetaDataString(bbase.app()));
        params.add(meta);

        EdenParam gaid = new EdenParam();
        gaid.setKey("gaid");
        gaid.setValue(Utils.getGAID(bbase.app()));
        params.add(gaid);
        return params;
    }

    @Override
    public String getDID() {
        // DID and SSN are sent as empty strings, while SO carries the value from
        // Utility.getMncSim.
        return "";
    }

    @Override
    public String getSSN() {
        return "";
    }

    @Override
    public String getSO() {
        return Utility.getMncSim(bbase.app());
    }
}
