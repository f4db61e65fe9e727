/*
 * Image view that serves as the entry point to the app wall. It registers with AppWallRegistry on
 * creation, shows the icon from loaded AppInfo through Glide, and opens AppWallActivity on click.
 * A click does something only while AppWallSession holds app info; then it records an event, runs
 * the caller's listener and starts the activity.
 */
package com.solnetec.aw.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.solnetec.aw.analytics.Analytics;
import com.solnetec.appwall.loader.AppInfoListener;
import com.solnetec.appwall.loader.AppWallRegistry;
import com.solnetec.appwall.loader.AppWallSession;
import com.solnetec.appwall.model.AppInfo;

public class AppWallView extends AppCompatImageView
        implements AppInfoListener {

    private OnClickListener clickListener;

    public AppWallView(Context context) {
        this(context, null);
    }

    public AppWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AppWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // Registered through super, so the override below cannot replace it; that override only
        // stores the caller's listener in clickListener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppWallSession.getInstance().getAppInfo() != null) {
                    Analytics.getInstance().record("wall_click_entrance", "1");
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    Context context = getContext();
                    Intent intent = new Intent(context, AppWallActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        AppWallRegistry.addCallback(this);
    }


    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }

    // The external listener is invoked from the internal one, which also opens the wall.
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the view from AppWallRegistry's callbacks, paired with the
        // addCallback in initialize.
        AppWallRegistry.removeCallback(this);
    }

    @Override
    public void onLoaded(AppInfo info) {
        // A null info keeps the current image.
        if (info == null) return;
        setImageUrl(info.getIcon());
    }
}
