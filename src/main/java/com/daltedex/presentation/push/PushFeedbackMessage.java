/*
 * Builds a GCM feedback record from an incoming message Bundle. Service id, message id, version
 * and content come from a nested push_feedback bundle, and the trigger comes from the top level.
 */
package com.daltedex.presentation.push;

import android.os.Bundle;

public class PushFeedbackMessage extends PushFeedbackBase {

    public PushFeedbackMessage(Bundle bundle) {
        super("GCM");

        // Each key is read only if it is present, so absent keys leave the corresponding base
        // fields as the base constructor set them.
        if (bundle.containsKey("push_feedback")) {
            Bundle feedback = bundle.getBundle("push_feedback");
            if (feedback.containsKey("service_id")) {
                serviceId = feedback.getString("service_id");
            }
            if (feedback.containsKey("message_id")) {
                messageId = feedback.getString("message_id");
            }
            if (feedback.containsKey("version")) {
                version = feedback.getInt("version");
            }
            if (feedback.containsKey("content")) {
                content = feedback.getString("content");
            }
        }

        if (bundle.containsKey("push_message_trigger")) {
            trigger = bundle.getString("push_message_trigger");
        }
    }
}
