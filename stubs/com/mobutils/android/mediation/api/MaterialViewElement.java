// Stand-in for the Hades mediation API (not served): a clickable element of a material view.
package com.mobutils.android.mediation.api;

public interface MaterialViewElement {
}
