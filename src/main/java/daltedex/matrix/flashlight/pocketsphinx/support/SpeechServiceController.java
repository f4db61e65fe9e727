/*
 * Lazily created singleton that drives SpeechRecognizerService by starting it with an intent whose
 * ACTION_INTENT_TYPE extra names the action. Start and destroy are the only actions it sends, and
 * each goes through startService, so the service is created if it is not running and handles the
 * action in onStartCommand.
 */
package daltedex.matrix.flashlight.pocketsphinx.support;

import android.content.Context;
import android.content.Intent;

import daltedex.matrix.flashlight.pocketsphinx.service.SpeechRecognizerService;

public class SpeechServiceController {

    private static class InstanceHolder {

        /**
         * Built when getInstance first loads the holder class; class initialization makes creation
         * happen once.
         */
        private static final SpeechServiceController SPEECH_SERVICE_CONTROLLER = new SpeechServiceController();

    }

    public static SpeechServiceController getInstance() {
        return InstanceHolder.SPEECH_SERVICE_CONTROLLER;
    }

    private SpeechServiceController() {
    }

    public void startListener(Context context) {
        sendAction(context, SpeechRecognizerService.ACTION_START_LISTENER);
    }

    public void destroy(Context context) {
        sendAction(context, SpeechRecognizerService.ACTION_DESTROY);
    }

    private void sendAction(Context context, String action) {
        Intent intent = new Intent(context, SpeechRecognizerService.class);
        intent.putExtra(SpeechRecognizerService.ACTION_INTENT_TYPE, action);
        context.startService(intent);
    }

}
