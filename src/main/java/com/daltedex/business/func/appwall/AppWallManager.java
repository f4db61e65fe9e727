/*
 * Contract for starting the app wall and asking it to load data.
 */
package com.daltedex.business.func.appwall;

public interface AppWallManager {

    /**
     * 初始化
     */
    void init();

    /**
     * 请求数据
     */
    void requestData();
}
