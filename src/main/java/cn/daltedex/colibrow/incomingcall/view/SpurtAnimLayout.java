package cn.daltedex.colibrow.incomingcall.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Icons of the style spurting upwards from the bottom of the screen, one every few moments. */
public class SpurtAnimLayout extends FrameLayout {
    private static final int INTERVAL_MS = 300;
    private final int iconResId;
    private final Random random = new Random();
    private final List<Animator> running = new ArrayList<>();
    private boolean started;

    private final Runnable spawner = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            spurt();
            postDelayed(this, INTERVAL_MS);
        }
    };

    public SpurtAnimLayout(Context context, int iconResId) {
        super(context);
        this.iconResId = iconResId;
    }

    public void startAnim() {
        if (started) {
            return;
        }
        started = true;
        post(spawner);
    }

    public void stopAnim() {
        started = false;
        removeCallbacks(spawner);
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
    }

    private void spurt() {
        final ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconResId);
        int size = Math.max(1, Math.min(getWidth(), getHeight()) / 8);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(icon, params);
        float dx = (random.nextFloat() - 0.5f) * getWidth();
        float dy = -getHeight() * (0.5f + random.nextFloat() * 0.5f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(icon, "translationX", 0, dx),
                ObjectAnimator.ofFloat(icon, "translationY", 0, dy),
                ObjectAnimator.ofFloat(icon, "alpha", 1f, 0f));
        set.setDuration(1500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(icon);
            }
        });
        running.add(set);
        set.start();
    }
}
