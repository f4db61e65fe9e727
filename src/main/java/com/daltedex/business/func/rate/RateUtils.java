/*
 * Builds and shows the rating dialog from static configuration fields that RateMangerImpl writes.
 * showRateDialog inflates either a five-star layout or a plain layout, depending on
 * sShowStarDialog. It applies the title, description and image overrides only when they differ
 * from their unset sentinels, then wires the rate and later buttons, positions the window and
 * shows it. Once the dialog is shown, doShowStarGuide fades the stars in one after another and
 * then loops a pulse on the fifth star and a bobbing finger. The rate button opens the store page
 * and the later button opens an e-mail chooser; each closes the dialog, notifies
 * onRateClickListener and records a usage event.
 */
package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.EmailChooser;
import com.daltedex.business.utils.OtherUtils;

public class RateUtils {
    /**
     * Sentinel marking mStartWidth and mStartHeight as unset.
     */
    private static final int SIZE_NONE = -1234;

    public static int mBackground;
    /**
     * Overwritten by each showRateDialog call and read later by feedBackUserVoice, so feedback
     * goes to the address of the most recent show.
     */
    static String sEmail;
    static int mStartWidth = SIZE_NONE;
    static int mStartHeight = SIZE_NONE;
    static int mStartRes;

    static String sTitleText;
    /**
     * The colour fields hold colour resource ids, which setTextColor resolves. For both colours
     * and sizes, 0 means keep the layout's value.
     */
    static int sTitleTextColor;
    static float sTitleTextSize;
    static String sDescriptionText;
    static int sDescriptionTextColor;
    static float sDescriptionTextSize;
    /**
     * -1 means keep the layout's drawable or background. sStarMaskColor is an actual colour value
     * passed to GradientDrawable.setColor, not a resource id.
     */
    static int sStarResNormal = -1;
    static int sStarResHighlight = -1;
    static int sFingerRes = -1;
    static int sStarMaskColor = -1;
    static int sFeedbackBg = -1;

    static String sVersionName;
    /**
     * Defaults to the star layout until it is disabled.
     */
    static boolean sShowStarDialog = true;

    //listener.
    static RateManger.onRateClickListener onRateClickListener;
    /**
     * Static callbacks shared by all dialogs; null means nothing is notified.
     */
    static RateManger.OnStarClickListener onStarClickListener;
    static DialogInterface.OnCancelListener onCancelListener;

    /**
     * Star indices run 0..4. The last star, at index 4, holds the rate button; a click on any of
     * the other stars switches the dialog to its feedback button.
     */
    private static final int STAR_COUNT = 5;
    private static final int FINGER_ANIM_DURATION = 500;
    /**
     * Star i starts fading in at i*300 ms. The fifth star therefore starts at 1200 ms and ends at
     * 1500 ms, which is when the looping pulse begins.
     */
    private static final int STAR_ANIM_DURATION = 300;

    public static void showRateDialog(final Context context, String email) {
        RateUtils.sEmail = email;
        final Dialog dialog = new Dialog(context, R.style.RateDialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The plain layout is always inflated and is replaced by the star layout when stars are
        // enabled.
        View view = inflater.inflate(R.layout.rate_us_feature_dlg, null);

        final View starRootView;
        LinearLayout starsPanel;
        if (canShowStarView()) {
            starRootView = inflater.inflate(R.layout.rate_us_star_dlg, null);
            view = starRootView;
            view.findViewById(R.id.title);

            ImageView fingerImage = (ImageView) starRootView.findViewById(R.id.guiding_rate_star_finger);
            setImageResource(fingerImage, sFingerRes);

            final Button feedback = (Button) starRootView.findViewById(R.id.guiding_rate_later_btn);
            if (sFeedbackBg != -1) {
                feedback.setBackgroundResource(sFeedbackBg);
            }

            // starsRoot and starsPanel refer to the same view; starsRoot is final so the click
            // listeners can capture it.
            final LinearLayout starsRoot = starsPanel = (LinearLayout) starRootView.findViewById(R.id.guiding_rate_stars_panel);
            for (int i = 0; i < STAR_COUNT; ++i) {
                // Each star is inflated separately and added at index i, so child order matches
                // the star index that the rate-button lookup and the guide animation rely on.
                View starView = LayoutInflater.from(context).inflate(R.layout.guiding_star_layout, null);
                setStarRes(starView);
                starsRoot.addView(starView, i);

                final LinearLayout finger = (LinearLayout) starRootView.findViewById(R.id.rate_star_finger);

                final int index = i;
                starView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stars 1 to 4 (index 0..3) hide the stars panel and the finger, hide this
                        // star's rate button and reveal the feedback button. Index 4 skips this,
                        // since its rate button carries its own listener.
                        if (index < (STAR_COUNT - 1)) {
                            finger.clearAnimation();

                            starsRoot.setVisibility(View.GONE);
                            finger.setVisibility(View.INVISIBLE);
                            finger.removeAllViews();

                            v.findViewById(R.id.guiding_rate_btn).setVisibility(View.GONE);
                            feedback.setVisibility(View.VISIBLE);
                        }

                        // Records one event per star for indices 0..3; index 4 falls to default
                        // and is recorded by the rate listener instead.
                        switch (index) {
                            case STAR_COUNT - 5:
                                bbase.usage().record("/B/RATE_STAR_CLICK_1", bbase.abtest().getAbtestAttr().getName());
                                break;
                            case STAR_COUNT - 4:
                                bbase.usage().record("/B/RATE_STAR_CLICK_2", bbase.abtest().getAbtestAttr().getName());
                                break;
                            case STAR_COUNT - 3:
                                bbase.usage().record("/B/RATE_STAR_CLICK_3", bbase.abtest().getAbtestAttr().getName());
                                break;
                            case STAR_COUNT - 2:
                                bbase.usage().record("/B/RATE_STAR_CLICK_4", bbase.abtest().getAbtestAttr().getName());
                                break;
                            default:
                                break;
                        }

                        // Reports a 1-based rating, so index 2 gives onStarClick(3). Index 4 is
                        // excluded here because the rate listener reports STAR_COUNT.
                        if (onStarClickListener != null && index <= STAR_COUNT - 2) {
                            onStarClickListener.onStarClick(index + 1);
                        }
                    }
                });
            }
        } else {
            // With stars disabled, starsPanel stays null, which later selects the plain layout's
            // rate button.
            starRootView = view;
            starsPanel = null;
        }

        // Unlike the description, the title is used without a null check, so the chosen layout
        // must contain this id.
        TextView title = (TextView) view.findViewById(R.id.guiding_rate_dlg_title);
        setText(title, sTitleText);
        setTextSize(title, sTitleTextSize);
        setTextColor(title, sTitleTextColor);

        TextView description = (TextView) view.findViewById(R.id.guiding_rate_dlg_description);
        if (description != null) {
            setText(description, sDescriptionText);
            setTextSize(description, sDescriptionTextSize);
            setTextColor(description, sDescriptionTextColor);
        }

        final View rate_btn;
        // In the star layout the rate button lives inside the fifth star view.
        if (starsPanel != null) {
            rate_btn = starsPanel.getChildAt(STAR_COUNT - 1).findViewById(R.id.guiding_rate_btn);
        } else {
            rate_btn = view.findViewById(R.id.guiding_rate_btn);
        }
        final View later_btn = view.findViewById(R.id.guiding_rate_later_btn);

        if (later_btn != null) {
            later_btn.setOnClickListener(getLaterListener(dialog, context));
        }

        if (rate_btn != null) {
            rate_btn.setOnClickListener(getRateListener(dialog, context));
        }

        dialog.setContentView(view);

        // Only a non-null listener is installed, so the dialog's default cancel behaviour is left
        // alone otherwise.
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        // Touches outside the window do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The star dialog is anchored to the top and pushed down by the offset; the plain dialog
        // keeps its default gravity and moves up by the same offset.
        if (canShowStarView()) {
            lp.gravity = Gravity.TOP;
            lp.y += context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        } else {
            lp.y -= context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        }

        window.setAttributes(lp);

        // Captures starsPanel in a final variable so the show listener can use it.
        final LinearLayout finalStarsRoot = starsPanel;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs after show so the views are laid out before the finger is repositioned to
                // the stars panel's bounds.
                RateUtils.doShowStarGuide(context, starRootView, finalStarsRoot);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bbase.usage().record("/B/RATE_CLOSE", bbase.abtest().getAbtestAttr().getName());
            }
        });
        // If show throws, the exception is swallowed and RATE_SHOW is not recorded, since the
        // record call comes after show.
        try {
            dialog.show();
            bbase.usage().record("/B/RATE_SHOW", bbase.abtest().getAbtestAttr().getName());
        } catch (Exception e) {
            //ignore this
        }
    }

    private static void doShowStarGuide(Context context, final View starRootView, final LinearLayout starsRoot) {
        // Does nothing for the plain layout, where starsRoot is null.
        if (canShowStarView()) {
            final AnimationController animCtlr = new AnimationController();

            for (int i = 0; i < STAR_COUNT; ++i) {
                long startOffset = i * STAR_ANIM_DURATION;

                // The highlighted foreground image of each star fades in with a staggered start
                // offset.
                Animation anim = animCtlr.fadeIn(starsRoot.getChildAt(i).findViewById(R.id.rate_star_h), STAR_ANIM_DURATION, startOffset);
                // Only the last star's animation gets a listener, so the looping guide starts once
                // all stars are visible.
                if ((STAR_COUNT - 1) == i) {
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            View rate_btn = starsRoot.getChildAt(STAR_COUNT - 1).findViewById(R.id.guiding_rate_btn);
                            if (sStarMaskColor != -1) {
                                // Recolours the circle drawable behind the rate button only when a
                                // mask colour was set.
                                GradientDrawable gradientDrawable1 = (GradientDrawable) rate_btn.getResources().getDrawable(R.drawable.rate_star_circle);
                                gradientDrawable1.setColor(sStarMaskColor);
                                rate_btn.setBackgroundDrawable(gradientDrawable1);
                            }

                            // Fades in with offset 0 and out with offset 500 ms, each repeating
                            // indefinitely, so the rate button pulses.
                            Animation maskAnim1 = animCtlr.fadeIn(rate_btn, FINGER_ANIM_DURATION, 0);
                            maskAnim1.setRepeatCount(Animation.INFINITE);

                            Animation maskAnim2 = animCtlr.fadeOut(rate_btn, FINGER_ANIM_DURATION, FINGER_ANIM_DURATION);
                            maskAnim2.setRepeatCount(Animation.INFINITE);

                            View finger = starRootView.findViewById(R.id.rate_star_finger);
                            View starRoot = starRootView.findViewById(R.id.guiding_rate_stars_panel);

                            // Stretches the finger container horizontally to the stars panel's
                            // left and right edges while keeping its own top and bottom.
                            finger.layout(starRoot.getLeft(), finger.getTop(), starRoot.getRight(), finger.getBottom());

                            int dy = context.getResources().getDimensionPixelOffset(R.dimen.rate_us_dlg_finger_delta_y);

                            // anim1 moves the finger up by dy and anim2 moves it back down. They
                            // are started 500 ms apart and both repeat, giving a continuous bob.
                            Animation anim1 = new TranslateAnimation(0, 0, 0, -dy);
                            Animation anim2 = new TranslateAnimation(0, 0, -dy, 0);
                            anim1.setRepeatCount(Animation.INFINITE);
                            anim2.setRepeatCount(Animation.INFINITE);

                            animCtlr.baseOut(finger, anim1, FINGER_ANIM_DURATION, 0);
                            animCtlr.baseIn(finger, anim2, FINGER_ANIM_DURATION, FINGER_ANIM_DURATION);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        }
    }

    private static boolean canShowStarView() {
        return sShowStarDialog;
    }

    /**
     * Action, be called when user click on the star button.
     *
     * @param dialog The dialog that shows on the screen.
     * @param context The context the dialog is shown in.
     */
    private static View.OnClickListener getRateListener(final Dialog dialog, final Context context) {
        // The store is opened before the dialog closes. The star callback and STAR_CLICK_5 apply
        // only in the star layout, where this button is the fifth star.
        return new View.OnClickListener() {
            public void onClick(View v) {
                doRateUsOnPlay(context);
                closeDlg(dialog);
                if (onRateClickListener != null) {
                    onRateClickListener.onRateClick(RateManger.RATE_CLICK);
                }

                if (canShowStarView()) {
                    bbase.usage().record("/B/RATE_STAR_CLICK_5", bbase.abtest().getAbtestAttr().getName());
                    if (onStarClickListener != null) {
                        onStarClickListener.onStarClick(STAR_COUNT);
                    }
                }
                bbase.usage().record("/B/RATE_RATE", bbase.abtest().getAbtestAttr().getName());
            }
        };
    }

    /**
     * Action, be called when user click on the feedback button.
     *
     * @param dialog The dialog that be showing on the screen.
     * @param context The context the dialog is shown in.
     */
    private static View.OnClickListener getLaterListener(final Dialog dialog, final Context context) {
        // Opens the feedback e-mail chooser, then closes the dialog and reports LATER_CLICK.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBackUserVoice(context);
                closeDlg(dialog);
                if (onRateClickListener != null) {
                    onRateClickListener.onRateClick(RateManger.LATER_CLICK);
                }
                bbase.usage().record("/B/RATE_LATER", bbase.abtest().getAbtestAttr().getName());
            }
        };
    }

    private static void closeDlg(Dialog dialog) {
        // Dismisses only a dialog that is still showing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Lets the user send feedback by e-mail.
     *
     * @param context The context to start the e-mail chooser from.
     */
    private static void feedBackUserVoice(Context context) {
        // Uses the e-mail and version name stored by the most recent show and setter calls.
        EmailChooser emailChooser = new EmailChooser(context, sEmail);
        emailChooser.setVersionName(sVersionName);
        emailChooser.show();
    }

    /**
     * Use this to send the users to the store page of this app as a response to a rating action.
     *
     * @param context The context to start the store from.
     */
    public static void doRateUsOnPlay(Context context) {
        // Targets the store page for the calling context's own package name.
        OtherUtils.startToStoreByPkg(context, context.getPackageName());
    }

    private static void setTextSize(TextView textView, float size) {
        // 0 means unset, so the layout's text size is kept.
        if (size != 0) {
            textView.setTextSize(size);
        }
    }

    private static void setText(TextView textView, String text) {
        // A null or empty text leaves the layout's text in place.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    private static void setTextColor(TextView textView, int color) {
        if (color != 0) {
            // color is a resource id and is resolved through the view's context.
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), color));
        }
    }

    public static void setImageResource(ImageView imageView, int drawableRes) {
        // -1 is the unset sentinel, so the layout's image is kept.
        if (drawableRes != -1) {
            imageView.setImageResource(drawableRes);
        }
    }

    private static void setStarRes(View starView) {
        // The normal image is the background, and the highlight image is the one doShowStarGuide
        // fades in.
        ImageView star_bg = (ImageView) starView.findViewById(R.id.rate_star_normal);
        ImageView star_foreground = (ImageView) starView.findViewById(R.id.rate_star_h);

        setImageResource(star_bg, sStarResNormal);
        setImageResource(star_foreground, sStarResHighlight);
    }
}
