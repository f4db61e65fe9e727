/*
 * Toast variant that shows a page by URL: the URL is either restored from a Parcel or, on a
 * readiness check, derived from the toast's base URL. Its lifecycle hooks and parseXml are empty.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

public class FullscreenToast extends PresentToast {

    /**
     * Null until restored from a Parcel or filled in by isReady.
     */
    public String url;

    public static final Parcelable.Creator<FullscreenToast> CREATOR = new Parcelable.Creator<FullscreenToast>() {
        public FullscreenToast createFromParcel(Parcel parcel) {
            return new FullscreenToast(parcel);
        }

        public FullscreenToast[] newArray(int size) {
            return new FullscreenToast[size];
        }
    };

    public FullscreenToast(XmlPullParser parser) {
        super(parser);
    }

    public FullscreenToast(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        url = in.readString();
    }

    @Override
    protected void writeFieldsToParcel(Parcel dest, int flags) {
        dest.writeString(url);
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

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        // The URL is filled only once the base class reports ready and only while it is still
        // empty, so a parcelled or earlier value is kept.
        if (ready && TextUtils.isEmpty(url)) {
            url = appendIndexPage(getBaseUrl());
        }
        return ready;
    }

    private String appendIndexPage(String baseUrl) {
        // A base of "promo/summer" becomes "promo/summer/index.htm"; "promo/start.htm" is returned
        // unchanged.
        if (!baseUrl.endsWith(".htm")) {
            return String.format("%s/%s", baseUrl, "index.htm");
        } else {
            return baseUrl;
        }
    }

    @Override
    public void parseXml(XmlPullParser pp) {

    }
}
