package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The LED grid of the "Move" style. */
public class GrapeGridview extends GridView {
    public GrapeGridview(Context context) {
        super(context);
    }

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
