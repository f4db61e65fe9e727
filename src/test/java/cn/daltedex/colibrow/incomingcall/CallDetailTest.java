package cn.daltedex.colibrow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.download.GifDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import daltedex.matrix.flashlight.service.NotificationReminderService;

import pl.droidsonroids.gif.GifDrawable;

public class CallDetailTest extends CallShowTestBase {

    static CallDetailActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDetailActivity.class);
        intent.putExtra("STYLE_TITLE", title);
        CallDetailActivity activity = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifStyleDownloadsFromTheCdnWithProgressThenPlays() throws Exception {
        settings.setCallShowState(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDetailActivity.class);
        intent.putExtra("STYLE_TITLE", "Neon");
        CallDetailActivity activity = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        gifRelease.countDown();

        File gif = new File(Environment.getExternalStorageDirectory(), ".incoming/Neon.gif");
        long until = System.currentTimeMillis() + 10000;
        while ((GifDownloader.httpClient.dispatcher().runningCallsCount() > 0 || gif.length() < GIF.length)
                && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals("/callshow/gif/neon.gif", cdn.takeRequest().getPath());
        assertEquals(GIF.length, gif.length());

        // Once on the device the style plays at once, with no download.
        CallDetailActivity again = open("Neon");
        assertEquals(View.GONE, again.findViewById(R.id.progressBar).getVisibility());
        View gifView = again.findViewById(R.id.gifContainer);
        assertEquals(View.VISIBLE, gifView.getVisibility());
        assertTrue(gifView.getBackground() instanceof GifDrawable);
        // Drawn on the screen, the style shows the GIF's frame.
        Bitmap screen = Bitmap.createBitmap(gifView.getWidth(), gifView.getHeight(), Bitmap.Config.ARGB_8888);
        gifView.draw(new Canvas(screen));
        assertEquals(((GifDrawable) gifView.getBackground()).getBitmap().getPixel(0, 0),
                screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }

    @Test
    public void failedDownloadLeavesNoGifSoTheNextOpenFetchesAgain() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), ".incoming/Neon.gif");
        // The CDN answers the GIF with an error, then cuts its body off partway.
        final Queue<MockResponse> answers = new ConcurrentLinkedQueue<>(Arrays.asList(
                new MockResponse().setResponseCode(500).setBody("error"),
                new MockResponse().setBody(new Buffer().write(GIF))
                        .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)));
        cdn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith(".gif") ? answers.remove() : new MockResponse().setResponseCode(404);
            }
        });
        for (int attempt = 1; attempt <= 2; attempt++) {
            open("Neon");
            long until = System.currentTimeMillis() + 10000;
            while ((answers.size() > 2 - attempt || GifDownloader.httpClient.dispatcher().runningCallsCount() > 0)
                    && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            assertEquals(2 - attempt, answers.size());
            assertFalse(gif.exists());
        }
    }

    @Test
    public void applySavesTheStyleTurnsCallShowOnAndSaysSo() {
        // A user who has granted overlay and notification access (else the permission guide opens).
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(RuntimeEnvironment.getApplication(), NotificationReminderService.class).flattenToString());
        CallDetailActivity activity = open("Technology");
        activity.findViewById(R.id.btnApply).performClick();

        assertEquals("Technology", settings.getCallStyle());
        assertTrue(settings.isCallShowState());
        assertEquals(activity.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.apply_success),
                ((TextView) activity.findViewById(R.id.tvApply)).getText().toString());
    }

    @Test
    public void styleLockedByDaysShowsTheUnlockDialogAndNoApply() {
        CallDetailActivity activity = open("Music");

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.unlock_dialog, 3), message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnApply).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUnlock).getVisibility());
        assertEquals(activity.getString(R.string.unlock_button, 3),
                ((TextView) activity.findViewById(R.id.tvUnlock)).getText().toString());
    }
}
