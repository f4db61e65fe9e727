package com.daltedex.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.func.rate.RateManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class RateDialogTest {
    private final List<Integer> clicks = new ArrayList<>();

    private Dialog show(Activity activity) {
        bbase.rate().setOnRateClickListener(new RateManger.onRateClickListener() {
            @Override
            public void onRateClick(int index) {
                clicks.add(index);
            }
        });
        bbase.rate().showRateDialog(activity, "feedback@mail.example");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lowStarOffersFeedbackAndFiveStarsOpenTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity);
        ViewGroup stars = (ViewGroup) dialog.findViewById(R.id.guiding_rate_stars_panel);
        assertEquals(5, stars.getChildCount());

        stars.getChildAt(1).performClick();
        View feedback = dialog.findViewById(R.id.guiding_rate_later_btn);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertFalse(dialog.isShowing());

        dialog = show(activity);
        stars = (ViewGroup) dialog.findViewById(R.id.guiding_rate_stars_panel);
        stars.getChildAt(4).findViewById(R.id.guiding_rate_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals(RateManger.LATER_CLICK, (int) clicks.get(0));
        assertEquals(RateManger.RATE_CLICK, (int) clicks.get(1));
    }
}
