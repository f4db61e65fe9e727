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
     * Tab的序号
     * @return 序号
     */
    int getIndex();

    /**
     * Tab的Fragment
     * @return Fragment
     */
    Class<? extends Fragment> getFragment();
}
