package cn.daltedex.colibrow.incomingcall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** The "Technology" style: rings of arcs turning around the caller's avatar. */
public class TechnologicalAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public TechnologicalAnimationView(Context context) {
        this(context, null);
    }

    public TechnologicalAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFF00E5FF);
    }

    public void startAnim() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 3f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        for (int ring = 0; ring < 3; ring++) {
            float r = radius * (1 + ring * 0.25f);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            float start = (ring % 2 == 0 ? angle : -angle) + ring * 40;
            canvas.drawArc(oval, start, 90, false, paint);
            canvas.drawArc(oval, start + 180, 90, false, paint);
        }
    }
}
