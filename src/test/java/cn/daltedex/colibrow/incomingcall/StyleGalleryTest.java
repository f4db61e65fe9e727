package cn.daltedex.colibrow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.daltedex.colibrow.incomingcall.activity.BasePreviewFragment;
import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.IncomingGridView;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StyleGalleryTest extends CallShowTestBase {

    private IncomingGridView openGallery(FragmentActivity activity) {
        BasePreviewFragment fragment = new BasePreviewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        IncomingGridView grid = (IncomingGridView) fragment.getView().findViewById(R.id.style_gridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    @Test
    public void gridShowsStylesPlaysTheChosenOneAndOpensTheTappedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IncomingGridView grid = openGallery(activity);

        assertEquals(CallViewStyleEnum.getLists().size(), grid.getAdapter().getCount());
        // The chosen style (Love, first cell) plays its spurt animation in the cell.
        ViewGroup loveCell = (ViewGroup) grid.getChildAt(0).findViewById(R.id.nativeContainer);
        assertEquals(View.VISIBLE, loveCell.getVisibility());
        assertTrue(loveCell.getChildAt(0) instanceof SpurtAnimLayout);

        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Technology", started.getStringExtra("STYLE_TITLE"));
    }

    @Test
    public void offlineGalleryToastsNoNetwork() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        openGallery(activity);
        assertEquals(activity.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }
}
