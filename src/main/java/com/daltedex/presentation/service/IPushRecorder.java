package com.daltedex.presentation.service;

/** Records each push feedback the host receives. */
public interface IPushRecorder {
    void record(String serviceId, String messageId, String trigger);
}
