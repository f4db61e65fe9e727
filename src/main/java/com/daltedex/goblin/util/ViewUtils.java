/*
 * Walks a view hierarchy depth first, collecting the root and every descendant in pre-order, and
 * setClickListenerForAll uses that list to give all of them one shared click listener.
 */
package com.daltedex.goblin.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * View utility methods
 */
public class ViewUtils {

    /**
     * Assign the given click listener to the given rootView and the child views.
     */
    public static void setClickListenerForAll(View rootView, View.OnClickListener onClickListener) {
        // A null root is ignored; a null listener clears the click listeners of every collected
        // view.
        if (rootView != null) {
            for (View view : getAllViews(rootView)) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Order is root first, then each child followed by its own descendants: root, A, A's children,
     * B.
     */
    public static List<View> getAllViews(View rootView) {
        List<View> views = new ArrayList<>();
        views.add(rootView);
        if (rootView instanceof ViewGroup) {
            collectViews((ViewGroup) rootView, views);
        }
        return views;
    }

    /**
     * Appends to the caller's list in place, recursing once per nested group, so recursion depth
     * equals nesting depth.
     */
    public static void collectViews(ViewGroup root, List<View> views) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                collectViews((ViewGroup) child, views);
            }
        }
    }

}
