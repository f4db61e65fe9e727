/*
 * Implements ViewFinder for any layout given by id. It finds the three views by the fixed ids
 * banner, title and description, so the layout must define those ids for each part to show.
 */
package com.solnetec.aw.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnetec.appwall.R;

public class LayoutViewFinder implements ViewFinder {

    private int layoutId;

    public LayoutViewFinder(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public ImageView findBanner(View view) {
        // findViewById returns null when the layout lacks the id, and the adapter skips null
        // views.
        return view.findViewById(R.id.banner);
    }

    @Override
    public TextView findTitle(View view) {
        return view.findViewById(R.id.title);
    }

    @Override
    public TextView findDescription(View view) {
        return view.findViewById(R.id.description);
    }
}
