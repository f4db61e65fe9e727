/*
 * Connects a CommonTabLayout to a TabFactory built from app resources. The constructor pushes the
 * factory's tabs into the layout, and the position-based getters let a pager adapter take
 * fragments, ids, titles and icons from the same factory. Reselecting the first tab opens a small
 * popup above it. Tapping the popup asks the factory to swap tab 0, tells the OnTabResetListener,
 * and reloads the layout with the returned tab list.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.daltedex.business.bbase;
import com.flyco.tablayout.CommonTabLayout;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.bean.TabFactory;

import java.util.ArrayList;

/**
 * TabFactory manager Tab specific logic
 * This class Controls Fragments and provides tab creation methods
 */
public class TabPagerHelper {
    /**
     * Single source of tab data for the layout and for every getter below.
     */
    private final TabFactory tabFactory;
    private CommonTabLayout tabLayout;
    private OnTabResetListener resetListener;


    public TabPagerHelper(CommonTabLayout tabLayout, Resources resources) {
        this.tabLayout = tabLayout;

        tabFactory = new TabFactory(resources);

        tabLayout.setTabData(tabFactory.getTabs());
    }

    public int getTabCount() {
        return tabFactory.getTabCount();
    }

    public Fragment getFragment(int position) {
        com.flyco.tablayout.listener.TabEntity tab = tabFactory.getTab(position);
        // A null tab for the position becomes a RuntimeException instead of a null fragment.
        if (tab != null)
            return TabFactory.newFragment(tab);
        else
            throw new RuntimeException("MainTabDelegate.getFragment i " + position + " is invalid");
    }

    public boolean isTabFragment(Fragment fragment) {
        for (com.flyco.tablayout.listener.TabEntity tab: tabFactory.getTabs()) {
            // The comparison is on the exact class, so a subclass of a tab's fragment class does
            // not count.
            if (fragment.getClass() == tab.getFragment()) {
                return true;
            }
        }
        return false;
    }

    public long getItemId(int position) {
        return tabFactory.getTabIndex(position);
    }

    public String getTabTitle(int position) {
        return tabFactory.getTabTitle(position);
    }

    public int getTabIcon(int position) {
        return tabFactory.getTabIcon(position);
    }

    public void setTabListener(final com.flyco.tablayout.listener.OnTabSelectListener listener) {
        // The given listener is called unchanged and must not be null; the wrapper only adds the
        // popup when position 0 is reselected.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position, View tabView) {
                listener.onTabSelect(position, tabView);
            }

            @Override
            public void onTabReselect(int position, View tabView) {
                listener.onTabReselect(position, tabView);
                bbase.log("vz-MainTabDelegate", "onTabReselect "+position);
                if (position == 0) {
                    showPopup(tabView);
                }
            }
        });
    }

    public void setPopupCallback(OnTabResetListener callback) {
        resetListener = callback;
    }

    private View createPopupView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.popup_tab, null);
        ImageView imageView = (ImageView) root.findViewById(R.id.popup_tab_image);
        imageView.setImageResource(tabFactory.getSelectedTabIcon());
        return root;
    }

    private void showPopup(View tabView) {
        final PopupWindow popupWindow = new PopupWindow(tabView.getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background set lets a touch outside dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation);
        int colorId = ContextCompat.getColor(tabView.getContext(), R.color.background_app);
        popupWindow.setBackgroundDrawable(new ColorDrawable(colorId));
        View contentView = createPopupView(tabView.getContext());
        popupWindow.setContentView(contentView);

        // Measuring before showing gives the content size needed for the offsets below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        // showAsDropDown places the popup under the anchor, so moving up by the tab height plus
        // the popup height puts it above the tab: a 56px tab and a 40px popup give -96. The x
        // offset centres it: a 200px tab and an 80px popup give 100 - 40 = 60.
        int yoff = -tabView.getHeight() - popupHeight;
        popupWindow.showAsDropDown(tabView, (tabView.getWidth() / 2) - (popupWidth / 2), yoff);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The reset listener runs after the swap but before the layout receives the new
                // list.
                ArrayList<com.flyco.tablayout.listener.TabEntity> tabEntities = tabFactory.swapTab(0);
                if (resetListener != null) {
                    resetListener.onTabReset();
                }
                tabLayout.setTabData(tabEntities);
            }
        });
    }

    public interface OnTabResetListener {
        void onTabReset();
    }
}
