package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * One LED of the "Move" marquee. The border's type codes move one cell on each tick; a cell shows
 * the code now at its index: 3 is a dim LED, x2/x1/x0 are a run's head, middle and tail, with the
 * tens digit x choosing the run's colour.
 */
public class AutoRefreshView extends View {
    private static final int TICK_MS = 120;
    private static final int[] RUN_COLORS = {0xFFFF1744, 0xFF00E676, 0xFF2979FF};
    private final ArrayList<Integer> itemTypes;
    private final int borderIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            postDelayed(this, TICK_MS);
        }
    };

    public AutoRefreshView(Context context, ArrayList<Integer> itemTypes, int borderIndex) {
        super(context);
        this.itemTypes = itemTypes;
        this.borderIndex = borderIndex;
    }

    int currentType() {
        int size = itemTypes.size();
        if (size == 0) {
            return 3;
        }
        int index = ((borderIndex - step) % size + size) % size;
        return itemTypes.get(index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(ticker, TICK_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int type = currentType();
        if (type == 3) {
            paint.setColor(0x33FFFFFF);
        } else {
            int run = Math.max(1, Math.min(3, type / 10)) - 1;
            int level = type % 10;
            int alpha = level == 2 ? 255 : level == 1 ? 170 : 90;
            paint.setColor((RUN_COLORS[run] & 0x00FFFFFF) | (alpha << 24));
        }
        float r = Math.min(getWidth(), getHeight()) / 3f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
