/*
 * A full-size view that draws a white filled circle in its centre, whose radius the user changes
 * by dragging vertically. layout fixes the size-derived limits, each drag step updates
 * verticalRate, setRadiusRate turns the rate into a radius and redraws, and the listener is told
 * the new rate. Once the rate reaches 1, the view floods entirely with the colour instead of
 * drawing a circle.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CircleLightView extends View {
    /**
     * maxRadius is the full shorter side, not half of it, so the circle overflows the view before
     * the rate reaches 1.
     */
    private float radius, maxRadius;
    private int width, height;
    private int color = Color.WHITE;
    private Paint paint;
    /**
     * Both rates start at 0.35, matching the initial radius of maxRadius * 0.35 set in onLayout.
     */
    private float horizontalRate = 0.35f, verticalRate = 0.35f;
    /**
     * Static, so these values are shared by every instance and hold whatever the most recently
     * laid-out view computed.
     */
    private static float regionWidth, regionHeight;
    private float downX, downY;
    private static float touchSlop;

    public CircleLightView(Context context) {
        this(context, null);
    }

    public CircleLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        maxRadius = Math.min(height, width) ;
        radius = maxRadius * 0.35f;
        // Uses integer arithmetic before the float assignment. A 1920-pixel-tall view gives
        // 1920*3/5 = 1152.
        regionWidth = width * 3/5 ;
        regionHeight = height * 3/5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rate 1 makes radius equal maxRadius, which takes the flood-fill branch.
        if (radius < maxRadius) {
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        } else {// 半径达到最大时直接铺满颜色
            canvas.drawColor(color);
        }
    }

    private void setRadiusRate(float rate) {
        radius = maxRadius * rate;
        invalidate();
    }

    public float getCurrentHorizontalRate() {
        return horizontalRate;
    }

    public float getCurrentVerticalRate() {
        return verticalRate;
    }

    public void setCurrentHorizontalRate(float rate) {
        // Values outside [0,1] are clamped, but the radius is redrawn only in the in-range branch.
        if (rate > 1) {
            horizontalRate = 1;
        } else if (rate < 0) {
            horizontalRate = 0;
        } else {
            horizontalRate = rate;
        }
    }

    public void setCurrentVerticalRate(float rate) {
        if (rate > 1) {
            verticalRate = 1;
        } else if (rate < 0) {
            verticalRate = 0;
        } else {
            verticalRate = rate;
            setRadiusRate(verticalRate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float disX = x - downX;
                float disY = y - downY;
                // Dragging up (negative disY) increases the rate. With regionHeight 1152, a
                // 115.2-pixel upward drag adds 0.1.
                verticalRate -= disY/regionHeight;
                if (verticalRate <= 0) {
                    verticalRate = 0;
                }
                if (verticalRate > 1) {
                    verticalRate = 1;
                }
                setRadiusRate(verticalRate);
                if (fingerMoveListener != null) {
                    fingerMoveListener.onFingerMove(verticalRate);
                }
                // downY moves to the current point after each step, so every MOVE applies only the
                // delta since the previous event.
                downY = y;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the MOVE stream coming after DOWN.
        return true;
    }

    private OnFingerMoveListener fingerMoveListener;

    public void setOnFingerMoveListener(OnFingerMoveListener listener) {
        this.fingerMoveListener = listener;
    }

    public interface OnFingerMoveListener {
        void onFingerMove(float rate);
    }
}
