/*
 * A container that lays out a single child flush against its right edge at full height and can
 * draw a round label in the strip to the child's left. setDrawData sets the label's vertical
 * position and text and makes it visible, setTagStatus only toggles visibility, and onDraw paints
 * a filled circle with the text centred inside it. The size used for layout and drawing comes from
 * onMeasure and onSizeChanged.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.utils.SystemUtils;

public class IndexBar extends ViewGroup {
    private int height;
    private int width;
    private int childWidth;
    private Context context;
    private String tagText = "";
    private int tagColor;
    private float drawY;
    private boolean tagVisible;
    /**
     * Radius in dp and text size in sp, converted to pixels at draw time.
     */
    private final float tagRadius = 35;
    private Paint paint;
    private final int tagTextSize = 25;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint(attrs);
    }

    private void initPaint(AttributeSet attrs) {
        // ViewGroups skip onDraw by default, so this flag is needed for the label to be painted at
        // all.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.background_setting_toolbar));
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so the first child's measured width is ready in onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int measureWidth;
        int measureHeight;

        int widthSpace = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpace = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST and EXACTLY both take the full offered size. Under UNSPECIFIED the earlier width
        // and height are kept, which are 0 before the first size change.
        switch (widthSpace) {
            case MeasureSpec.AT_MOST:
                measureWidth = widthSize;
                width = measureWidth;
                break;
            case MeasureSpec.EXACTLY:
                measureWidth = widthSize;
                width = measureWidth;
                break;
            default:
                break;
        }

        switch (heightSpace) {
            case MeasureSpec.AT_MOST:
                measureHeight = heightSize;
                height = measureHeight;
                break;
            case MeasureSpec.EXACTLY:
                measureHeight = heightSize;
                height = measureHeight;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is positioned. It takes childWidth pixels at the right edge and the
        // full height.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            childWidth = child.getMeasuredWidth();
            child.layout(width - childWidth, 0, width, height);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return super.generateLayoutParams(p);
    }

    public void setDrawData(float drawY, String tagText, int tagBg) {
        tagColor = tagBg;
        this.drawY = drawY;
        this.tagText = tagText;
        tagVisible = true;
        invalidate();
    }

    public void setTagStatus(boolean tagStatus) {
        tagVisible = tagStatus;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tagVisible ) {
            paint.setColor(tagColor);
            // The circle is centred in the strip left of the child. With width 300 and childWidth
            // 60, it is drawn at x = 120 and y = drawY.
            canvas.drawCircle((width - childWidth) / 2, drawY, SystemUtils.dpToPx(context, tagRadius), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SystemUtils.spToPx(context, tagTextSize));
            // The text is centred horizontally by subtracting its measured width, and vertically
            // by offsetting the baseline by half of (ascent + descent).
            canvas.drawText(tagText, (width - childWidth - paint.measureText(tagText)) / 2, drawY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
