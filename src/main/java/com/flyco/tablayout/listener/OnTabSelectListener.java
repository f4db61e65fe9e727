package com.flyco.tablayout.listener;

import android.view.View;

public interface OnTabSelectListener {
	/**
	 * 点击tab回调
	 * @param position 点击Tab位置
	 * @param tabView Tab View
     */
    void onTabSelect(int position, View tabView);

    /**
     * 重复点击tab回调，点击当前已选中
     * @param position 点击Tab位置
     * @param tabView Tab View
     */
    void onTabReselect(int position, View tabView);
}
