package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A ScrollPickerView of texts; a text may hold several lines. The middle one is drawn larger in
 * the selected colour, the others in the normal colour.
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.GRAY;
    private final float textSize;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    @Override
    protected void drawItem(Canvas canvas, CharSequence item, int position, float x, float relative) {
        float scale = Math.max(0.6f, 1f - Math.abs(relative) * 0.2f);
        paint.setTextSize(textSize * scale);
        paint.setColor(Math.abs(relative) < 0.5f ? selectedColor : normalColor);
        String[] lines = item.toString().split("\n");
        float lineHeight = paint.descent() - paint.ascent();
        float top = getHeight() / 2f - lineHeight * lines.length / 2f - paint.ascent();
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + i * lineHeight, paint);
        }
    }
}
