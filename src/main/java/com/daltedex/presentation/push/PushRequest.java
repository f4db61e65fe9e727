/*
 * Holds the fields of a push-token request and turns them into the upload URL and JSON body that
 * PigeonClient posts. Subclasses fill the fields and override onResult.
 */
package com.daltedex.presentation.push;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRequest {
    protected String thirdPartyToken;
    protected String authToken;
    protected String type;

    protected String accessId;
    protected String platform;

    protected String domain;

    protected String buildUploadUrl() {
        String formatUrl = null;
        // Returns null unless type and authToken are both set. For example, type "unbind", token
        // "t" and an empty domain give the default host followed by
        // /statistic/upload_token?type=unbind&auth_token=t.
        if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(authToken)) {
            StringBuilder url = new StringBuilder();
            if (!TextUtils.isEmpty(domain)) {
                url.append(domain);
            } else {
                url.append("https://ws2.push-service.example");
            }
            url.append("/statistic/upload_token");
            url.append("?").append("type=").append(type);
            url.append("&").append("auth_token=").append(authToken);

            formatUrl = url.toString();
        }

        return formatUrl;
    }

    protected String buildTokenBody() {
        String tokenBody = null;
        // Returns null unless platform, token and access id are all set. Otherwise it returns a
        // JSON object with the keys platform, thirdparty_token and access_id.
        if(!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(thirdPartyToken) && !TextUtils.isEmpty(accessId)) {
            try {
                JSONObject body = new JSONObject();
                body.put("platform", platform);
                body.put("thirdparty_token", thirdPartyToken);
                body.put("access_id", accessId);
                tokenBody = body.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tokenBody;
    }

    /**
     * This does nothing by default. PigeonClient calls it on its worker thread with the outcome of
     * the upload.
     */
    protected void onResult(Boolean success) {

    }
}
