package com.daltedex.presentation.service.toast;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.feature.PresentFeature;
import com.daltedex.presentation.service.prefs.PresentationPrefs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One presentation of a feature, read from its element's attributes: the networks it may show
 * on (networkType, see NetworkUtil), the host condition it needs, its base url, badge entry and
 * trigger. Subclasses parcel their own fields after these.
 */
public abstract class PresentToast implements Parcelable {
    public int networkType = 4;
    private String conditionKey;
    private String conditionValue;
    private String baseUrl;
    private ToastEntry entry;
    private ToastTrigger trigger;
    private PresentFeature feature;
    private boolean closed;

    public PresentToast(XmlPullParser parser) {
        String type = parser.getAttributeValue(null, "networkType");
        if (type != null) {
            try {
                networkType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("networkType");
            }
        }
        conditionKey = parser.getAttributeValue(null, "conditionKey");
        conditionValue = parser.getAttributeValue(null, "conditionValue");
        baseUrl = parser.getAttributeValue(null, "baseUrl");
        String entryKey = parser.getAttributeValue(null, "entry");
        if (entryKey != null) {
            entry = new ToastEntry();
            entry.key = entryKey;
            entry.type = ToastEntry.parseType(parser.getAttributeValue(null, "entryType"));
            entry.label = parser.getAttributeValue(null, "entryLabel");
        }
        trigger = ToastTrigger.parse(parser.getAttributeValue(null, "trigger"));
    }

    public PresentToast(Parcel parcel) {
        networkType = parcel.readInt();
        conditionKey = parcel.readString();
        conditionValue = parcel.readString();
        baseUrl = parcel.readString();
        closed = parcel.readInt() != 0;
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(networkType);
        dest.writeString(conditionKey);
        dest.writeString(conditionValue);
        dest.writeString(baseUrl);
        dest.writeInt(closed ? 1 : 0);
        writeFieldsToParcel(dest, flags);
    }

    protected void readFromParcel(Parcel parcel) {
    }

    protected void writeFieldsToParcel(Parcel dest, int flags) {
    }

    /** Takes one element found inside the toast's own element. */
    public void parseXml(XmlPullParser pp) throws XmlPullParserException, IOException {
    }

    public void setFeature(PresentFeature feature) {
        this.feature = feature;
    }

    public PresentFeature getFeature() {
        return feature;
    }

    /** The toast's id is its feature's. */
    public String getId() {
        return feature == null ? null : feature.id;
    }

    public boolean isValid() {
        return feature != null;
    }

    public boolean isReady() {
        return isValid() && !closed;
    }

    public boolean isActive() {
        return !closed;
    }

    public void close() {
        closed = true;
        onReset();
    }

    /** Shows the toast: it is recorded as shown, so it gives way to unshown ones of its priority. */
    public void show() {
        PresentationManager.getInstance().getPrefs().putRecord(getId(), PresentationPrefs.RECORD_KEY);
        onShown();
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public ToastEntry getEntry() {
        return entry;
    }

    public ToastTrigger getTrigger() {
        return trigger;
    }

    public boolean hasTriggerType(int type) {
        return trigger != null && trigger.type == type;
    }

    public Context getContext() {
        return PresentationManager.getInstance().getContext();
    }

    protected void onCreate() {
    }

    protected void onShown() {
    }

    protected void onDisplayed() {
    }

    protected void onLogged() {
    }

    protected void onReset() {
    }

    protected void onInit() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }
}
