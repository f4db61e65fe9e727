/*
 * Mutable bean pairing an app's display name and package name with a selection flag and its
 * ApplicationInfo. It declares no constructor, so the strings and ApplicationInfo start null and
 * selected starts false until the setters run.
 */
package daltedex.matrix.flashlight.bean;

import android.content.pm.ApplicationInfo;

public class AppInfo {

    private String appName;
    private String packageName;
    private boolean selected;
    private ApplicationInfo appInfo;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * The upper-case first letter of the name, or "#" when it does not start with A to Z.
     */
    public String getIndexLetter() {
        if (appName != null && appName.length() > 0) {
            char c = Character.toUpperCase(appName.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }
}
