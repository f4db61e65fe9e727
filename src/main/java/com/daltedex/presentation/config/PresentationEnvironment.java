/*
 * Gives the update framework its runtime values from the PresentationManager singleton: the
 * Android context, a user id and the debug flag.
 */
package com.daltedex.presentation.config;

import android.content.Context;

import com.daltedex.ararat.core.UpdateEnvironment;
import com.daltedex.presentation.service.PresentationManager;

public class PresentationEnvironment extends UpdateEnvironment {
    @Override
    protected Context getContext() {
        return PresentationManager.getInstance().getContext();
    }
    
    @Override
    protected String getUserId()
    {
        // The stored auth token serves as the user identifier.
        return PresentationManager.getInstance().getPrefs().getAuthToken();
    }
    
    @Override
    protected boolean isDebug() {
        return PresentationManager.DEBUG;
    }
}
