/*
 * A vertical toggle drawn from bitmaps: a background, a sliding key, and an on or off indicator.
 * The view sizes itself to the background, and onDraw places the key at the top when on or at the
 * bottom when off, shifted by offset during a drag. onTouchEvent turns vertical drags into offset
 * and, on release, either snaps back or flips switchOn. A plain tap goes through the superclass to
 * onClick, which flips the state directly; both paths notify the OnChangeListener.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import daltedex.matrix.flashlight.R;

public class VerticalSwitchButton extends View implements View.OnClickListener {

    // views
    private Bitmap backgroundBitmap, keyBitmap, indicatorOnBitmap, indicatorOffBitmap;

    /**
     * State controller
     */
    private float touchY = 0;
    private boolean switchOn = true;
    private float touchDownY = 0;
    /**
     * Drag distance in pixels from the touch-down point, clamped to plus or minus slideRange; a
     * positive value moves the key down from the on position, a negative value moves it up from
     * the off position.
     */
    private int offset = 0;
    private int slideRange;

    private int viewWidth;
    private Paint paint = null;
    private OnChangeListener onChangeListener = null;
    // over dragged, reset old offset
    private boolean overDragged = false;


    public VerticalSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VerticalSwitchButton(Context context) {
        this(context, null);
    }

    public VerticalSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void init() {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_light_background);
        keyBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_light_key);

        indicatorOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_light_off);
        indicatorOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_light_yellow);

        setOnClickListener(this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach onTouchEvent.
                return false;
            }
        });
        // The key's travel is the background height less the key height less a 4dp margin: a 200px
        // background and an 80px key at density 2 give 200 - 80 - 8 = 112.
        slideRange = backgroundBitmap.getHeight() - keyBitmap.getHeight() - dpToPx(4);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always exactly the size of the background
        // bitmap.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(backgroundBitmap, viewWidth / 2 - backgroundBitmap.getWidth() / 2, 0, paint);

        // draw the key on and off indicator
        if (offset > 0 || (offset == 0 && switchOn)) {
            canvas.drawBitmap(keyBitmap, viewWidth / 2 - keyBitmap.getWidth() / 2, offset + dpToPx(4), paint);
            canvas.drawBitmap(indicatorOnBitmap, viewWidth / 2 - indicatorOnBitmap.getWidth() / 2, offset + dpToPx(24), paint);
        } else if (offset < 0 || (offset == 0 && !switchOn)) {
            canvas.drawBitmap(keyBitmap, viewWidth / 2 - keyBitmap.getWidth() / 2, backgroundBitmap.getHeight() - keyBitmap.getHeight() + offset, paint);
            canvas.drawBitmap(indicatorOffBitmap, viewWidth / 2 - indicatorOffBitmap.getWidth() / 2, backgroundBitmap.getHeight() - keyBitmap.getHeight() + offset + dpToPx(20), paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break: after recording the start point, ACTION_DOWN falls into default, which
                // redraws and lets the superclass begin click detection.
                touchDownY = event.getY();
                overDragged = false;
            default:
                invalidate();
                result = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                // finger up: snap back on a short drag, toggle on a long one
                if (Math.abs(offset) > 0 && Math.abs(offset) < slideRange / 2) {
                    offset = 0;
                    invalidate();
                } else if (Math.abs(offset) > slideRange / 2 && Math.abs(offset) <= slideRange) {
                    offset = offset > 0 ? slideRange : -slideRange;
                    switchOn = !switchOn;

                    if (onChangeListener != null) {
                        onChangeListener.onSwitchChanged(this, switchOn);
                    }

                    invalidate();
                    offset = 0;
                } else if (offset == 0 && overDragged){
                    offset = 0;
                    overDragged = false;
                } else {
                    // A release with no drag goes to the superclass, which performs the click that
                    // reaches onClick.
                    result = super.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();
                offset = (int) (touchY - touchDownY);
                // the switch state of off: up - down
                // the switch state of on : down - up
                // switch state of on, the offset < 0 is illegal state
                if ((switchOn && offset < 0) || (!switchOn && offset > 0)) {
                    overDragged = true;
                    offset = 0;
                }

                if (Math.abs(offset) > slideRange) {
                    offset = offset > 0 ? slideRange : -slideRange;
                }

                invalidate();
                break;

        }
        return result;
    }

    public void setOnChangeListener(OnChangeListener l) {
        onChangeListener = l;
    }

    @Override
    public void onClick(View v) {
        // Flips the state and notifies the listener; offset ends at 0, so the next draw follows
        // the new switchOn.
        offset = switchOn ? slideRange : -slideRange;
        switchOn = !switchOn;

        if (onChangeListener != null) {
            onChangeListener.onSwitchChanged(this, switchOn);
        }

        invalidate();
        offset = 0;
    }

    /**
     * Unlike a tap or a drag, this does not notify the OnChangeListener.
     */
    public void setSwitchOn(boolean on) {
        if (on) {
            offset = -slideRange;
            switchOn = on;
            invalidate();
            offset = 0;
        } else {
            offset = slideRange;
            switchOn = on;
            invalidate();
            offset = 0;
        }
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setIndicatorOnResource(int resId) {
        indicatorOnBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public interface OnChangeListener {
        void onSwitchChanged(VerticalSwitchButton v, boolean on);
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 4dp gives 11.0 + 0.5 = 11.5, which the
        // cast turns into 11.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
