// Stand-in for the Hades mediation API (not served): the loader type of a source.
package com.mobutils.android.mediation.api;

public interface IMaterialLoaderType {
    String getName();
}
