/*
 * Serializable data holder for a list of OtsListBean entries, each a flat set of string settings
 * plus an int daily limit. Nothing here parses, validates or defaults values: getters hand back
 * exactly what setters stored. Numbers kept as strings must be parsed by the caller, and unset
 * fields read as null.
 */
package daltedex.matrix.flashlight.bean;

import java.io.Serializable;
import java.util.List;

public class InnerAdConfig implements Serializable {

    /**
     * Null until setOts_list is called, and toString then prints ots_list=null.
     */
    private List<OtsListBean> ots_list;

    /**
     * Returns the stored list itself, so changes made through it alter this config.
     */
    public List<OtsListBean> getOts_list() {
        return ots_list;
    }

    public void setOts_list(List<OtsListBean> ots_list) {
        this.ots_list = ots_list;
    }

    @Override
    public String toString() {
        // Delegates to the list's own toString, which in turn prints each OtsListBean.
        return "InnerAdConfig{" +
                "ots_list=" + ots_list +
                '}';
    }

    /**
     * Static nested, so it serializes on its own with no hidden reference to an outer
     * InnerAdConfig.
     */
    public static class OtsListBean implements Serializable {

        /**
         * The four click fields and the other string settings carry no format rules in this class;
         * any value, null included, is accepted.
         */
        private String click_Admob;
        private String click_Mopub;
        private String click_Facebook;
        private String ad_avoid;
        private String animation;
        private String ctr_add;
        private String ots_type;
        private String ots_app_name;
        private String click_default;
        /**
         * Start time, duration and interval are stored as text, not numbers, so a reader
         * converting them must handle values that fail to parse.
         */
        private String ots_start_time;
        private String ots_duration;
        private String ots_interval;
        /**
         * The only numeric field; it stays 0 when the setter is never called.
         */
        private int ots_daily_limit;

        public String getAd_avoid() {
            return ad_avoid;
        }

        public void setAd_avoid(String ad_avoid) {
            this.ad_avoid = ad_avoid;
        }

        public String getCtr_add() {
            return ctr_add;
        }

        public void setCtr_add(String ctr_add) {
            this.ctr_add = ctr_add;
        }

        public String getOts_type() {
            return ots_type;
        }

        public void setOts_type(String ots_type) {
            this.ots_type = ots_type;
        }

        public String getOts_app_name() {
            return ots_app_name;
        }

        public void setOts_app_name(String ots_app_name) {
            this.ots_app_name = ots_app_name;
        }

        public String getClick_default() {
            return click_default;
        }

        public void setClick_default(String click_default) {
            this.click_default = click_default;
        }

        public String getOts_start_time() {
            return ots_start_time;
        }

        public void setOts_start_time(String ots_start_time) {
            this.ots_start_time = ots_start_time;
        }

        public String getOts_duration() {
            return ots_duration;
        }

        public void setOts_duration(String ots_duration) {
            this.ots_duration = ots_duration;
        }

        public String getOts_interval() {
            return ots_interval;
        }

        public void setOts_interval(String ots_interval) {
            this.ots_interval = ots_interval;
        }

        public int getOts_daily_limit() {
            return ots_daily_limit;
        }

        public void setOts_daily_limit(int ots_daily_limit) {
            this.ots_daily_limit = ots_daily_limit;
        }

        public String getClick_Mopub() {
            return click_Mopub;
        }

        public void setClick_Mopub(String click_Mopub) {
            this.click_Mopub = click_Mopub;
        }

        public String getClick_Admob() {
            return click_Admob;
        }

        public void setClick_Admob(String click_Admob) {
            this.click_Admob = click_Admob;
        }

        public String getAnimation() {
            return animation;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }


        public String getClick_Facebook() {
            return click_Facebook;
        }

        public void setClick_Facebook(String click_Facebook) {
            this.click_Facebook = click_Facebook;
        }

        /**
         * Lists all thirteen fields in a fixed order unlike the declaration order; string values
         * are wrapped in single quotes and the daily limit is not.
         */
        @Override
        public String toString() {
            return "OtsListBean{" +
                    "ad_avoid='" + ad_avoid + '\'' +
                    ", ctr_add='" + ctr_add + '\'' +
                    ", ots_type='" + ots_type + '\'' +
                    ", ots_app_name='" + ots_app_name + '\'' +
                    ", click_default='" + click_default + '\'' +
                    ", ots_start_time='" + ots_start_time + '\'' +
                    ", ots_duration='" + ots_duration + '\'' +
                    ", ots_interval='" + ots_interval + '\'' +
                    ", ots_daily_limit=" + ots_daily_limit +
                    ", click_Mopub='" + click_Mopub + '\'' +
                    ", click_Admob='" + click_Admob + '\'' +
                    ", animation='" + animation + '\'' +
                    ", click_Facebook='" + click_Facebook + '\'' +
                    '}';
        }
    }


}
