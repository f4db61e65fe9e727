// Stand-in for the maker's config updater library (ararat): what the host tells the updater.
package com.daltedex.ararat.core;

import android.content.Context;

public abstract class UpdateEnvironment {

    protected abstract Context getContext();

    protected abstract String getUserId();

    protected abstract boolean isDebug();
}
