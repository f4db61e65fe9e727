// Stand-in for the maker's Eden activation library (not served): activation callbacks.
package com.daltedex.eden;

public interface EdenListener {
    void onTokenAvailable(String token);

    void onActivateResult(boolean result);
}
