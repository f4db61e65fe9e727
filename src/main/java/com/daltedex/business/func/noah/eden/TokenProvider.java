/*
 * Answers whether a usable activation token exists and runs queued callbacks once it does. Without
 * a delegate, the token comes from shared preferences and is checked against the current app
 * version. A missing token or a version change triggers Activator.activate. tokenVaildAction
 * queues a callback and runs the queue at once when the token is valid; otherwise the shared
 * Activator listener runs it when a new token is saved.
 */
package com.daltedex.business.func.noah.eden;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.SharePreUtils;

import java.util.ArrayList;

public class TokenProvider {

    private static ITokenProviderDelegate mDelegate;
    private static ArrayList<TokenVaildActionCallBack> callBacks;

    private static Activator.OnTokenAvailable mTokenListener;

    public static void setTokenProviderDelegate(ITokenProviderDelegate delegate) {
        mDelegate = delegate;
    }

    public static String getToken(Context context) {
        if (mDelegate != null) {
            return mDelegate.getToken(context);
        }
        return SharePreUtils.getInstance(context).getStringValue(SettingId.ACTIVATE_TOKEN);
    }

    public static boolean checkToken(Context context) {
        if (mDelegate != null) {
            return mDelegate.checkToken(context);
        }

        // Starting activation returns false, so callers must wait for a token callback. For
        // example, after an update from version 5 to 6 the stored 5 differs, and activation runs
        // even though a token is present.
        if (TextUtils.isEmpty(getToken(context)) || isUpgrade(context)) {
            Activator.getInstance(context).activate();
            return false;
        } else {
            return true;
        }
    }

    public static boolean isUpgrade(Context context) {
        int versionCode = 0;
        String packageName = context.getPackageName();
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int lastActvateVersion = SharePreUtils.getInstance(context).getIntValue(SettingId.LAST_ACTIVATE_VERSION);

        // A failed package lookup leaves versionCode 0, which counts as an upgrade unless 0 was
        // stored.
        return (versionCode != lastActvateVersion);
    }

    public synchronized static void tokenVaildAction(TokenVaildActionCallBack callBack){
        if(callBack != null) {
            if(callBacks == null) {
                callBacks = new ArrayList<>();
            }
            callBacks.add(callBack);
            // One shared listener serves every queued callback until the queue is run.
            if(mTokenListener == null) {
                mTokenListener = new Activator.OnTokenAvailable() {
                    @Override
                    public void onTokenAvailable(String token) {
                        // The listener stays registered with Activator and later rounds reuse it,
                        // so one is registered at most; a later token finds callBacks null.
                        if(callBacks != null) {
                            for(TokenVaildActionCallBack item : callBacks) {
                                item.onSuccess();
                            }
                            callBacks.clear();
                            callBacks = null;
                        }
                    }
                };
            }
            Activator activator = Activator.getInstance(bbase.app());
            activator.registerActivateListener(mTokenListener);
            // When the token is already valid, the whole queue runs now, including callbacks
            // queued earlier while waiting, and the listener is unregistered and dropped so the
            // next wait builds a new one.
            if(checkToken(bbase.app())) {
                activator.unregisterActivateListener(mTokenListener);
                mTokenListener = null;
                for (TokenVaildActionCallBack item : callBacks) {
                    item.onSuccess();
                }
                callBacks.clear();
                callBacks = null;
            }
        }
    }

    public interface TokenVaildActionCallBack {
        void onSuccess();
    }

}
