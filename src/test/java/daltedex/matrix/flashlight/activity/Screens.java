package daltedex.matrix.flashlight.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import daltedex.matrix.flashlight.common.Env;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.widget.RangeSeekBar;

import static org.robolectric.Shadows.shadowOf;

/** What the issue-7 screens' tests share: the skin colours MainApplication sets up, dialogs. */
final class Screens {
    private Screens() {
    }

    /** MainApplication gives Env its provider at start; the test application does not. */
    static void initEnv() {
        Env.setProvider(new Env.EnvProvider() {
            @Override
            public int getSkinId() {
                return 0;
            }

            @Override
            public Env.Theme getTheme() {
                return Env.Theme.defaultTheme();
            }
        });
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
