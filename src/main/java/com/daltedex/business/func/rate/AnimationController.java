package com.daltedex.business.func.rate;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Starts the rate dialog's view animations: fades, and any animation as a way in or out, each
 * with a duration and a start offset.
 */
public class AnimationController {

    public Animation fadeIn(View view, int duration, long startOffset) {
        Animation anim = new AlphaAnimation(0f, 1f);
        baseIn(view, anim, duration, startOffset);
        return anim;
    }

    public Animation fadeOut(View view, int duration, int startOffset) {
        Animation anim = new AlphaAnimation(1f, 0f);
        baseOut(view, anim, duration, startOffset);
        return anim;
    }

    public void baseIn(View view, Animation anim, int duration, long startOffset) {
        anim.setDuration(duration);
        anim.setStartOffset(startOffset);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }

    public void baseOut(View view, Animation anim, int duration, long startOffset) {
        anim.setDuration(duration);
        anim.setStartOffset(startOffset);
        view.startAnimation(anim);
    }
}
