package daltedex.matrix.flashlight.pocketsphinx;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.VoiceControlActivity;
import daltedex.matrix.flashlight.speech.ZipExtractor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceCommandTest extends VoiceTestBase {

    @Test
    public void lightOnAndLightOffWordsSwitchTheTorchOtherWordsDoNothing() throws Exception {
        ZipExtractor.extract(putZip("en").getPath(), storage().getPath());
        VoiceControlActivity activity = Robolectric.buildActivity(VoiceControlActivity.class,
                new Intent(torch.app, VoiceControlActivity.class)).setup().get();
        ((SwitchCompat) activity.findViewById(R.id.voice_switch)).setChecked(true);
        deliver();

        hear("please light on");
        deliver();
        assertTrue(torch.isOn());

        hear("hello there");
        assertNull(shadowOf(torch.app).peekNextStartedService());
        assertTrue(torch.isOn());

        hear("Light Off");
        deliver();
        assertFalse(torch.isOn());
    }
}
