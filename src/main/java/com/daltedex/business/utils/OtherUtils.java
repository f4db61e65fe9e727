package com.daltedex.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OtherUtils {

    public static void startToStoreByPkg(Context context, String pkg) {
        startToStoreByUrl(context, "market://details?id=" + pkg);
    }

    /**
     * Opens a store link; with no store app the web page of the same link opens instead.
     */
    public static void startToStoreByUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            if (url.startsWith("market://")) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/" + url.substring("market://".length())));
            }
        }
        context.startActivity(intent);
    }
}
