/*
 * The server host and token of the app wall, read from the Credentials that ItemLayouts.init
 * keeps; both are null until init has run.
 */
package com.solnetec.aw.config;

import com.solnetec.appwall.ItemLayouts;
import com.solnetec.appwall.api.Credentials;

public class Session {

    private static final Session instance = new Session();

    private Session() {
    }

    public static Session getInstance() {
        return instance;
    }

    public String getServerUrl() {
        Credentials credentials = ItemLayouts.credentials;
        return credentials == null ? null : credentials.getServerUrl();
    }

    public String getToken() {
        Credentials credentials = ItemLayouts.credentials;
        return credentials == null ? null : credentials.getToken();
    }
}
