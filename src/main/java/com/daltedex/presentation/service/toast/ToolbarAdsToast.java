/*
 * A toast kind whose only own data is a maximum show count, read from the XML attribute
 * maxShowTime and carried through Parcel round trips. Its parseXml and lifecycle hooks do nothing.
 * It extends PresentToast directly, not ToolbarToast, so ToastFactory.isWithinFrequency finds no
 * limit for it.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ToolbarAdsToast extends PresentToast {
    private int maxShowTime;

    public ToolbarAdsToast(XmlPullParser parser) {
        super(parser);
        String timesToShow = parser.getAttributeValue(null, "maxShowTime");
        // A missing attribute, or one that is not a whole number, leaves maxShowTime at its
        // default of 0.
        if (timesToShow != null) {
            try {
                maxShowTime = Integer.parseInt(timesToShow);
            } catch (NumberFormatException e) {
            }
        }
    }

    @Override
    public void parseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        // Reads back the single int that writeFieldsToParcel writes; if fields are added, both
        // methods must keep the same order.
        maxShowTime = parcel.readInt();
    }

    @Override
    protected void writeFieldsToParcel(Parcel parcel, int flags) {
        parcel.writeInt(maxShowTime);
    }


    /**
     * Lets the Android framework rebuild instances from a Parcel through the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<ToolbarAdsToast> CREATOR = new Parcelable.Creator<ToolbarAdsToast>() {
        public ToolbarAdsToast createFromParcel(Parcel parcel) {
            return new ToolbarAdsToast(parcel);
        }

        public ToolbarAdsToast[] newArray(int size) {
            return new ToolbarAdsToast[size];
        }
    };

   public ToolbarAdsToast(Parcel parcel) {
        super(parcel);
    }
}
