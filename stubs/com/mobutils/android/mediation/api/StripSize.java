// Stand-in for the Hades mediation API (not served): banner sizes.
package com.mobutils.android.mediation.api;

public enum StripSize {
    STRIP_320x50, STRIP_300x250
}
