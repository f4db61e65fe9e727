// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib, not served): a tab bar of the tabs it is given, selection callbacks, badges.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.listener.TabEntity;
import com.flyco.tablayout.util.DrawableTintUtils;
import com.flyco.tablayout.util.MsgBadgeHelper;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int TEXT_UNSELECTED = 0xff757575;
    private final ArrayList<TabEntity> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private int indicatorColor = 0xff2196f3;
    private int iconTintColor = 0xff2196f3;
    private boolean tintMode;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<? extends TabEntity> tabEntities) {
        tabs.clear();
        tabs.addAll(tabEntities);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private View createTab(final int position) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setTag("icon");
        int size = dp(24);
        column.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setTag("title");
        title.setText(tabs.get(position).getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // As wide as its label: a column's default width would be the icon's.
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        column.setId(View.generateViewId());
        tab.addView(column, columnParams);

        MsgView msg = new MsgView(context);
        msg.setTag("msg");
        msg.setVisibility(GONE);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(dp(7), dp(7));
        msgParams.addRule(RelativeLayout.RIGHT_OF, column.getId());
        msgParams.addRule(RelativeLayout.ALIGN_TOP, column.getId());
        tab.addView(msg, msgParams);

        ImageView badge = new ImageView(context);
        badge.setTag("badge");
        badge.setVisibility(GONE);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(dp(14), dp(14));
        badgeParams.addRule(RelativeLayout.RIGHT_OF, column.getId());
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, column.getId());
        tab.addView(badge, badgeParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position, v);
                } else if (listener != null) {
                    listener.onTabReselect(position, v);
                }
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < tabs.size(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == currentTab;
            TabEntity entity = tabs.get(i);
            ImageView icon = (ImageView) tab.findViewWithTag("icon");
            Drawable drawable = getResources().getDrawable(selected ? entity.getSelectedIcon() : entity.getUnselectedIcon());
            if (tintMode && selected) {
                drawable = DrawableTintUtils.tintDrawable(drawable, iconTintColor);
            }
            icon.setImageDrawable(drawable);
            ((TextView) tab.findViewWithTag("title")).setTextColor(selected ? indicatorColor : TEXT_UNSELECTED);
            tab.setSelected(selected);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        updateTabs();
    }

    public void setTintMode(boolean tintMode) {
        this.tintMode = tintMode;
        updateTabs();
    }

    public void setIconTintColor(int iconTintColor) {
        this.iconTintColor = iconTintColor;
        updateTabs();
    }

    /** Hides the picture badge of a tab. */
    public void hideImageBadge(int position) {
        View badge = badgeView(position, "badge");
        if (badge != null) badge.setVisibility(GONE);
    }

    /** Shows a picture badge of a tab. */
    public void showImageBadge(int position, int drawableRes) {
        ImageView badge = (ImageView) badgeView(position, "badge");
        if (badge != null) {
            badge.setImageResource(drawableRes);
            badge.setVisibility(VISIBLE);
        }
    }

    /** Shows the red dot of a tab. */
    public void showDot(int position) {
        MsgBadgeHelper.showMsg((MsgView) badgeView(position, "msg"), 0);
    }

    /** Hides the red dot of a tab. */
    public void hideMsg(int position) {
        View msg = badgeView(position, "msg");
        if (msg != null) msg.setVisibility(GONE);
    }

    private View badgeView(int position, String tag) {
        if (position < 0 || position >= getChildCount()) return null;
        return getChildAt(position).findViewWithTag(tag);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
