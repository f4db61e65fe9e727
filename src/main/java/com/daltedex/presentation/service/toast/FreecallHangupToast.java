/*
 * Toast variant for a hangup prompt that stores one integer, the hangup strength, taken from the
 * type attribute of its XML element and carried across a Parcel. Its only active hook writes that
 * strength to the debug log when the toast is logged; the other hooks and parseXml do nothing.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.daltedex.presentation.service.PresentationManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreecallHangupToast extends PresentToast {

    // 0 = weak hangup, 1 = strong hangup
    private int hangupType;

    public static final Parcelable.Creator<FreecallHangupToast> CREATOR = new
            Parcelable.Creator<FreecallHangupToast>() {
                public FreecallHangupToast createFromParcel(Parcel parcel) {
                    return new FreecallHangupToast(parcel);
                }

                public FreecallHangupToast[] newArray(int size) {
                    return new FreecallHangupToast[size];
                }
            };


    public FreecallHangupToast(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        // A single int field, so this read stays symmetric with the one writeInt in
        // writeFieldsToParcel.
        hangupType = parcel.readInt();
    }

    @Override
    protected void writeFieldsToParcel(Parcel out, int flag) {
        out.writeInt(hangupType);
    }

    public FreecallHangupToast(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
        // Matching is case-insensitive: "Strong" or "STRONG" yield 1, while "weak", any other text
        // and a missing attribute all fall back to 0.
        String type = parser.getAttributeValue(null, "type");
        if(type != null) {
            if (type.equalsIgnoreCase("weak")) {
                hangupType = 0;
            } else if (type.equalsIgnoreCase("strong")) {
                hangupType = 1;
            } else {
                hangupType = 0;
            }
        } else {
            hangupType = 0;
        }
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
        // Output appears only while PresentationManager.DEBUG is true; otherwise this hook does
        // nothing.
        if (PresentationManager.DEBUG) Log.d("Noah", "type: "+hangupType);
    }

    @Override
    protected void onReset() {

    }

}
