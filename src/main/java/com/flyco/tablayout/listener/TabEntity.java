package com.flyco.tablayout.listener;

import android.support.v4.app.Fragment;

public interface TabEntity {
	
	/**
	 * Tab的标题
	 * @return Tab的标题
	 */
    String getTitle();

    /**
     * Tab选中的图标
     * @return 选中图标
     */
    int getSelectedIcon();

    /**
     * Tab未选中时图标
     * @return 未选中图标
     */
    int getUnselectedIcon();

    /**
     * Tab未读数
     * @return 未读数
     */
    int getCount();

    /**
     * Tab的Fragment
     * @return Fragment
     */
    Class<? extends Fragment> getFragment();
}
