/*
 * Produces tinted copies of drawables. The int overload turns one color into a ColorStateList and
 * delegates; the list overload copies the drawable through mutableCopy, then sets the tint list on
 * the copy via DrawableCompat.
 */
package com.flyco.tablayout.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableTintUtils {

    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    /**
     * 图标着色
     * @param drawable 图标
     * @param colors 着色值
     * @return 着色后的图标结果集
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = mutableCopy(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * 图标副本
     * @param drawable 图标
     * @return 图标副本
     */
    private static Drawable mutableCopy(Drawable drawable) {
        final Drawable.ConstantState constantState = drawable.getConstantState();
        // Builds a new instance from the constant state when one exists, else wraps the given
        // drawable itself; mutate() keeps the tint from reaching other drawables that share that
        // state.
        final Drawable mutableDrawable = DrawableCompat.wrap(
                constantState != null ? constantState.newDrawable() : drawable)
                .mutate();
        return mutableDrawable;
    }
}
