/*
 * Adds usage tracing and skin tinting to the call-show preview fragment. Resume, pause and
 * visibility callbacks report start, end and visibility to the bbase tracer under the name from
 * getPageName, or the class's simple name when that returns null, so a subclass overrides
 * getPageName to rename its page. When preview images are bound, the frame stroke and the icon are
 * tinted with the current skin's theme colour, which is looked up once and then cached.
 */
package daltedex.matrix.flashlight.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.activity.BasePreviewFragment;
import cn.daltedex.colibrow.incomingcall.utils.CallLogUtils;

import com.daltedex.business.bbase;
import com.flyco.tablayout.util.DrawableTintUtils;

import daltedex.matrix.flashlight.bean.SkinBean;
import daltedex.matrix.flashlight.common.SettingPrefs;

public class BaseCallShowFragment extends BasePreviewFragment {

    private SkinBean skinBean;

    @Override
    public void onResume() {
        super.onResume();
        bbase.tracer().traceFragmentStart(getTraceName());
    }

    @Override
    public void onPause() {
        super.onPause();
        bbase.tracer().traceFragmentEnd(this, getTraceName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        bbase.tracer().traceFragmentIsVisibleToUser(this, getTraceName(), isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is inverted because the tracer takes a visible flag, so hiding through a
        // fragment transaction counts as becoming invisible.
        bbase.tracer().traceFragmentIsVisibleToUser(this, getTraceName(), !hidden);
    }

    private String getTraceName() {
        return getPageName() == null ? getClass().getSimpleName() : getPageName();
    }

    public String getPageName() {
        return null;
    }

    /**
     * Returns 0 and reports an error when no skin is found; only a non-null skin is cached, so a
     * failed lookup is tried again on the next call.
     */
    public int getThemeColor() {
        int skinColor = 0;
        if (null == skinBean) {
            skinBean = SettingPrefs.getCurrentSkin();
        }
        if (null != skinBean ) {
            skinColor = skinBean.themeColor;
        }else {
            CallLogUtils.reportError();
        }

        return skinColor;
    }

    @Override
    public void bindPreviewImages(ImageView ivFrame, ImageView ivIcon) {
        super.bindPreviewImages(ivFrame, ivIcon);
        int color = getThemeColor();
        applyThemeColor(ivFrame, ivIcon, color);
    }

    public void applyThemeColor(ImageView ivFrame, ImageView ivIcon, int color) {
        // Set the frame color
        GradientDrawable gd = (GradientDrawable) ivFrame.getBackground();
        gd.setStroke(2, color);

        // Set the icon color
        Drawable drawableIcon = ivIcon.getDrawable();
        ivIcon.setImageDrawable(DrawableTintUtils.tintDrawable(drawableIcon, color));
    }
}
