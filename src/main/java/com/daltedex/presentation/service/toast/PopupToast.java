/*
 * Toast variant with no fields of its own whose only behaviour is to record, in the shared stats
 * store, the time it was shown; every other hook, both Parcel methods and parseXml are empty.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.util.TimeUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PopupToast extends PresentToast {

    public PopupToast(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<PopupToast> CREATOR = new Parcelable.Creator<PopupToast>() {
        public PopupToast createFromParcel(Parcel parcel) {
            return new PopupToast(parcel);
        }

        public PopupToast[] newArray(int size) {
            return new PopupToast[size];
        }
    };

    @Override
    protected void readFromParcel(Parcel parcel) {
    }

    @Override
    protected void writeFieldsToParcel(Parcel out, int flag) {
    }

    public PopupToast(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public void parseXml(XmlPullParser pp) throws XmlPullParserException, IOException {
    }

    @Override
    protected void onCreate() {
    }

    @Override
    protected void onShown() {
        // Each showing overwrites the single last-popup timestamp held by the stats store of the
        // PresentationManager singleton, so earlier times are not kept.
        PresentationManager.getInstance().getStatsStore().setLastPopupTime(TimeUtil.now());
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
