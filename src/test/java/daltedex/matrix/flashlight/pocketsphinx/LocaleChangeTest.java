package daltedex.matrix.flashlight.pocketsphinx;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.VoiceControlActivity;
import daltedex.matrix.flashlight.speech.ZipExtractor;
import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LocaleChangeTest extends VoiceTestBase {

    /** Voice control on, its dialog left open behind the settings screen. */
    private void listenInEnglish() throws Exception {
        ZipExtractor.extract(putZip("en").getPath(), storage().getPath());
        VoiceControlActivity activity = Robolectric.buildActivity(VoiceControlActivity.class,
                new Intent(torch.app, VoiceControlActivity.class)).setup().pause().stop().get();
        ((SwitchCompat) activity.findViewById(R.id.voice_switch)).setChecked(true);
        deliver();
        assertNotNull(recognizer());
    }

    private File keywordFile() {
        Map<String, File> searches = ReflectionHelpers.getField(recognizer(), "searches");
        return searches.get("KWS_START");
    }

    @Test
    public void aNewSupportedLanguageGetsItsModelAndListensAgain() throws Exception {
        listenInEnglish();
        cdn.enqueue(new MockResponse().setBody(body(modelZip("es"))));

        Locale.setDefault(new Locale("es", "ES"));
        torch.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        deliver();
        assertNull(speech);
        assertEquals("/default/FlashLight/sync_source/default/es-model.zip", cdn.takeRequest().getPath());
        waitUntil(() -> shadowOf(torch.app).peekNextStartedService() != null);
        deliver();

        assertNotNull(recognizer());
        assertEquals(new File(storage(), "es-model/sample.lm"), keywordFile());
        assertEquals("KWS_START", ReflectionHelpers.getField(recognizer(), "search"));
    }

    @Test
    public void aModelAlreadyOnTheDeviceListensAgainAndVoiceOffStaysOff() throws Exception {
        listenInEnglish();
        ZipExtractor.extract(putZip("pt").getPath(), storage().getPath());

        Locale.setDefault(new Locale("pt", "BR"));
        torch.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        deliver();
        assertEquals(new File(storage(), "pt-model/sample.lm"), keywordFile());

        // Voice control turned off: a language change starts nothing and leaves nothing running.
        speech.destroy();
        speech = null;
        Locale.setDefault(Locale.US);
        torch.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        deliver();
        assertNull(speech);
        assertEquals(0, cdn.getRequestCount());
    }
}
