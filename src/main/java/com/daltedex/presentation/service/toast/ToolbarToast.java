/*
 * A toast kind with no fields of its own. Its only behaviour is stamping the toolbar last-show
 * time in the stats store when it starts, and ToastFactory.isWithinFrequency compares against that
 * time for any toolbar toast class. Parsing, the other lifecycle hooks and the parcel methods are
 * empty.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.presentation.util.TimeUtil;
import com.daltedex.presentation.service.PresentationManager;

import org.xmlpull.v1.XmlPullParser;

public class ToolbarToast extends PresentToast {

    public ToolbarToast(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public void parseXml(XmlPullParser parser) {
    }

    @Override
    protected void onInit() {
    }

    /**
     * Uses TimeUtil.now, the same clock that isWithinFrequency reads, so the stored and compared
     * times come from one source.
     */
    @Override
    protected void onStart() {
        // record the time the toolbar toast was shown
        PresentationManager.getInstance().getStatsStore().setToolbarLastShowTime(TimeUtil.now());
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
    
    /**
     * There are no extra fields, so nothing is read here or written below.
     */
    @Override
    protected void readFromParcel(Parcel parcel) {
    }

    @Override
    protected void writeFieldsToParcel(Parcel parcel, int flags) {
    }

    /**
     * Lets the Android framework rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ToolbarToast> CREATOR = new Parcelable.Creator<ToolbarToast>() {
        public ToolbarToast createFromParcel(Parcel parcel) {
            return new ToolbarToast(parcel);
        }

        public ToolbarToast[] newArray(int size) {
            return new ToolbarToast[size];
        }
    };
    
    public ToolbarToast(Parcel parcel) {
        super(parcel);
    }

}
