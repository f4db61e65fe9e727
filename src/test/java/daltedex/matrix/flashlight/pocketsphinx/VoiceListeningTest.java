package daltedex.matrix.flashlight.pocketsphinx;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.VoiceControlActivity;
import daltedex.matrix.flashlight.pocketsphinx.service.SpeechRecognizerService;
import daltedex.matrix.flashlight.speech.ZipExtractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceListeningTest extends VoiceTestBase {

    private VoiceControlActivity open(Intent intent) {
        return Robolectric.buildActivity(VoiceControlActivity.class, intent).setup().get();
    }

    private Notification listeningNotification() {
        NotificationManager nm = (NotificationManager) torch.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(4321);
    }

    private SwitchCompat switchOf(VoiceControlActivity activity) {
        return (SwitchCompat) activity.findViewById(R.id.voice_switch);
    }

    @Test
    public void theSwitchStartsListeningWithANotificationAndStopsIt() throws Exception {
        ZipExtractor.extract(putZip("en").getPath(), storage().getPath());
        VoiceControlActivity activity = open(new Intent(torch.app, VoiceControlActivity.class));

        switchOf(activity).setChecked(true);
        deliver();
        assertEquals(activity.getString(R.string.voice_control_active), ShadowToast.getTextOfLatestToast());
        assertEquals("KWS_START", ReflectionHelpers.getField(recognizer(), "search"));
        Map<String, File> searches = ReflectionHelpers.getField(recognizer(), "searches");
        assertEquals(new File(storage(), "en-model/sample.lm"), searches.get("KWS_START"));
        Notification notification = listeningNotification();
        assertNotNull(notification);
        View shown = notification.contentView.apply(torch.app, new FrameLayout(torch.app));
        assertEquals(activity.getString(R.string.voice_noti_deactive),
                ((TextView) shown.findViewById(R.id.tv_voice_noti)).getText().toString());
        assertTrue(SharePreUtils.getInstance().getBoolean("speech_service_on", false));
        assertEquals(activity.getString(R.string.say_keyword_to_turn),
                ((TextView) activity.findViewById(R.id.tint_text)).getText().toString());

        switchOf(activity).setChecked(false);
        deliver();
        assertNull(speech);
        assertNull(listeningNotification());
        assertEquals(activity.getString(R.string.voice_control_deactive), ShadowToast.getTextOfLatestToast());
        assertFalse(SharePreUtils.getInstance().getBoolean("speech_service_on", true));
    }

    @Test
    public void theNotificationActionStopsListening() throws Exception {
        ZipExtractor.extract(putZip("en").getPath(), storage().getPath());
        ActivityController<VoiceControlActivity> dialog =
                Robolectric.buildActivity(VoiceControlActivity.class, new Intent(torch.app, VoiceControlActivity.class)).setup();
        switchOf(dialog.get()).setChecked(true);
        deliver();
        dialog.get().findViewById(R.id.btn_close).performClick();
        assertTrue(dialog.get().isFinishing());
        dialog.destroy();

        View shown = listeningNotification().contentView.apply(torch.app, new FrameLayout(torch.app));
        shown.findViewById(R.id.ll_tint_clicker).performClick();
        idle();
        Intent started = shadowOf(torch.app).getNextStartedActivity();
        assertEquals(VoiceControlActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("From_Notification", false));

        VoiceControlActivity activity = open(started);
        deliver();
        assertFalse(switchOf(activity).isChecked());
        assertNull(speech);
        assertNull(listeningNotification());
    }

    @Test
    public void aBrokenModelIsDeletedAndTheSwitchGoesOff() throws Exception {
        ZipExtractor.extract(putZip("en").getPath(), storage().getPath());
        assertTrue(new File(storage(), "en-model/sample.dic").delete());
        VoiceControlActivity activity = open(new Intent(torch.app, VoiceControlActivity.class));

        switchOf(activity).setChecked(true);
        deliver();
        assertFalse(new File(storage(), "en-model").exists());
        assertFalse(new File(storage(), "en-model.zip").exists());
        assertFalse(switchOf(activity).isChecked());
        assertNull(listeningNotification());
    }

    @Test
    public void turningTheSwitchOffWhileOfflineStopsListening() throws Exception {
        ZipExtractor.extract(putZip("en").getPath(), storage().getPath());
        VoiceControlActivity activity = open(new Intent(torch.app, VoiceControlActivity.class));
        switchOf(activity).setChecked(true);
        deliver();

        shadowOf((ConnectivityManager) torch.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        switchOf(activity).setChecked(false);
        deliver();
        assertNull(speech);
        assertNull(listeningNotification());
    }

    /** The switch goes on and off again while the (broken) model still loads on its thread. */
    @Test
    public void aDestroyWhileABrokenModelLoadsStopsTheService() throws Exception {
        ZipExtractor.extract(putZip("en").getPath(), storage().getPath());
        assertTrue(new File(storage(), "en-model/sample.dic").delete());
        VoiceControlActivity activity = open(new Intent(torch.app, VoiceControlActivity.class));
        deliver();
        switchOf(activity).setChecked(true);
        switchOf(activity).setChecked(false);

        speech = Robolectric.buildService(SpeechRecognizerService.class).create();
        shadowOf(ReflectionHelpers.<HandlerThread>getField(speech.get(), "handlerThread").getLooper()).pause();
        speech.withIntent(shadowOf(torch.app).getNextStartedService()).startCommand(0, 1);
        speech.withIntent(shadowOf(torch.app).getNextStartedService()).startCommand(0, 2);
        idle();
        assertTrue(shadowOf(speech.get()).isStoppedBySelf());
    }
}
