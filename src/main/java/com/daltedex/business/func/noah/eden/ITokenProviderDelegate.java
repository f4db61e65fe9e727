package com.daltedex.business.func.noah.eden;

import android.content.Context;

/**
 * Supplies and checks the token in place of the stored activation token.
 */
public interface ITokenProviderDelegate {
    String getToken(Context context);

    boolean checkToken(Context context);
}
