package com.daltedex.business.func.noah.eden;

/**
 * Activates the device in place of Eden when the host app supplies its own activation.
 */
public interface IActivatorDelegate {
    void activate(IActivateResult result);

    interface IActivateResult {
        void onResult(String token);
    }
}
