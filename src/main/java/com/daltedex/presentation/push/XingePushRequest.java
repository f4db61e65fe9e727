/*
 * Prepares a push-token upload for the XINGE platform. The constructor fills the PushRequest
 * fields from stored prefs and the manager, and onResult records whether the token counts as
 * uploaded.
 */
package com.daltedex.presentation.push;

import com.daltedex.presentation.service.PresentationManager;

public class XingePushRequest extends PushRequest {
    public XingePushRequest(String type) {
        thirdPartyToken = PresentationManager.getInstance().getPrefs().getPushToken("XINGE");
        authToken = PresentationManager.getInstance().getPrefs().getAuthToken();
        this.type = type;
        accessId = PresentationManager.getInstance().getXingeAccessId();
        platform = "XINGE";
        // When the manager reports no domain, the default endpoint is used.
        if(PresentationManager.getDomain() != null) {
            domain = PresentationManager.getDomain();
        } else {
            domain = "https://ws2.push-service.example";
        }
    }


    @Override
    protected void onResult(Boolean success) {
        super.onResult(success);
        // An unbind marks the token as not uploaded whatever the server answered. Other types
        // store the reported success.
        if ("unbind".equals(type)) {
            PresentationManager.getInstance().getPrefs().setTokenUploaded("XINGE", false);
        } else {
            PresentationManager.getInstance().getPrefs().setTokenUploaded("XINGE", success);
        }
    }
}
