package com.solnetec.appwall.api;

/**
 * Provides the server host and token used to load the app wall.
 */
public interface Credentials {

    /**
     * Host of the app wall server
     */
    String getServerUrl();

    /**
     * Token sent as auth_token cookie
     */
    String getToken();
}
