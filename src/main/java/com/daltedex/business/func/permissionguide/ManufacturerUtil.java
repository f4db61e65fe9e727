package com.daltedex.business.func.permissionguide;

import android.os.Build;

public class ManufacturerUtil {

    public static String getManufactory() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
