package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The style grid; while isBindingPaused is set its adapter leaves cells as they are. */
public class IncomingGridView extends GridView {
    public boolean isBindingPaused;

    public IncomingGridView(Context context) {
        super(context);
    }

    public IncomingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
