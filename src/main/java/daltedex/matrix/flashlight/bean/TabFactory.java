/*
 * Builds four tab entries from string and mipmap resources. The second entry is kept aside as
 * selectedTab and the other three go into an ordered list. swapTab trades the held-aside entry
 * with one in the list, so the list always has three entries and the set of four never changes.
 * Position-based getters check the range and return a fixed sentinel when it is out of bounds, and
 * newFragment turns an entry into a fresh Fragment by reflection.
 */
package daltedex.matrix.flashlight.bean;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.fragment.CallMainFragment;
import daltedex.matrix.flashlight.fragment.FlashLightFragment;
import daltedex.matrix.flashlight.fragment.ScreenLightFragment;
import daltedex.matrix.flashlight.fragment.SettingFragment;

import java.util.ArrayList;

public class TabFactory {

    private final ArrayList<com.flyco.tablayout.listener.TabEntity> tabs = new ArrayList<>();
    // tab kept out of the list; swapTab exchanges it with a listed one
    private com.flyco.tablayout.listener.TabEntity selectedTab;

    public TabFactory(Resources resources) {
        String[] tabTitle = {resources.getString(R.string.flashlight_tab), resources.getString(R.string.screenlight_tab), resources.getString(R.string.phoneshow_tab),
                resources.getString(R.string.setting_tab)};

        int[] tabIconRes = {
                R.mipmap.tab_icon_flash_light,
                R.mipmap.tab_icon_screen_light,
                R.mipmap.tab_icon_phone_show,
                R.mipmap.tab_icon_setting
        };

        int[] selectedTabIconRes = {
                R.mipmap.tab_icon_flash_light,
                R.mipmap.tab_icon_screen_light,
                R.mipmap.tab_icon_phone_show,
                R.mipmap.tab_icon_setting
        };

        // A generic array cannot be created directly, so a raw Class array is cast; the four
        // arrays are read in parallel by position.
        Class<? extends Fragment>[] fragmentClass = (Class<? extends Fragment>[]) new Class[]{
                FlashLightFragment.class,
                ScreenLightFragment.class,
                CallMainFragment.class,
                SettingFragment.class
        };

        for (int i = 0; i < tabTitle.length; i++) {
            Log.w("vz-TabEntityMgr", "Tab: " + i + ", " + tabTitle[i]);

            if (i == 1) {
                // Indexes are one-based: titles 0 to 3 get indexes 1 to 4, so the list starts as
                // indexes 1, 3, 4 with index 2 held aside.
                selectedTab = createTabEntity(i + 1, tabTitle[i], tabIconRes[i], selectedTabIconRes[i], fragmentClass[i]);
            } else {
                tabs.add(createTabEntity(i + 1, tabTitle[i], tabIconRes[i], selectedTabIconRes[i], fragmentClass[i]));
            }
        }
    }

    /**
     * Starting from list 1, 3, 4 with 2 aside, swapTab(0) gives list 2, 3, 4 with 1 aside, and an
     * invalid position leaves both unchanged. The same live list is returned either way.
     */
    public ArrayList<com.flyco.tablayout.listener.TabEntity> swapTab(int position) {
        if (!isValidIndex(position)) {
            return tabs;
        }

        com.flyco.tablayout.listener.TabEntity tabEntity = tabs.get(position);
        tabs.set(position, selectedTab);
        selectedTab = tabEntity;
        return tabs;
    }

    private static TabEntity createTabEntity(int index, String title, int iconRes, int selectedIconRes, Class<? extends Fragment> fragment) {
        return new TabEntity(index, title, iconRes, selectedIconRes, fragment);
    }

    private boolean isValidIndex(int position) {
        return position >= 0 && position < getTabCount();
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Out-of-range positions give an empty title here, -1 from getTabIndex and null from getTab.
     */
    public String getTabTitle(int position) {
        if (!isValidIndex(position)) {
            return "";
        }
        return tabs.get(position).getTitle();
    }

    public int getTabIcon(int position) {
        if (!isValidIndex(position)) {
            return -1;
        }
        return tabs.get(position).getUnselectedIcon();
    }

    public int getTabIndex(int position) {
        if (!isValidIndex(position)) {
            return -1;
        }
        return tabs.get(position).getIndex();
    }

    public com.flyco.tablayout.listener.TabEntity getTab(int position) {
        if (!isValidIndex(position)) {
            return null;
        }
        return tabs.get(position);
    }

    public int getSelectedTabIcon() {
        return selectedTab.getSelectedIcon();
    }

    public static Fragment newFragment(com.flyco.tablayout.listener.TabEntity tabEntity) {
        try {
            return (Fragment) tabEntity.getFragment().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure, so a null Fragment is never returned; the
        // entry's class needs an accessible no-argument constructor.
        throw new RuntimeException("newFragment error index " + tabEntity.getFragment());
    }

    public ArrayList<com.flyco.tablayout.listener.TabEntity> getTabs() {
        return tabs;
    }
}
