// Stand-in for the Hades mediation API (not served): the mediation handle.
package com.mobutils.android.mediation.api;

public interface IMediation {
}
