package daltedex.matrix.flashlight.pocketsphinx;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.serverlocating.ServerLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.pocketsphinx.service.SpeechRecognizerService;
import daltedex.matrix.flashlight.speech.ModelDownloader;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone in English with a torch, the CDN on this machine, and the app's services receiving what
 * the app starts, as Android would deliver it. The application is the manifest's MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VoiceTestBase {
    protected Torch torch;
    protected MockWebServer cdn;
    protected ServiceController<SpeechRecognizerService> speech;
    private int startId;

    @Before
    public void setUpVoice() throws Exception {
        Locale.setDefault(Locale.US);
        ReflectionHelpers.setStaticField(ModelDownloader.class, "instance", null);
        ReflectionHelpers.setStaticField(ModelDownloader.class, "storageDir", null);
        ReflectionHelpers.setStaticField(SpeechNotification.class, "instance", null);
        torch = new Torch();
        cdn = new MockWebServer();
        cdn.start();
        System.setProperty(ServerLocator.CDN_HOST_PROPERTY, cdn.getHostName() + ":" + cdn.getPort());
    }

    /** The next test runs as a new process: singletons kept for this test's application go. */
    @After
    public void tearDownVoice() throws Exception {
        System.clearProperty(ServerLocator.CDN_HOST_PROPERTY);
        cdn.shutdown();
        if (speech != null) {
            speech.destroy();
        }
        torch.destroy();
        ReflectionHelpers.setStaticField(SharePreUtils.class, "sInstance", null);
        ReflectionHelpers.setStaticField(daltedex.matrix.flashlight.camera.FlashController.class, "lollipopFlash", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /** A model archive as the CDN holds it: "<lang>-model/" with the acoustic model, dictionary and keyword list. */
    protected static byte[] modelZip(String lang) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(lang + "-model/ptm/"));
        zip.putNextEntry(new ZipEntry(lang + "-model/ptm/mdef"));
        zip.write("mdef".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry(lang + "-model/sample.dic"));
        zip.write("light L AY T\non AA N\noff AO F\n".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry(lang + "-model/sample.lm"));
        zip.write("light on /1e-20/\nlight off /1e-20/\n".getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    protected static Buffer body(byte[] data) {
        return new Buffer().write(data);
    }

    protected static File storage() {
        return new File(ModelDownloader.getInstance().getStoragePath());
    }

    /** Puts "<lang>-model.zip" on the device, where the app keeps it. */
    protected static File putZip(String lang) throws Exception {
        File zip = new File(storage(), lang + "-model.zip");
        FileOutputStream out = new FileOutputStream(zip);
        out.write(modelZip(lang));
        out.close();
        return zip;
    }

    /**
     * Delivers every service start since the last call: SpeechRecognizerService commands go to
     * one running service (a new one after it stops itself), FlashLightService ones to the torch.
     */
    protected void deliver() {
        List<Intent> flash = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(torch.app).getNextStartedService()) != null) {
            if (!SpeechRecognizerService.class.getName().equals(intent.getComponent().getClassName())) {
                flash.add(intent);
                continue;
            }
            if (speech == null) {
                speech = Robolectric.buildService(SpeechRecognizerService.class, intent).create();
            }
            speech.withIntent(intent).startCommand(0, ++startId);
            idle();
            if (shadowOf(speech.get()).isStoppedBySelf()) {
                speech.destroy();
                speech = null;
            }
        }
        for (Intent i : flash) {
            torch.app.startService(i);
        }
        torch.deliver();
    }

    /** Runs what is queued on the recognizer's thread, then on the main thread. */
    protected void idle() {
        if (speech != null) {
            HandlerThread thread = ReflectionHelpers.getField(speech.get(), "handlerThread");
            if (thread.isAlive()) {
                shadowOf(thread.getLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time: downloads and unpacking run on their own threads) until done holds. */
    protected void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SpeechRecognizer recognizer() {
        return speech == null ? null : ReflectionHelpers.<SpeechRecognizer>getField(speech.get(), "recognizer");
    }

    /** The engine hands a final result to the listeners the app gave it. */
    protected void hear(String text) {
        List<RecognitionListener> listeners = ReflectionHelpers.getField(recognizer(), "listeners");
        for (RecognitionListener listener : new ArrayList<>(listeners)) {
            listener.onResult(new edu.cmu.pocketsphinx.Hypothesis(text));
        }
        idle();
    }
}
