/*
 * What a tap on an app-wall item does, chosen by the item's action string: MARKET opens the item's
 * URL in the store app when one is installed (else wherever the URL leads), BROWSER opens the URL
 * as a link.
 */
package com.solnetec.aw.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public enum WallAction implements ActionHandler {

    MARKET("market") {
        @Override
        public void action(Context context, String url) {
            if (TextUtils.isEmpty(url)) return;
            Intent intent = viewIntent(context, url);
            intent.setPackage(STORE_PACKAGE);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }
            start(context, intent);
        }
    },

    BROWSER("browser") {
        @Override
        public void action(Context context, String url) {
            if (TextUtils.isEmpty(url)) return;
            start(context, viewIntent(context, url));
        }
    };

    private static final String STORE_PACKAGE = "com.android.vending";

    private final String actionName;

    WallAction(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
