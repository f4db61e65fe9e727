/*
 * Toast variant that carries two string attributes, balloonType and balloonPresent, read from the
 * toast's XML element and carried across a Parcel; its lifecycle hooks and parseXml are empty, so
 * it adds no behaviour beyond its base class.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BalloonToast extends PresentToast{

    public BalloonToast(Parcel parcel) {
        super(parcel);
    }

    private String balloonType;
    private String balloonPresent;

    public static final Parcelable.Creator<BalloonToast> CREATOR = new Parcelable.Creator<BalloonToast>() {
        public BalloonToast createFromParcel(Parcel parcel) {
            return new BalloonToast(parcel);
        }

        public BalloonToast[] newArray(int size) {
            return new BalloonToast[size];
        }
    };

    public BalloonToast(XmlPullParser parser) {
        super(parser);
        // Both attributes are read from the start tag the parser is positioned on;
        // getAttributeValue returns null for an absent attribute, and that null is what gets
        // stored.
        balloonType = parser.getAttributeValue(null, "balloonType");
        balloonPresent = parser.getAttributeValue(null, "balloonPresent");
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Must read in the exact order writeFieldsToParcel writes: balloonType first, then
        // balloonPresent.
        balloonType = in.readString();
        balloonPresent = in.readString();
    }

    @Override
    protected void writeFieldsToParcel(Parcel dest, int flags) {
        dest.writeString(balloonType);
        dest.writeString(balloonPresent);
    }

    @Override
    public void parseXml(XmlPullParser pp) throws XmlPullParserException, IOException {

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

    @Override
    protected void onReset() {

    }
}
