package daltedex.matrix.flashlight.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.widget.RangeSeekBar;

import static org.robolectric.Shadows.shadowOf;

/** What the LED flash, reminder, permission and test screens' tests share: started activities, dialogs. */
final class Screens {
    private Screens() {
    }

    /** The activities started since the last call, oldest first; returns the next one. */
    static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Sets the open dialog's seek bar as a released drag would leave it, then taps OK. */
    static void setInDialog(float left, float right) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RangeSeekBar bar = (RangeSeekBar) dialog.findViewById(R.id.dialog_seekbar);
        bar.setValue(left, right);
        View ok = dialog.findViewById(R.id.ll_ok);
        ok.performClick();
    }
}
