/*
 * A guide overlay that shows a finger image sliding back and forth between two arrows, either
 * horizontally or vertically, to hint at a swipe. The constructor reads the orientation attribute
 * and inflates the matching layout, which picks the arrow and finger views. startAnimations builds
 * and runs three infinitely repeating animators. pauseAnimations ends them, and releaseAnimations
 * ends them and drops them along with their listeners.
 */
package daltedex.matrix.flashlight.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.R;

public class FingerGuideView extends LinearLayout {
    private View guideView;
    /**
     * Set from the first styleable attribute before any inflation; true selects the horizontal
     * layout and ids.
     */
    private boolean horizontal = true;
    private ImageView arrowStart, arrowEnd, fingerView;
    private ObjectAnimator fingerAnimator, arrowStartAnimator, arrowEndAnimator;
    private OnAnimationEndListener animationEndListener;

    public FingerGuideView(Context context) {
        this(context,null);
    }

    public FingerGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FingerGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FingerGuideView);
        // Index 0 of the FingerGuideView styleable is read as the orientation flag, defaulting to
        // horizontal when absent.
        horizontal = a.getBoolean(0,true);
        bbase.loge("横向还是竖直：" + horizontal);
        // The TypedArray is recycled right after reading, before any view work.
        a.recycle();
        inflateGuide(context);
    }

    private void inflateGuide(Context context) {
        if (horizontal) {
            guideView = View.inflate(context,R.layout.horizontal_guide_view,null);
        } else {
            guideView = View.inflate(context,R.layout.vertical_guide_view,null);
        }
        // The inflated layout is added as the only child of this LinearLayout. The ids below must
        // exist in whichever layout was chosen.
        addView(guideView);

        if (horizontal) {
            arrowStart = (ImageView) guideView.findViewById(R.id.arrow_left);
            arrowEnd = (ImageView) guideView.findViewById(R.id.arrow_right);
            fingerView = (ImageView) guideView.findViewById(R.id.finger_up);
        } else {
            arrowStart = (ImageView) guideView.findViewById(R.id.arrow_top);
            arrowEnd = (ImageView) guideView.findViewById(R.id.arrow_bottom);
            fingerView = (ImageView) guideView.findViewById(R.id.finger_right);
        }
    }

    /**
     * Each call creates new animators and overwrites the fields, so the earlier instances are no
     * longer reachable through this view.
     */
    public void startAnimations() {
        if (horizontal) {
            // The finger moves 80 pixels along the swipe axis and back within each one-second
            // cycle.
            fingerAnimator = ObjectAnimator.ofFloat(fingerView,"translationX",0F,80.0F,0F);
            fingerAnimator.setDuration(1000);
            fingerAnimator.setRepeatCount(ValueAnimator.INFINITE);
            fingerAnimator.setRepeatMode(ValueAnimator.REVERSE);
        } else {
            fingerAnimator = ObjectAnimator.ofFloat(fingerView,"translationY",0F,80.0F,0F);
            fingerAnimator.setDuration(1000);
            fingerAnimator.setRepeatCount(ValueAnimator.INFINITE);
            fingerAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        // The two arrows pulse in opposite phase: the start arrow dims while the end arrow
        // brightens.
        arrowStartAnimator = ObjectAnimator.ofFloat(arrowStart,"alpha",1.0f,0.3f,1.0f);
        arrowStartAnimator.setDuration(1000);
        arrowStartAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arrowStartAnimator.setRepeatMode(ValueAnimator.REVERSE);

        arrowEndAnimator = ObjectAnimator.ofFloat(arrowEnd,"alpha",0.3f,1.0f,0.3f);
        arrowEndAnimator.setDuration(1000);
        arrowEndAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arrowEndAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Every animator repeats forever, so this end callback fires only when the animator is
        // stopped with end(), as in pauseAnimations or releaseAnimations.
        arrowEndAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fingerAnimator.start();
        arrowStartAnimator.start();
        arrowEndAnimator.start();
    }

    /**
     * Despite the name, this calls end(), which jumps each animation to its final value and fires
     * the end listener. It is a no-op for animators that were never created.
     */
    public void pauseAnimations() {
        if (fingerAnimator != null) {
            fingerAnimator.end();
        }
        if (arrowStartAnimator != null) {
            arrowStartAnimator.end();
        }
        if (arrowEndAnimator != null) {
            arrowEndAnimator.end();
        }
    }

    public void setAnimationEndListener (OnAnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public void releaseAnimations() {
        if (fingerAnimator != null) {
            // end() runs before the listeners are removed, so the end listener is still notified
            // during release.
            fingerAnimator.end();
            fingerAnimator.removeAllListeners();
            fingerAnimator = null;
        }
        if (arrowStartAnimator != null) {
            arrowStartAnimator.end();
            arrowStartAnimator.removeAllListeners();
            arrowStartAnimator = null;
        }
        if (arrowEndAnimator != null) {
            arrowEndAnimator.end();
            arrowEndAnimator.removeAllListeners();
            arrowEndAnimator = null;
        }
    }
}
