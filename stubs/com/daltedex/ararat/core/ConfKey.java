// Stand-in for the maker's config updater library (ararat): the key naming a module's config.
package com.daltedex.ararat.core;

public abstract class ConfKey {

    protected abstract String getConfName();
}
