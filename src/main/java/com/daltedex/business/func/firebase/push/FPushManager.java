/*
 * Lifecycle and test hooks for push handling, plus a setter for the notification small icon.
 */
package com.daltedex.business.func.firebase.push;

public interface FPushManager {

    /**
     * 初始化相关
     */
    void init();

    /**
     * 摧毁推送相关
     */
    void destroy();

    /**
     * 测试
     */
    void doTest();

    void setNotificationIcon(int icon);
}
