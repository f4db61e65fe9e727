package com.daltedex.business.func.permissionguide;

import java.lang.reflect.Method;

/**
 * Per-manufacturer permission details.
 */
public class PermissionHelper {

    public static class SmartisanImpl {

        /**
         * The major part of the Smartisan OS version, such as "3." for 3.5.1; "" elsewhere.
         */
        public static String getVersion() {
            try {
                Class<?> properties = Class.forName("android.os.SystemProperties");
                Method get = properties.getMethod("get", String.class);
                String version = (String) get.invoke(null, "ro.smartisan.version");
                return version != null && version.length() >= 2 ? version.substring(0, 2) : "";
            } catch (Exception e) {
                return "";
            }
        }
    }
}
