package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import daltedex.matrix.flashlight.common.R;

/**
 * A seek bar with one thumb (seek bar mode 1) or two (mode 2) between the rules' min and max.
 * With cells the values snap to cells + 1 evenly spaced marks, and a text array labels the marks.
 * Hint mode 1 hides the text above a thumb, 2 always shows it, any other shows it while dragging.
 * The listener hears every move with isFromUser true, and the release and each setValue with
 * isFromUser false.
 */
public class RangeSeekBar extends View {
    private float min = 0, max = 100, reserve = 0;
    private int cells = 0;
    private int seekBarMode = 1;
    private int hintMode = 0;
    private int cellMode = 0;
    private CharSequence[] textArray;
    private float leftValue, rightValue;
    private String leftDescription, rightDescription;
    private OnRangeChangedListener listener;
    private int touching = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, min);
            max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, max);
            reserve = a.getFloat(R.styleable.RangeSeekBar_rsb_reserve, reserve);
            cells = a.getInt(R.styleable.RangeSeekBar_rsb_cells, cells);
            seekBarMode = a.getInt(R.styleable.RangeSeekBar_rsb_seekBarMode, seekBarMode);
            a.recycle();
        }
        leftValue = min;
        rightValue = max;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRules(float min, float max, float reserve, int cells) {
        this.min = min;
        this.max = max;
        this.reserve = reserve;
        this.cells = cells;
        leftValue = clamp(leftValue);
        rightValue = seekBarMode == 2 ? clamp(rightValue) : max;
        invalidate();
    }

    public void setValue(float value) {
        setValue(value, seekBarMode == 2 ? rightValue : max);
    }

    public void setValue(float left, float right) {
        leftValue = clamp(left);
        rightValue = clamp(right);
        if (seekBarMode == 2 && rightValue - leftValue < reserve) {
            rightValue = Math.min(max, leftValue + reserve);
        }
        invalidate();
        notifyChanged(false);
    }

    public void setTextArray(CharSequence[] textArray) {
        this.textArray = textArray;
        invalidate();
    }

    public void setProgressHintMode(int mode) {
        hintMode = mode;
        invalidate();
    }

    public void setCellMode(int mode) {
        cellMode = mode;
        invalidate();
    }

    public void setSeekBarMode(int mode) {
        seekBarMode = mode;
        invalidate();
    }

    public void setProgressDescription(String description) {
        setLeftProgressDescription(description);
    }

    public void setLeftProgressDescription(String description) {
        leftDescription = description;
        invalidate();
    }

    public void setRightProgressDescription(String description) {
        rightDescription = description;
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float snap(float v) {
        if (cells <= 0 || max <= min) {
            return clamp(v);
        }
        float step = (max - min) / cells;
        return clamp(min + Math.round((v - min) / step) * step);
    }

    private float lineLeft() {
        return getPaddingLeft() + 16 * density;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    private float xOf(float v) {
        float span = max - min;
        return lineLeft() + (span <= 0 ? 0 : (v - min) / span) * (lineRight() - lineLeft());
    }

    private float valueOf(float x) {
        float width = lineRight() - lineLeft();
        float fraction = width <= 0 ? 0 : (x - lineLeft()) / width;
        return min + Math.max(0, Math.min(1, fraction)) * (max - min);
    }

    private void notifyChanged(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (72 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(lineLeft(), y, lineRight(), y, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(seekBarMode == 2 ? xOf(leftValue) : lineLeft(), y, xOf(seekBarMode == 2 ? rightValue : leftValue), y, paint);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (cells > 0) {
            for (int i = 0; i <= cells; i++) {
                float v = min + (max - min) * i / cells;
                paint.setColor(Color.GRAY);
                if (cellMode == 1) {
                    canvas.drawCircle(xOf(v), y, 2 * density, paint);
                }
                if (textArray != null && i < textArray.length) {
                    paint.setColor(0xFF424242);
                    // A label at either end stays whole inside the bar.
                    String label = textArray[i].toString();
                    float half = paint.measureText(label) / 2;
                    float x = Math.max(half, Math.min(getWidth() - half, xOf(v)));
                    canvas.drawText(label, x, y + 24 * density, paint);
                }
            }
        }
        drawThumb(canvas, leftValue, leftDescription, touching == 1, y);
        if (seekBarMode == 2) {
            drawThumb(canvas, rightValue, rightDescription, touching == 2, y);
        }
    }

    private void drawThumb(Canvas canvas, float value, String description, boolean dragging, float y) {
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(xOf(value), y, 9 * density, paint);
        if (hintMode != 1 && (hintMode == 2 || dragging)) {
            paint.setColor(0xFF212121);
            String text = description != null ? description : String.valueOf((int) value);
            canvas.drawText(text, xOf(value), y - 16 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float v = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = seekBarMode == 2 && Math.abs(v - rightValue) < Math.abs(v - leftValue) ? 2 : 1;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(v);
                notifyChanged(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(v);
                notifyChanged(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(v);
                touching = 0;
                invalidate();
                notifyChanged(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float v) {
        v = snap(v);
        if (touching == 2) {
            rightValue = Math.max(v, Math.min(max, leftValue + reserve));
        } else if (seekBarMode == 2) {
            leftValue = Math.min(v, Math.max(min, rightValue - reserve));
        } else {
            leftValue = v;
        }
        invalidate();
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }
}
