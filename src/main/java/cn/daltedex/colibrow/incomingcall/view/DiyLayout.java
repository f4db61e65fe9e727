package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Holds the drawn (non-GIF) animation of a style. */
public class DiyLayout extends RelativeLayout {
    public DiyLayout(Context context) {
        super(context);
    }

    public DiyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
