package com.daltedex.presentation.push;

import android.text.TextUtils;

/**
 * A push message of a platform: the service and message it belongs to, its content and what
 * triggered it. A message with no service is a silent one for the promotion system itself.
 */
public abstract class PushFeedbackBase {
    protected final String platform;
    protected String serviceId;
    protected String messageId;
    protected String content;
    protected String trigger;
    protected int version;

    public PushFeedbackBase(String platform) {
        this.platform = platform;
    }

    public String getSilentMessage() {
        return TextUtils.isEmpty(serviceId) ? content : null;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTrigger() {
        return trigger;
    }
}
