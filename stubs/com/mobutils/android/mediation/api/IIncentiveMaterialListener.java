// Stand-in for the Hades mediation API (not served): listener of a rewarded material.
package com.mobutils.android.mediation.api;

public interface IIncentiveMaterialListener {
}
