// Stand-in for the Hades mediation API (not served): a custom view for an embedded material.
package com.mobutils.android.mediation.api;

public interface ICustomMaterialView {
}
