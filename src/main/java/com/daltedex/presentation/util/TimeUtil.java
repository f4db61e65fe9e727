package com.daltedex.presentation.util;

public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }
}
