// Stand-in for the maker's config updater library (ararat): the URL parameters of a config request.
package com.daltedex.ararat.core;

public class ParamProvider {
    protected final ConfKey confKey;

    public ParamProvider(ConfKey confKey) {
        this.confKey = confKey;
    }

    /** A parameter the provider does not know has no value. */
    protected Object getParam(String name) {
        return null;
    }
}
