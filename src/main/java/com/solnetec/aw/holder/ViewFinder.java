/*
 * Contract for supplying an item layout id and finding its banner, title and description views.
 */
package com.solnetec.aw.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ViewFinder {

    public int getLayoutId();

    public ImageView findBanner(View view);

    public TextView findTitle(View view);

    public TextView findDescription(View view);
}
