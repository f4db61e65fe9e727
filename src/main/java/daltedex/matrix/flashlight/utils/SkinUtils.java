package daltedex.matrix.flashlight.utils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.bean.SkinBean;
import daltedex.matrix.flashlight.common.SettingPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The torch page's skins: each has an id (its place in the list), a name, a picker icon, a theme
 * colour, a page background and the switch's "on" indicator. The chosen one is kept by SettingPrefs.
 */
public class SkinUtils {
    private static final List<SkinBean> SKINS = new ArrayList<>();

    static {
        SKINS.add(new SkinBean(0, "Classic", R.drawable.skin_icon_0, 0xffffc107, R.drawable.skin_bg_0, R.mipmap.skin_switch_0));
        SKINS.add(new SkinBean(1, "Ocean", R.drawable.skin_icon_1, 0xff2196f3, R.drawable.skin_bg_1, R.mipmap.skin_switch_1));
        SKINS.add(new SkinBean(2, "Forest", R.drawable.skin_icon_2, 0xff4caf50, R.drawable.skin_bg_2, R.mipmap.skin_switch_2));
        SKINS.add(new SkinBean(3, "Rose", R.drawable.skin_icon_3, 0xffe91e63, R.drawable.skin_bg_3, R.mipmap.skin_switch_3));
        SKINS.add(new SkinBean(4, "Violet", R.drawable.skin_icon_4, 0xff9c27b0, R.drawable.skin_bg_4, R.mipmap.skin_switch_4));
        SKINS.add(new SkinBean(5, "Sunset", R.drawable.skin_icon_5, 0xffff5722, R.drawable.skin_bg_5, R.mipmap.skin_switch_5));
        SKINS.add(new SkinBean(6, "Cyan", R.drawable.skin_icon_6, 0xff00bcd4, R.drawable.skin_bg_6, R.mipmap.skin_switch_6));
        SKINS.add(new SkinBean(7, "Lime", R.drawable.skin_icon_7, 0xff8bc34a, R.drawable.skin_bg_7, R.mipmap.skin_switch_7));
    }

    public static List<SkinBean> getSkinList() {
        return SKINS;
    }

    /**
     * An unknown id gives the first skin.
     */
    public static SkinBean getSkin(int id) {
        for (SkinBean skin : SKINS) {
            if (skin.id == id) {
                return skin;
            }
        }
        return SKINS.get(0);
    }

    public static int getSelectedSkinPosition() {
        return SKINS.indexOf(SettingPrefs.getCurrentSkin());
    }
}
