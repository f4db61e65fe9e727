/*
 * Dialog-style screen for the voice control feature, which speech-recognition listening turns on
 * or off through SpeechServiceController. Turning the switch on starts a two-image animation and
 * calls prepareModel. prepareModel uses an existing model directory, or else unzips a downloaded
 * archive, or else downloads one for the device language. Each path ends in startListening.
 * Network checks gate the switch, EventBus delivers listener start results that may turn the
 * switch back off, and usage events are recorded at each step.
 */
package daltedex.matrix.flashlight.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.pocketsphinx.event.ListenerStateEvent;
import daltedex.matrix.flashlight.pocketsphinx.support.SpeechServiceController;
import daltedex.matrix.flashlight.speech.ModelDownloader;
import daltedex.matrix.flashlight.speech.ZipExtractor;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceControlActivity extends FragmentActivity implements View.OnClickListener {

    private SwitchCompat voiceSwitch;
    private ProgressBar downloadProgress;
    private ImageView tintLine;
    private ImageView moveOneImage;


    /**
     * mainHandler carries results from the unzip thread back to the main thread. animationHandler
     * drives the 600 ms animation loop; created in onCreate, it also runs on the main thread.
     */
    private Handler mainHandler;
    private Handler animationHandler;
    /**
     * Animation frame 0, 1 or 2; frame 0 hides both moving images.
     */
    private int animationFrame = 0;
    private TextView tintText;
    private ImageView moveTwoImage;
    private ImageView speechIcon;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_voice_control);
        EventBus.getDefault().register(this);
        mainHandler = new Handler(Looper.getMainLooper());
        animationHandler = new Handler();
        speechIcon = (ImageView) findViewById(R.id.iv_icon_speech);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        tintText = (TextView) findViewById(R.id.tint_text);
        moveOneImage = (ImageView) findViewById(R.id.iv_speak_move_one);
        tintLine = (ImageView) findViewById(R.id.tint_line);
        moveTwoImage = (ImageView) findViewById(R.id.iv_speak_move_two);
        voiceSwitch = (SwitchCompat) findViewById(R.id.voice_switch);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progressbar);
        closeButton.setOnClickListener(this);

        speechIcon.setImageDrawable(getResources().getDrawable(R.mipmap.voice_speaker_icon));
        // Only the hint text changes here; the switch stays usable, but its listener ignores
        // turning it on while offline.
        if (!isNetworkAvailable()) {
            tintText.setText(getResources().getString(R.string.network_not_available));
        }
        // The guide arrow is shown once: the flag is cleared on the first visit, so later visits
        // hide it.
        if (SharePreUtils.getInstance().getBoolean("app_first_into_voice_dialog", true)) {
            bbase.usage().record("VOICE_CONTROL_GUIDE_ARROW_SHOW_PV", BaseConfig.getAbTestName());
            tintLine.setVisibility(View.VISIBLE);
            SharePreUtils.getInstance().putBoolean("app_first_into_voice_dialog", false);
        } else {
            tintLine.setVisibility(View.INVISIBLE);
        }
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Offline, turning on changes only the switch's look: no animation, model work,
                // service change or usage event happens. Turning off always stops the service.
                if (isChecked && !isNetworkAvailable()) {
                    return;
                }
                if (isChecked) {
                    bbase.usage().record("VOICE_CONTROL_SWITCH_STATUS", true);
                    tintLine.setVisibility(View.INVISIBLE);
                    // The first frame change comes after 600 ms; animationRunnable then
                    // reschedules itself every 600 ms until removed.
                    animationHandler.postDelayed(animationRunnable, 600);
                    prepareModel();
                } else {
                    bbase.usage().record("VOICE_CONTROL_SWITCH_STATUS", false);
                    animationHandler.removeCallbacks(animationRunnable);
                    animationFrame = 0;
                    updateAnimationFrame();
                    tintText.setText(getResources().getString(R.string.turn_on_to_activate));
                    // Turning off stops the animation, resets it to frame 0 and destroys the
                    // speech service.
                    SpeechServiceController.getInstance().destroy(VoiceControlActivity.this);
                }
            }
        });
        // The listener is attached first, so restoring a saved true value fires it and runs
        // prepareModel, provided the network is available.
        voiceSwitch.setChecked(SharePreUtils.getInstance().getBoolean("speech_service_on", false));

        // Opened from a notification, the switch is forced off, which runs the off branch and
        // destroys the speech service.
        if (getIntent() != null && getIntent().getBooleanExtra("From_Notification", false)) {
            voiceSwitch.setChecked(false);
        }
    }

    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Cycles 0 → 1 → 2 → 0, showing the first image, then the second, then neither.
            animationFrame = (animationFrame + 1) % 3;
            updateAnimationFrame();
            animationHandler.postDelayed(this, 600);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            bbase.usage().record("VOICE_CONTROL_DIALOG_CLOSE_PV", BaseConfig.getAbTestName());
            finish();
        }
    }

    private void prepareModel() {
        Locale locale = Locale.getDefault();
        final File modelPath = ModelDownloader.getInstance().getModelDir();
        final File zipFile = ModelDownloader.getInstance().getModelZipFile();
        // Order of preference: an existing model directory, then an existing zip to unpack, then a
        // download followed by unpacking.
        if (modelPath != null && modelPath.exists()) {
            startListening();
        } else {
            tintText.setText(getResources().getString(R.string.preparing));
            // Archive names and URLs use the language code of the default locale; for "en" the zip
            // name is "en-model.zip" and "xxx" in the URL template becomes "en".
            final String zipName = locale.getLanguage() + "-model.zip";
            if (zipFile != null && zipFile.exists()) {
                unzipModel(zipFile.getPath(), ModelDownloader.getInstance().getStoragePath());
            } else {
                downloadProgress.setVisibility(View.VISIBLE);
                tintText.setText(getResources().getString(R.string.initializing));
                final String downloadUrl = ModelDownloader.getInstance().getModelUrl().replace("xxx", locale.getLanguage());
                ModelDownloader.getInstance().download(downloadUrl,
                        zipName,
                        new ModelDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess() {

                                bbase.usage().record("VOICE_CONTROL_INIT_SUCCESS_PV", BaseConfig.getAbTestName());
                                downloadProgress.setProgress(100);
                                downloadProgress.setVisibility(View.INVISIBLE);
                                tintText.setText(getResources().getString(R.string.preparing));
                                // Unpacks from the zipFile path read before the download started.
                                unzipModel(zipFile.getPath(), ModelDownloader.getInstance().getStoragePath());

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request reports on the download thread. The switch
                                // goes off, which stops the animation, before the failure is shown.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadProgress.setVisibility(View.INVISIBLE);
                                        voiceSwitch.setChecked(false);
                                        tintText.setText(getResources().getString(R.string.download_failed));
                                    }
                                });
                            }

                            @Override
                            public void onProgress(float progress) {

                                // The float progress is truncated to an int, so 42.9 shows as 42.
                                downloadProgress.setProgress((int) progress);
                            }
                        });
            }

        }
    }

    private void startListening() {

        tintText.setText(getResources().getString(R.string.say_keyword_to_turn));
        bbase.usage().record("SAY_KEYWORD_TO_SHOW_PV", BaseConfig.getAbTestName());
        SpeechServiceController.getInstance().startListener(this);
    }

    /**
     * Extraction runs on its own thread. Any exception is only printed, and startListening is
     * posted to the main thread either way.
     */
    void unzipModel(final String zipPath, final String targetPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipExtractor.extract(zipPath, targetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posting through mainHandler keeps the text update and service start on the main
                // thread; onDestroy drops this post if it is still pending.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startListening();
                    }
                });
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListenerStateEvent listenerStateEvent) {
        // A failed listener start (not the teardown report) unchecks the switch. That runs the off
        // branch, which resets the UI and destroys the service.
        if (!listenerStateEvent.isStartSuccessful() && !listenerStateEvent.isStopSuccessful() && voiceSwitch != null) {

            voiceSwitch.setChecked(false);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bbase.usage().record("VOICE_CONTROL_DIALOG_SHOW_PV", BaseConfig.getAbTestName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes pending posts from the unzip thread and stops the animation loop so neither
        // touches views after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        animationHandler.removeCallbacks(animationRunnable);

    }


    private void updateAnimationFrame() {
        // Any value other than 0 to 2 leaves visibility unchanged; the modulo in animationRunnable
        // keeps the value in range.
        switch (animationFrame) {
            case 0:
                moveOneImage.setVisibility(View.GONE);
                moveTwoImage.setVisibility(View.GONE);
                break;
            case 1:
                moveOneImage.setVisibility(View.VISIBLE);
                moveTwoImage.setVisibility(View.GONE);
                break;
            case 2:
                moveOneImage.setVisibility(View.GONE);
                moveTwoImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(this);
    }
}
