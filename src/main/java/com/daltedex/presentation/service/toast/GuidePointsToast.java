/*
 * Toast variant that holds a GuidePointsStore built from a nested guidePoints XML element and
 * exposes point queries and changes by type through it. Each accessor checks for the store first,
 * so without one the queries answer 0 and the changes are skipped. Nothing extra is parcelled and
 * the lifecycle hooks are empty.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GuidePointsToast extends PresentToast {

    /**
     * Null until parseXml meets a guidePoints element; the Parcel hooks neither write nor read it.
     */
    private GuidePointsStore guidePoints;


    public GuidePointsToast(Parcel parcel){
        super(parcel);
    }

    public static final Parcelable.Creator<GuidePointsToast> CREATOR = new Parcelable.Creator<GuidePointsToast>() {
        public GuidePointsToast createFromParcel(Parcel parcel) {
            return new GuidePointsToast(parcel);
        }

        public GuidePointsToast[] newArray(int size) {
            return new GuidePointsToast[size];
        }
    };

    @Override
    protected void readFromParcel(Parcel parcel) {

    }

    @Override
    protected void writeFieldsToParcel(Parcel out, int flag) {

    }

    public GuidePointsToast(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);

    }

    @Override
    public void parseXml(XmlPullParser pp) throws XmlPullParserException, IOException {
        //extract guide points
        if(pp.getName().equals("guidePoints")){
            // Each guidePoints element replaces any earlier store, while other element names leave
            // it untouched; the store is built from the toast's context and the parser positioned
            // at that element.
            guidePoints = new GuidePointsStore(getContext(), pp);
        }
    }

    @Override
    protected void onCreate() {

    }

    @Override
    protected void onShown() {

    }

    @Override
    protected void onDisplayed() {

    }

    @Override
    protected void onLogged() {

    }

    public int getPoints(String type) {
        if (guidePoints == null){
            return 0;
        }
        return guidePoints.getPoints(type);
    }

    public int getPointsLimit(String type) {
        if (guidePoints == null){
            return 0;
        }
        return guidePoints.getPointsLimit(type);
    }

    public void addPoints(String type) {
        if (guidePoints != null){
            guidePoints.addPoints(type);
        }
    }

    public void removePoints(String type) {
        if (guidePoints != null){
            guidePoints.removePoints(type);
        }
    }

    @Override
    protected void onReset() {

    }


}
