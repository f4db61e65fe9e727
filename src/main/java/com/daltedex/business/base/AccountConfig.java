package com.daltedex.business.base;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The app's account with the framework: package, ad materials by davinci id, A/B groups,
 * attribution and usage settings. It ships as res/raw/bbase_account.json.
 */
public class AccountConfig {
    private String pkg;
    private MaterialsBean material;
    private List<AbtestBean> abtest;
    private AppsflyerBean appsflyer;
    private UsageBean usage;

    public static AccountConfig load(Context context) {
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.bbase_account), "UTF-8")) {
            return new Gson().fromJson(reader, AccountConfig.class);
        } catch (Exception e) {
            throw new IllegalStateException("bbase account config unreadable", e);
        }
    }

    /**
     * A material needs a davinci id above 0 and a type to be set up for this app.
     */
    public static boolean isMaterialCanUse(MaterialBean bean) {
        return bean != null && bean.getDavinciId() > 0 && !TextUtils.isEmpty(bean.getType());
    }

    public String getPkg() {
        return pkg;
    }

    public MaterialsBean getMaterial() {
        return material;
    }

    public List<AbtestBean> getAbtest() {
        return abtest;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public UsageBean getUsage() {
        return usage;
    }

    public static class MaterialsBean {
        private MaterialBean enterskip;
        private MaterialBean exit;
        private MaterialBean luckwind;
        private List<MaterialBean> others;

        public MaterialBean getEnterskip() {
            return enterskip;
        }

        public MaterialBean getExit() {
            return exit;
        }

        public MaterialBean getLuckwind() {
            return luckwind;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }
    }

    public static class MaterialBean {
        private int davinciId;
        private String type;
        private String loadCount;
        private String bannerSize;

        public int getDavinciId() {
            return davinciId;
        }

        public String getType() {
            return type;
        }

        public String getLoadCount() {
            return loadCount;
        }

        public String getBannerSize() {
            return bannerSize;
        }
    }

    public static class AbtestBean {
        private String name;
        private int widget;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getWidget() {
            return widget;
        }

        public void setWidget(int widget) {
            this.widget = widget;
        }
    }

    public static class AppsflyerBean {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }

    public static class UsageBean {
        private String usage_type;

        public String getUsage_type() {
            return usage_type;
        }
    }
}
