/*
 * Plain holder of one skin's index, label, two icon resource ints and size; all fields are public
 * and can be changed after construction.
 */
package daltedex.matrix.flashlight.bean;

public class SkinBean {

    public int index;

    public String label;

    public int iconRes;

    public int pressedIconRes;

    public int width;

    public int height;

    public SkinBean(int index, String label, int iconRes, int pressedIconRes, int width, int height) {
        this.index = index;
        this.label = label;
        this.iconRes = iconRes;
        this.pressedIconRes = pressedIconRes;
        this.width = width;
        this.height = height;
    }
}
