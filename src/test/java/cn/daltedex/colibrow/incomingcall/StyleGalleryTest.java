package cn.daltedex.colibrow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.IncomingGridView;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.fragment.CallMainFragment;
import daltedex.matrix.flashlight.fragment.CallShowHotFragment;
import daltedex.matrix.flashlight.fragment.CallShowNewFragment;

public class StyleGalleryTest extends CallShowTestBase {

    private static IncomingGridView grid(FragmentActivity main, Class<? extends Fragment> page) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CallMainFragment) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return (IncomingGridView) child.getView().findViewById(R.id.style_gridview);
                    }
                }
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    @Test
    public void tabShowsNewAndHotStylesPlaysTheChosenOneAndOpensTheTappedOne() {
        FlashLightMainActivity main = openCallTab();
        IncomingGridView grid = grid(main, CallShowNewFragment.class);
        assertEquals(CallViewStyleEnum.getLists().size(), grid.getAdapter().getCount());
        // sw79 is on: the hot page is there too.
        assertEquals(CallViewStyleEnum.getHotLists().size(), grid(main, CallShowHotFragment.class).getAdapter().getCount());
        // The chosen style (Love, first cell) plays its spurt animation in the cell.
        ViewGroup loveCell = (ViewGroup) grid.getChildAt(0).findViewById(R.id.nativeContainer);
        assertEquals(View.VISIBLE, loveCell.getVisibility());
        assertTrue(loveCell.getChildAt(0) instanceof SpurtAnimLayout);

        grid.getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Technology", started.getStringExtra("STYLE_TITLE"));
    }

    @Test
    public void offlineTabToastsNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FlashLightMainActivity main = openCallTab();
        assertEquals(main.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }
}
