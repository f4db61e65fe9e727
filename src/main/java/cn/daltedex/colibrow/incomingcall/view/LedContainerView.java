/*
 * Builds an LED-style grid: it inflates the ledcontainer layout and, once the container has been
 * laid out, gives the grid a BorderGridAdapter sized to how many 60 dp cells fit its width and
 * height.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.adapter.BorderGridAdapter;
import cn.daltedex.colibrow.incomingcall.utils.CallUtils;

public class LedContainerView {

    private Context context;
    private View rootView;
    private GrapeGridview gridView;

    public LedContainerView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ledcontainer,null);
        final LinearLayout ledContainer = (LinearLayout) rootView.findViewById(R.id.ledContainer);

        gridView = (GrapeGridview) rootView.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Deferred with post because getWidth and getHeight return 0 before layout; the grid has
        // no adapter until this runs.
        ledContainer.post(new Runnable() {
            @Override
            public void run() {
                int width = ledContainer.getWidth();
                int height = ledContainer.getHeight();
                setupGrid(width,height);
            }
        });

    }

    public View getView() {
        // The constructor already builds rootView, so this rebuilds only when rootView is null.
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    private void setupGrid(int width,int height) {

        int dimen = CallUtils.dpToPx(context, 60);
        // Rows round to the nearest whole cell while columns round down: with 60 dp at 180 px, a
        // 1000 by 1900 container gives 1000 / 180 = 5 columns and round(10.56) = 11 rows.
        int allowedVerticalNum = Math.round((float)height/dimen);
        int allowedHorizontalNum = width / dimen;
        BorderGridAdapter ledAdapter = new BorderGridAdapter(context, allowedHorizontalNum,allowedVerticalNum);
        gridView.setAdapter(ledAdapter);

    }
}
