package com.daltedex.business.func.hades;

/**
 * Started once the ad sources exist; no priority rules are configured for this app.
 */
public class HadesPriorityChecker {

    public static void startCheck() {
    }
}
