/*
 * Plain holder of one skin's id, name, icon resource, theme colour, background resource and
 * switch indicator resource; all fields are public and can be changed after construction.
 */
package daltedex.matrix.flashlight.bean;

public class SkinBean {

    public int id;

    public String name;

    public int iconResId;

    public int themeColor;

    public int backgroundResId;

    public int switchIndicatorResId;

    public SkinBean(int id, String name, int iconResId, int themeColor, int backgroundResId, int switchIndicatorResId) {
        this.id = id;
        this.name = name;
        this.iconResId = iconResId;
        this.themeColor = themeColor;
        this.backgroundResId = backgroundResId;
        this.switchIndicatorResId = switchIndicatorResId;
    }
}
