package com.garsalix.sdk.mobileads.exception;

/**
 * Error codes of the ad SDK. Codes up to 10 are network errors; codes above 10 (parse and render
 * errors) are reported to the stat server. A non-zero code in the server's response maps to the
 * constant with the same code.
 */
public enum AdError {
    ERROR_NETWORK_TIMEOUT(1),
    ERROR_NETWORK_REQUESTPOOL_FULL(2),
    ERROR_NETWORK_ERROR(3),
    ERROR_NETWORK_SEVER_RETURN_NOT_OK(4),
    ERROR_PARSE_ERROR(11),
    ERROR_PARSE_FORMAT_UNCONFORMITY(12),
    ERROR_PARSE_NOT_SUPPORT_MEDIATYPE(13),
    ERROR_PARSE_HTMLAD_ERROR(14),
    ERROR_PARSE_RICHMEDIA_ERROR(15),
    ERROR_PARSE_VIDEOAD_ERROR(16),
    ERROR_PARSE_VIDEOAD_REQUEST_WRAPPER_ERROR(17),
    ERROR_PARSE_VIDEO_REQUEST_JUMP_ERROR(18),
    ERROR_RENDER_CREATE_ERROR(21);

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the error with this code, or null for an unknown code
     */
    public static AdError findByCode(int code) {
        for (AdError error : values()) {
            if (error.errorCode == code) {
                return error;
            }
        }
        return null;
    }
}
