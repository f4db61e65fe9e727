package com.garsalix.sdk.mobileads.exception;

public class AdException extends RuntimeException {

    private final AdError error;

    public AdException(AdError error) {
        super(String.valueOf(error));
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}
