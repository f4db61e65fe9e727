package daltedex.matrix.flashlight.pocketsphinx;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.VoiceControlActivity;
import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceModelTest extends VoiceTestBase {

    /** Opened the way the torch screen opens it. */
    private VoiceControlActivity open() {
        Intent intent = new Intent(torch.app, VoiceControlActivity.class);
        ActivityController<VoiceControlActivity> controller = Robolectric.buildActivity(VoiceControlActivity.class, intent);
        return controller.setup().get();
    }

    private static String text(VoiceControlActivity activity) {
        return ((TextView) activity.findViewById(R.id.tint_text)).getText().toString();
    }

    @Test
    public void switchOnDownloadsTheModelWithProgressAndUnpacksIt() throws Exception {
        cdn.enqueue(new MockResponse().setBody(body(modelZip("en"))));
        final VoiceControlActivity activity = open();
        final ProgressBar progress = (ProgressBar) activity.findViewById(R.id.download_progressbar);

        ((SwitchCompat) activity.findViewById(R.id.voice_switch)).setChecked(true);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(activity.getString(R.string.initializing), text(activity));
        assertEquals("/default/FlashLight/sync_source/default/en-model.zip", cdn.takeRequest().getPath());

        waitUntil(() -> activity.getString(R.string.say_keyword_to_turn).equals(text(activity)));
        assertEquals(activity.getString(R.string.say_keyword_to_turn), text(activity));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(100, progress.getProgress());
        assertTrue(new File(storage(), "en-model/sample.dic").isFile());
        assertTrue(new File(storage(), "en-model/ptm/mdef").isFile());
    }

    @Test
    public void aModelZipOnTheDeviceIsUnpackedWithoutDownload() throws Exception {
        putZip("en");
        final VoiceControlActivity activity = open();

        ((SwitchCompat) activity.findViewById(R.id.voice_switch)).setChecked(true);
        assertEquals(activity.getString(R.string.preparing), text(activity));
        waitUntil(() -> activity.getString(R.string.say_keyword_to_turn).equals(text(activity)));

        assertTrue(new File(storage(), "en-model/sample.lm").isFile());
        assertEquals(0, cdn.getRequestCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.download_progressbar).getVisibility());
    }

    @Test
    public void withoutNetworkTheScreenSaysSoAndTheSwitchStartsNothing() {
        ConnectivityManager cm = (ConnectivityManager) torch.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        VoiceControlActivity activity = open();
        assertEquals(activity.getString(R.string.network_not_available), text(activity));
        deliver();

        ((SwitchCompat) activity.findViewById(R.id.voice_switch)).setChecked(true);
        assertEquals(activity.getString(R.string.network_not_available), text(activity));
        assertEquals(0, cdn.getRequestCount());
        assertEquals(null, shadowOf(torch.app).getNextStartedService());
    }

    @Test
    public void aFailedDownloadEndsTheProgressAndSaysSo() throws Exception {
        cdn.enqueue(new MockResponse().setResponseCode(404));
        final VoiceControlActivity activity = open();

        ((SwitchCompat) activity.findViewById(R.id.voice_switch)).setChecked(true);
        waitUntil(() -> activity.getString(R.string.download_failed).equals(text(activity)));

        assertEquals(activity.getString(R.string.download_failed), text(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.download_progressbar).getVisibility());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.voice_switch)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_speak_move_one).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_speak_move_two).getVisibility());
        assertFalse(new File(storage(), "en-model").exists());
        assertFalse(new File(storage(), "en-model.zip").exists());
    }
}
