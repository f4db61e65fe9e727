/*
 * Declares the contract for configuring and showing a rating dialog: text, colour, size and image
 * setters that must be called before a show call, two show methods that take a context and a
 * feedback e-mail address, and listener interfaces that report which button or how many stars the
 * user picked.
 */
package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;

public interface RateManger {
    /**
     * Values passed to onRateClick: RATE_CLICK when the rate button is pressed, LATER_CLICK when
     * the later/feedback button is pressed.
     */
    int RATE_CLICK = 0;
    int LATER_CLICK = 1;

    void init();

    void setBackgroundResource(int background);

    void setTitleText(String strTitle);

    void setShortTitle(String shortTitle);

    void setTitleText(int resId);

    void setTitleColor(int color);

    void setTitleTextSize(float size);

    void setDescriptionText(int resId);

    void setDescriptionText(String strDescription);

    void setDescriptionTextColor(int color);

    void setDescriptionTextSize(float size);

    void setStarResource(int normal, int light);

    void setFingerRes(int finger);

    void setStarMaskColor(int color);

    /**
     * Chooses between the animated five-star dialog and the plain dialog.
     */
    void setCanShowStarDialog(boolean canShow);

    void setVersionName(String version);

    void setFeedbackColorResource(int color);

    void showRateDialog(Context context, String email);

    /**
     * @param cancelListener - The callback that will run.
     */
    void showRateDialog(Context context, String email, DialogInterface.OnCancelListener cancelListener);

    void setOnRateClickListener(onRateClickListener listener);

    void setOnStarClickListener(OnStarClickListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void destroy();

    void doTest();

    //listener.
    interface onRateClickListener {
        /**
         * index is RATE_CLICK or LATER_CLICK.
         */
        void onRateClick(int index);

    }

    interface OnStarClickListener {
        /**
         * star is a 1-based rating, from 1 up to the star count.
         */
        void onStarClick(int star);
    }
}
