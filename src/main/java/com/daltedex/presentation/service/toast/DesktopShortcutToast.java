/*
 * Toast variant whose only behaviour is counting displays: when shown on screen it bumps a
 * per-entry counter and timestamp in the shared stats store from PresentationManager, but only for
 * entries already carrying a flag. It parcels no fields of its own, so its Parcel and XML hooks
 * are empty and the other lifecycle hooks do nothing.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.stats.PresentStatsStore;
import com.daltedex.presentation.util.TimeUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DesktopShortcutToast extends PresentToast{

    public boolean shortcutCreated = false;


    public DesktopShortcutToast(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<DesktopShortcutToast> CREATOR = new Parcelable.Creator<DesktopShortcutToast>() {
        public DesktopShortcutToast createFromParcel(Parcel parcel) {
            return new DesktopShortcutToast(parcel);
        }

        public DesktopShortcutToast[] newArray(int size) {
            return new DesktopShortcutToast[size];
        }
    };

    @Override
    protected void readFromParcel(Parcel parcel) {

    }

    @Override
    protected void writeFieldsToParcel(Parcel out, int flag) {

    }

    public DesktopShortcutToast(XmlPullParser parser) throws IllegalArgumentException {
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

    }

    @Override
    protected void onDisplayed() {
        // Stats are keyed by this toast's entry key, so toasts built from the same entry share one
        // counter and one timestamp.
        PresentStatsStore statsStore = PresentationManager.getInstance().getStatsStore();
        String entryKey = getEntry().key;
        // Without the flag nothing is recorded; with it, a stored count of 2 becomes 3 and the
        // time key is overwritten with the current time.
        if (statsStore.hasFlag(entryKey, PresentStatsStore.FLAG_KEY)) {
            int count = statsStore.getInt(entryKey, PresentStatsStore.COUNT_KEY);
            statsStore.put(entryKey, PresentStatsStore.COUNT_KEY, count + 1);
            statsStore.put(entryKey, PresentStatsStore.TIME_KEY, TimeUtil.now());
        }
    }

    @Override
    protected void onLogged() {

    }

    @Override
    protected void onReset() {

    }


}
