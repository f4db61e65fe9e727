package com.daltedex.presentation;

import com.daltedex.business.FrameworkTestApp;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.presentation.PresentationClient;
import com.daltedex.presentation.push.PushFeedbackMessage;
import com.daltedex.presentation.push.PushMessageHandler;
import com.daltedex.presentation.service.prefs.PresentationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class PushFeedbackTest extends PresentationTestBase {

    @Test
    public void silentFidsAreCheckedNowAndServiceFeedbackIsPassedOn() throws Exception {
        shareRules("<pushEvent id=\"f1\"><statusbarToast/></pushEvent>\n");
        bbase.noah().start();
        PresentationPrefs prefs = new PresentationPrefs(app);
        PushMessageHandler handler = new PushMessageHandler();

        handler.handleFeedback(message(null, null, "{\"fid\":[\"f1\",\"f7\"]}"));
        assertEquals(1, prefs.getCheckTimes("f7"));
        shadowOf(Looper.getMainLooper()).idle();
        // the check ran at once: f1 is loaded, f7 is still awaited
        assertTrue(!prefs.getFids().contains("f1"));
        assertEquals(2, prefs.getCheckTimes("f7"));

        handler.handleFeedback(message("notification_center", "m1", "hello"));
        handler.handleFeedback(message("other_service", "m2", "ignored"));
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        Intent feedback = null;
        int count = 0;
        for (Intent intent : sent) {
            if (PresentationClient.ACTION_PUSH_FEEDBACK.equals(intent.getAction())) {
                feedback = intent;
                count++;
            }
        }
        assertEquals(1, count);
        assertEquals("m1", feedback.getStringExtra(PresentationClient.EXTRA_MESSAGE_ID));
        assertEquals("hello", feedback.getStringExtra(PresentationClient.EXTRA_CONTENT));
    }

    private static PushFeedbackMessage message(String serviceId, String messageId, String content) {
        Bundle feedback = new Bundle();
        if (serviceId != null) {
            feedback.putString("service_id", serviceId);
            feedback.putString("message_id", messageId);
        }
        feedback.putString("content", content);
        Bundle data = new Bundle();
        data.putBundle("push_feedback", feedback);
        data.putString("push_message_trigger", "gcm");
        return new PushFeedbackMessage(data);
    }
}
