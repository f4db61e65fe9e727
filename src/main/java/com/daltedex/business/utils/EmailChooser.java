package com.daltedex.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Lets the user pick a mail app to write feedback to the given address, with the app version
 * and device in the subject.
 */
public class EmailChooser {
    private final Context mContext;
    private final String mEmail;
    private String mVersionName;

    public EmailChooser(Context context, String email) {
        mContext = context;
        mEmail = email;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + (mVersionName == null ? "" : mVersionName)
                + " (" + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ")");
        Intent chooser = Intent.createChooser(intent, "Feedback");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }
}
