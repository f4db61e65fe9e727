/*
 * Tab description that TabFactory builds and hands out through listener.TabEntity, whose
 * methods getIndex, getFragment, getTitle, getUnselectedIcon and getSelectedIcon here return
 * index, fragment class, title, icon and selected icon.
 */
package daltedex.matrix.flashlight.bean;

import android.support.v4.app.Fragment;

public class TabEntity implements com.flyco.tablayout.listener.TabEntity {
    /**
     * Index and fragment class are final, while title and the two icons are public and can be
     * changed after construction.
     */
    private final int index;
    public String title;
    public int iconRes;
    public int selectedIconRes;
    private final Class<? extends Fragment> fragmentClass;

    public TabEntity(int index, String title, int iconRes, int selectedIconRes, Class<? extends Fragment> fragment) {
        this.index = index;
        this.title = title;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.fragmentClass = fragment;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Class<? extends Fragment> getFragment() {
        return fragmentClass;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getUnselectedIcon() {
        return iconRes;
    }

    @Override
    public int getSelectedIcon() {
        return selectedIconRes;
    }

    @Override
    public String toString() {
        return "{" + title + "#" + index + ":" + fragmentClass + "}";
    }
}
