/*
 * Acts as a thin facade for the rating dialog. Each setter writes its value into a package-level
 * static field of RateUtils, and showRateDialog(context, email) delegates to RateUtils, which
 * reads those fields while building the dialog. Because the state is static rather than per
 * instance, a setting persists and applies to every dialog shown afterwards until it is set again.
 * registerInstance lazily creates one shared instance and hands it to bbase.Ext.
 */
package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import java.util.Locale;

public class RateMangerImpl implements RateManger {
    /**
     * Guards creation of sInstance in registerInstance.
     */
    public static final Object lock = new Object();
    private static RateMangerImpl sInstance;

    public RateMangerImpl() {
    }

    /**
     * Creates the shared instance at most once, rechecking inside the lock so that two threads
     * racing past the first null check still build only one object. It registers with bbase.Ext on
     * every call, so repeated calls hand over the same instance again.
     */
    public static void registerInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new RateMangerImpl();
                }
            }
        }
        bbase.Ext.setRateManger(sInstance);
    }

    @Override
    public void doTest() {

    }

    @Override
    public void init() {

    }

    @Override
    public void showRateDialog(Context context, String email) {
        RateUtils.showRateDialog(context, email);
    }

    @Override
    public void showRateDialog(Context context, String email, DialogInterface.OnCancelListener listener) {

    }

    @Override
    public void setBackgroundResource(int background) {
        RateUtils.mBackground = background;
    }

    @Override
    public void setTitleText(String strTitle) {
        RateUtils.sTitleText = strTitle;
    }

    @Override
    public void setShortTitle(String shortTitle) {
        // Formats the title resource string with shortTitle under the default locale. This writes
        // the same field as setTitleText, so whichever of these setters runs last decides the
        // title.
        String appNameStringFormat = bbase.app().getResources().getString(R.string.rate_feature_dlg_title);
        RateUtils.sTitleText = String.format(Locale.getDefault(), appNameStringFormat, shortTitle);
    }

    @Override
    public void setTitleText(int resId) {
        // Resolves the resource id to a string through the application context, then stores it
        // like the string overload.
        setTitleText(bbase.app().getString(resId));
    }

    @Override
    public void setTitleColor(int color) {
        RateUtils.sTitleTextColor = color;
    }

    @Override
    public void setTitleTextSize(float size) {
        RateUtils.sTitleTextSize = size;
    }

    @Override
    public void setDescriptionText(int resId) {
        setDescriptionText(bbase.app().getString(resId));
    }

    @Override
    public void setDescriptionText(String strDescription) {
        RateUtils.sDescriptionText = strDescription;
    }

    @Override
    public void setDescriptionTextColor(int color) {
        RateUtils.sDescriptionTextColor = color;
    }

    @Override
    public void setDescriptionTextSize(float size) {
        RateUtils.sDescriptionTextSize = size;
    }

    @Override
    public void setStarResource(int normal, int light) {
        RateUtils.sStarResNormal = normal;
        RateUtils.sStarResHighlight = light;
    }

    @Override
    public void setFingerRes(int finger) {
        RateUtils.sFingerRes = finger;
    }

    @Override
    public void setStarMaskColor(int color) {
        RateUtils.sStarMaskColor = color;
    }

    @Override
    public void setCanShowStarDialog(boolean canShow) {
        // When false, RateUtils builds the plain layout and skips the star animation.
        RateUtils.sShowStarDialog = canShow;
    }

    @Override
    public void setVersionName(String version) {
        RateUtils.sVersionName = version;
    }

    @Override
    public void setFeedbackColorResource(int color) {
        // RateUtils treats -1 as no override. Any other value replaces the feedback button
        // background, and only in the star layout.
        RateUtils.sFeedbackBg = color;
    }

    @Override
    public void setOnRateClickListener(onRateClickListener listener) {
        // Listeners are held in static fields, so a new call replaces the previous listener for
        // every dialog. A listener stays referenced until it is replaced.
        RateUtils.onRateClickListener = listener;
    }

    @Override
    public void setOnStarClickListener(OnStarClickListener listener) {
        RateUtils.onStarClickListener = listener;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        RateUtils.onCancelListener = listener;
    }

    @Override
    public void destroy() {

    }
}
