package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal picker: the items scroll sideways under a finger and the one in the middle is the
 * selected one. A drag reports each move, a new item passing the middle reports a switch, and the
 * release settles on the nearest item and reports it as selected.
 */
public abstract class ScrollPickerView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;
    private List<T> data = new ArrayList<>();
    private int selected = 0;
    /** Offset in pixels of the drag from the selected item; positive moves the items right. */
    private float moveLength = 0;
    private float lastX;
    private OnSelectedListener onSelectedListener;
    private OnMoveListener onMoveListener;
    private OnSwitchItemListener onSwitchItemListener;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        selected = position;
        moveLength = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        onMoveListener = listener;
    }

    public void setOnSwitchItemListener(OnSwitchItemListener listener) {
        onSwitchItemListener = listener;
    }

    protected float getItemWidth() {
        return (float) getWidth() / VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getItemWidth();
        float center = getWidth() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float x = center + (i - selected) * itemWidth + moveLength;
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            drawItem(canvas, data.get(i), i, x, (x - center) / itemWidth);
        }
    }

    /**
     * Draws one item centred on x; relative is its distance from the middle in items.
     */
    protected abstract void drawItem(Canvas canvas, T item, int position, float x, float relative);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || getItemWidth() <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveLength += event.getX() - lastX;
                lastX = event.getX();
                settle();
                if (onMoveListener != null) {
                    onMoveListener.onMove();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                moveLength = 0;
                invalidate();
                if (onSelectedListener != null) {
                    onSelectedListener.onItemSelected(this, selected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the selection to the item nearest the middle, keeping what is left as offset. */
    private void settle() {
        float itemWidth = getItemWidth();
        int steps = Math.round(moveLength / itemWidth);
        int target = Math.max(0, Math.min(data.size() - 1, selected - steps));
        if (target != selected) {
            moveLength -= (selected - target) * itemWidth;
            selected = target;
            if (onSwitchItemListener != null) {
                onSwitchItemListener.onSwitchItem();
            }
        }
        // No dragging past the first or the last item.
        float limit = itemWidth / 2;
        moveLength = Math.max(selected == data.size() - 1 ? -limit : -Float.MAX_VALUE, Math.min(selected == 0 ? limit : Float.MAX_VALUE, moveLength));
    }

    public interface OnSelectedListener {
        void onItemSelected(ScrollPickerView scrollPickerView, int position);
    }

    public interface OnMoveListener {
        void onMove();
    }

    public interface OnSwitchItemListener {
        void onSwitchItem();
    }
}
