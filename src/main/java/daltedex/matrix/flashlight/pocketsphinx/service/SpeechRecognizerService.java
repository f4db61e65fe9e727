/*
 * Runs an offline keyword recognizer that turns spoken phrases into flashlight on and off
 * commands. Each intent carries one action extra; onStartCommand updates volatile flags and queues
 * model loading on a dedicated handler thread, where setupRecognizer builds the recognizer from
 * the downloaded model directory and starts keyword search if listening is still wanted.
 * Recognition callbacks restart the search after speech ends or times out, publish results on the
 * EventBus and match them against resource keyword lists. A destroy that arrives during loading is
 * deferred until loading finishes or fails, and teardown frees the decoder and the wake lock.
 */
package daltedex.matrix.flashlight.pocketsphinx.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.pocketsphinx.SpeechNotification;
import daltedex.matrix.flashlight.pocketsphinx.event.ListenerStateEvent;
import daltedex.matrix.flashlight.pocketsphinx.event.ResultEvent;
import daltedex.matrix.flashlight.speech.ModelDownloader;
import daltedex.matrix.flashlight.utils.FileUtils;
import daltedex.matrix.flashlight.utils.FlashController;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SpeechRecognizerService extends Service implements RecognitionListener {

    public static final String ACTION_INTENT_TYPE = "ACTION_INTENT_TYPE";
    public static final String ACTION_INIT = "INIT";
    public static final String ACTION_START_LISTENER = "START_LISTENER";
    public static final String ACTION_STOP_LISTENER = "STOP_LISTENED";
    public static final String ACTION_DESTROY = "DESTROY";

    private static final String KWS_START = "KWS_START";

    private SpeechRecognizer recognizer;
    /**
     * Set as soon as loading is queued, not when it succeeds; cleared on load failure and in
     * release.
     */
    private volatile boolean initialized;
    /**
     * True only after a recognizer was built; written on the handler thread and read on the main
     * thread.
     */
    private volatile boolean recognizerReady;
    /**
     * Whether the caller wants listening; keyword search starts only while this is true, so a stop
     * that arrives mid-load keeps the search from starting.
     */
    private volatile boolean listening;
    private volatile HandlerThread handlerThread;
    private RecognizerHandler recognizerHandler;
    /**
     * Set by a destroy command; if it arrives while loading, setupRecognizer tears down and stops
     * the service once loading ends.
     */
    private volatile boolean destroyRequested;
    private Handler handler;

    /**
     * Partial wake lock keeps the CPU running while listening with the screen off; created lazily
     * on the first start command and released on stop or release.
     */
    private PowerManager.WakeLock wakeLock;

    public SpeechRecognizerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recognizerReady = false;
        handler = new Handler();
        // Model loading runs on this thread so decoder setup does not block the main thread; the
        // thread is quit in onDestroy.
        handlerThread = new HandlerThread("SpeechRecognizerService.HandlerThread");
        handlerThread.start();
        recognizerHandler = new RecognizerHandler(handlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every command sent through SpeechServiceController carries its action in this extra.
        final String action = intent.getStringExtra(ACTION_INTENT_TYPE);
        switch (action) {
            case ACTION_START_LISTENER:
                // The toast and usage record appear only on the change from not listening, so
                // repeated start commands stay silent.
                if (!listening) {
                    Toast.makeText(this, getResources().getString(R.string.voice_control_active), Toast.LENGTH_SHORT).show();
                    bbase.usage().record("VOICE_CONTROL_ACTIVE_TOAST_PV", BaseConfig.getAbTestName());
                }
                destroyRequested = false;
                listening = true;
                // Never loaded: queue loading, and the search starts when it ends. Loaded: search
                // now and report success. Loading in progress: nothing here, because
                // setupRecognizer will see listening set and start the search.
                if (!initialized) {
                    startInitialization();
                } else if (recognizerReady) {
                    startKeywordSearch();
                    //notify
                    EventBus.getDefault().post(new ListenerStateEvent().setStartSuccessful(true));
                }
                if (wakeLock == null) {
                    wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
                }
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }

                break;
            case ACTION_STOP_LISTENER:
                listening = false;
                // The recognizer is still null while loading, so a stop during loading only clears
                // listening and posts no event.
                if (recognizer != null) {
                    recognizer.stop();
                    //notify
                    EventBus.getDefault().post(new ListenerStateEvent().setStartSuccessful(false));
                }

                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                //stop foreground
                stopForeground(true);
                break;
            case ACTION_DESTROY:
                // If the recognizer is still loading, teardown is deferred and setupRecognizer
                // performs it after loading finishes or fails.
                destroyRequested = true;
                if (recognizerReady) {
                    release();
                    stopSelf();
                } else if (!initialized) {
                    // Nothing loaded or loading: this command itself started the service.
                    stopSelf();
                }
                break;

            case ACTION_INIT:
                startInitialization();
                break;
        }
        // START_REDELIVER_INTENT makes the system resend the last intent if the process is killed,
        // so the service resumes with its last action.
        return Service.START_REDELIVER_INTENT;
    }

    private void startInitialization() {
        // Set before queuing so that a second start during loading does not queue another load.
        initialized = true;
        //start init
        if (!recognizerReady) {
            // The handler ignores the message contents and calls setupRecognizer; nothing is
            // queued once a recognizer is ready.
            recognizerHandler.sendEmptyMessage(RecognizerHandler.MSG_ID_START_RECOGNIZER);
        }
    }

    /**
     * Runs on the handler thread. Any failure deletes the model directory and the zip file,
     * assuming they are corrupt, so they must be fetched again before the next attempt; a destroy
     * that came while loading then stops the service.
     */
    private void setupRecognizer() {
        try {
            // An existing recognizer is reused, so a repeated message only shows the notification
            // again and rechecks the flags.
            if (recognizer == null) {
                initFromModelDir();

            }
            if (recognizer != null) {
                recognizerReady = true;

                bbase.usage().record("VOICE_CONTROL_NOTI_SHOW_PV", BaseConfig.getAbTestName());
                SpeechNotification.getInstance(this).show(true);

                // Read here, not earlier, because start, stop or destroy commands may have changed
                // these flags while the model loaded.
                if (listening && !destroyRequested) {
                    startKeywordSearch();
                    EventBus.getDefault().post(new ListenerStateEvent().setStartSuccessful(true));
                }

                if (destroyRequested) {
                    release();
                    stopSelf();
                }
            }
        } catch (Exception e) {
            // Cleared so the next start command retries loading instead of treating it as already
            // in progress.
            initialized = false;
            File modelDir = ModelDownloader.getInstance().getModelDir();
            if (modelDir != null && modelDir.exists())
                FileUtils.deleteDirectory(modelDir);
            File modelFile = ModelDownloader.getInstance().getModelZipFile();
            if (modelFile != null && modelFile.exists())
                modelFile.delete();
            // The error message is the exception's localized message, which may be null.
            EventBus.getDefault().post(new ListenerStateEvent().setStartSuccessful(false).setErrorMessage(e.getLocalizedMessage()));
            if (destroyRequested) {
                stopSelf();
            }

        }
    }

    private void initFromModelDir() throws IOException {
        File modelDir = ModelDownloader.getInstance().getModelDir();
        // A missing model directory is raised as an IOException so it takes the same failure path
        // as a corrupt model.
        if (modelDir == null || !modelDir.exists()) {
            throw new IOException("main dir not found");
        }
        buildRecognizer(modelDir);
    }

    private void buildRecognizer(File assetsDir) throws IOException {
        // Acoustic model from the subfolder ptm and dictionary sample.dic inside the model
        // directory, with the -allphone_ci decoder option set to true.
        recognizer = SpeechRecognizerSetup.defaultSetup().setAcousticModel(new File(assetsDir, "ptm"))
                .setDictionary(new File(assetsDir, "sample.dic"))
                .setBoolean("-allphone_ci", true)
                .getRecognizer();

        recognizer.addListener(this);

        // kws search
        recognizer.addKeywordSearch(KWS_START, new File(assetsDir, "sample.lm"));

    }

    private void startKeywordSearch() {
        // The recognizer may be null after release and listening cleared by a stop; stop() ends
        // any running search before a new one starts.
        if (recognizer != null && listening) {
            // Persisted as true whenever a search starts; tearDownRecognizer writes it back to
            // false.
            SharePreUtils.getInstance().putBoolean("speech_service_on", true);
            recognizer.stop();
            recognizer.startListening(KWS_START);
        }
    }

    private void startKeywordSearchWithTimeout(final int seconds) {
        if (recognizer != null && listening) {
            recognizer.stop();
            // The timeout is passed in milliseconds, so 10 seconds from onResult becomes 10000;
            // when it expires, onTimeout restarts the search without a timeout.
            recognizer.startListening(KWS_START, seconds * 1000);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
        // Restarting after each utterance keeps the service listening continuously.
        startKeywordSearch();
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        if (hypothesis != null && !hypothesis.getHypstr().isEmpty()) {
            Log.e("xxxx", " on partial result " + hypothesis.getHypstr());
        }

        // A partial match only stops the recognizer; stopping delivers the final hypothesis to
        // onResult, where the command is acted on.
        if (hypothesis != null && !hypothesis.getHypstr().isEmpty()) {
            final String text = hypothesis.getHypstr();
            String[] patternLightsOn = getResources().getStringArray(R.array.keyword_light_on);
            String[] patternLightsOff = getResources().getStringArray(R.array.keyword_light_off);
            for (String pattern : patternLightsOn) {
                if (text.contains(pattern)) {
                    recognizer.stop();
                    return;
                }
            }
            for (String pattern : patternLightsOff) {
                if (text.contains(pattern)) {
                    recognizer.stop();
                    return;
                }
            }
        }
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        if (hypothesis != null && !hypothesis.getHypstr().isEmpty()) {
            Log.e("xxxx", " onResult " + hypothesis.getHypstr());
        }
        if (hypothesis != null && !hypothesis.getHypstr().isEmpty()) {

            // The search restarts before the command is acted on, with a 10 second timeout, so a
            // follow-up phrase is heard at once.
            startKeywordSearchWithTimeout(10);

            EventBus.getDefault().post(new ResultEvent(hypothesis.getHypstr()));

            checkKeywords(hypothesis.getHypstr());
        }
    }

    private void checkKeywords(String text) {
        String[] patternLightsOn = getResources().getStringArray(R.array.keyword_light_on);
        String[] patternLightsOff = getResources().getStringArray(R.array.keyword_light_off);

        // The on-list is checked first, so text holding both an on and an off keyword turns the
        // light on; matching is a case-insensitive substring test, so a pattern "light on" matches
        // the text "TURN LIGHT ON".
        for (String pattern : patternLightsOn) {
            if (text.toLowerCase().contains(pattern.toLowerCase())) {
                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    // A 500 ms vibration confirms the command, only on devices that report a
                    // vibrator.
                    v.vibrate(500);
                }
                FlashController.openFlash(getApplicationContext(), "0");//on
                return;
            }
        }
        for (String pattern : patternLightsOff) {
            if (text.toLowerCase().contains(pattern.toLowerCase())) {
                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    v.vibrate(500);
                }
                FlashController.closeFlash(getApplicationContext());//off
                return;
            }
        }

    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void onTimeout() {
        // Reached when the timed search started in onResult expires; the search restarts with no
        // timeout.
        startKeywordSearch();
    }

    /**
     * Synchronized because it runs on the handler thread after a deferred destroy and on the main
     * thread for a destroy command and in onDestroy.
     */
    public synchronized void release() {
        tearDownRecognizer();
        initialized = false;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void tearDownRecognizer() {
        if (recognizer != null) {
            SharePreUtils.getInstance().putBoolean("speech_service_on", false);
            // Cancel ends decoding without delivering a result, before the native decoder is
            // deleted and the recognizer shut down.
            recognizer.cancel();
            recognizer.getDecoder().delete();
            listening = false;
            recognizer.shutdown();
            recognizerReady = false;

            EventBus.getDefault().post(new ListenerStateEvent().setStopSuccessful(true));
            // Nulling makes later teardown calls do nothing and lets setupRecognizer build a fresh
            // recognizer.
            recognizer = null;
        }
    }

    @Override
    public void onDestroy() {
        Toast.makeText(this, getResources().getString(R.string.voice_control_deactive), Toast.LENGTH_SHORT).show();
        bbase.usage().record("VOICE_CONTROL_DEACTIVE_TOAST_PV", BaseConfig.getAbTestName());
        SpeechNotification.getInstance(this).dismiss();
        // release already tears the recognizer down, so the teardown call that follows finds it
        // null and does nothing.
        release();
        tearDownRecognizer();
        stopForeground(true);
        // Quitting the looper drops any load message still queued.
        handlerThread.quit();
        super.onDestroy();
    }


    private final class RecognizerHandler extends Handler {

        private static final int MSG_ID_START_RECOGNIZER = 0;

        public RecognizerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("SpeechRecognizerService", "handelMessage-> " + Thread.currentThread().getName());

            // Every message, whatever its id, runs setupRecognizer on this thread.
            setupRecognizer();
        }
    }

}
