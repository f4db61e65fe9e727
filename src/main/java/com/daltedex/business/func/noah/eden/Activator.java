/*
 * Obtains and stores the activation token through Eden and tells registered listeners when a new
 * token is saved. On an app version change, the singleton's constructor moves the current token
 * into the old-token slot, clears the current one and resets two one-shot record flags, then
 * initialises Eden with an EdenAssist. activate hands the work either to an optional delegate or
 * to an Eden activation and token request on a new thread. Both paths end in activateFinished,
 * which parses the token, records upgrade events, and saves and announces the token on first
 * activation or on an upgrade with a changed token.
 */
package com.daltedex.business.func.noah.eden;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.eden.ActivateType;
import com.daltedex.eden.Eden;
import com.daltedex.eden.EdenListener;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.ArrayList;

public class Activator {

    private static Activator sIns;
    private Context mContext;
    private static String RECORDED_TOKEN_EQUAL_STATE = "recorded_token_equal_state";
    private static String RECORDED_UPGRADE_ACTIVATOR_SUCCESS = "recorded_upgrade_activator_success";
    private ArrayList<OnTokenAvailable> mListeners = new ArrayList<>();
    private IActivatorDelegate mDelegate;

    private Activator(Context context) {
        mContext = context.getApplicationContext();
        // On an upgrade the old-token slot keeps the first token seen, since it is filled only
        // when empty; clearing the current token makes TokenProvider.getToken return empty until
        // activation saves a new one.
        if (TokenProvider.isUpgrade(mContext)) {
            String curToken = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_TOKEN);
            String oldToken = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_OLD_TOKEN);
            if (!TextUtils.isEmpty(curToken) && TextUtils.isEmpty(oldToken)) {
                SharePreUtils.getInstance().setStringValue(SettingId.ACTIVATE_OLD_TOKEN, curToken);
            }
            SharePreUtils.getInstance().setStringValue(SettingId.ACTIVATE_TOKEN, null);
            // Resetting both flags lets the upgrade events in activateFinished be recorded again
            // for this version change.
            SharePreUtils.getInstance().putBoolean(RECORDED_TOKEN_EQUAL_STATE, false);
            SharePreUtils.getInstance().putBoolean(RECORDED_UPGRADE_ACTIVATOR_SUCCESS, false);
        }
        init(mContext);
    }

    /**
     * Synchronized lazy singleton; only the first caller's context is used, reduced to its
     * application context.
     */
    public synchronized static Activator getInstance(Context context) {
        if (sIns == null) {
            sIns = new Activator(context);
        }
        return sIns;
    }

    public void setDelegate(IActivatorDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Listeners equal to one already held are ignored, so registering twice still gives one
     * notification per saved token.
     */
    public void registerActivateListener(OnTokenAvailable listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterActivateListener(OnTokenAvailable listener) {
        mListeners.remove(listener);
    }

    private void init(Context context) {
        initEden(context);
    }

    private void initEden(Context context) {
        Eden.init(new EdenAssist(context));
    }

    /**
     * Busy flag for one activation round; it is cleared by the delegate result, by the
     * requestToken result, or by runnable three seconds after a token arrives.
     */
    private boolean isActivating = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that first builds the Activator,
     * so that thread needs a Looper; activateFinished posts runnable here.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isActivating = false;
        }
    };

    public synchronized void activate() {

        // A second call while a round is running returns at once instead of starting another
        // request.
        if (isActivating) {
            bbase.loge("Activator->activate isActivating return");
            return;
        }
        isActivating = true;

        if (mDelegate != null) {
            bbase.loge("Activator->activate with delegate");
            // A delegate result with an empty token clears the busy flag but skips
            // activateFinished, so nothing is saved or announced.
            mDelegate.activate(new IActivatorDelegate.IActivateResult() {
                @Override
                public void onResult(String token) {
                    isActivating = false;
                    bbase.loge("Activator-> delegate activate ret empty = " + TextUtils.isEmpty(token));
                    if (!TextUtils.isEmpty(token))
                        activateFinished(token);
                }
            });
        } else {
            // Without a delegate, each round runs the Eden calls on a fresh thread, off the
            // caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doActivate();
                }
            }).start();
        }
    }

    /**
     * 激活，获取ActivateToken
     */
    private void doActivate() {
        bbase.loge("Activator->activate start");
        // NEW when no old token is stored, UPGRADE otherwise, as chosen by getActivateType.
        Eden.setActivateType(getActivateType(), mContext);
        // This listener ignores tokens. Its result marks bbase init complete and, on success,
        // records the server region; if that throws, ServerLocator is initialised and the record
        // is tried once more.
        Eden.activate(mContext, new EdenListener() {

            @Override
            public void onTokenAvailable(String token) {
            }

            public void onRecommendAvailable(String recommend) {
            }

            @Override
            public void onActivateResult(boolean result) {
                bbase.loge("Activator->activate onActivateResult ->" + result);
                bbase.Ext.setCurBBaseInitStatus(bbase.BBaseInitStatus.COMPLETE);
                if(result) {
                    try{
                        ServerLocator.recordServerRegion(true);
                    } catch (Exception e) {
                        ServerLocator.initialize(new ServerLocatorAssist());
                        ServerLocator.recordServerRegion(true);
                        e.printStackTrace();
                    }
                }
            }
        });
        // The round's token arrives through this second request, and its result clears the busy
        // flag.
        Eden.requestToken(mContext, new EdenListener() {
            @Override
            public void onTokenAvailable(String token) {
                activateFinished(token);
            }

            public void onRecommendAvailable(String recommend) {
            }

            @Override
            public void onActivateResult(boolean result) {
                isActivating = false;
                bbase.loge("Activator->onActivateResult   " + result);
            }
        });
    }

    private synchronized void activateFinished(String token) {
        // Clears the busy flag three seconds later even if no Eden result ever arrives.
        handler.postDelayed(runnable, 3000);
        String newToken = parseToken(token);
        String oldToken = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_OLD_TOKEN);
        // TOKEN_EQUAL_WHEN_UPGRADE is recorded once, when after an upgrade the new token matches
        // the stored old token; the flag stays true until the next upgrade resets it.
        if (!SharePreUtils.getInstance().getBoolean(RECORDED_TOKEN_EQUAL_STATE, false)) {
            if (TokenProvider.isUpgrade(mContext)
                    && !TextUtils.isEmpty(oldToken)) {
                if (oldToken.equals(newToken)) {
                    bbase.usage().record("/B/TOKEN_EQUAL_WHEN_UPGRADE");
                    SharePreUtils.getInstance().putBoolean(RECORDED_TOKEN_EQUAL_STATE, true);
                }
            }
        }
        // This event needs the equal flag already set and a differing token now, meaning a token
        // that matched earlier has since changed; it too is recorded once per upgrade.
        if (!SharePreUtils.getInstance().getBoolean(RECORDED_UPGRADE_ACTIVATOR_SUCCESS, false)) {
            if (!TextUtils.isEmpty(oldToken)
                    && !oldToken.equals(newToken)
                    && SharePreUtils.getInstance().getBoolean(RECORDED_TOKEN_EQUAL_STATE, false)) {
                bbase.usage().record("/B/TOKEN_EQUAL_BEFORE_ACTIVATOR_SUCCESS");
                SharePreUtils.getInstance().putBoolean(RECORDED_UPGRADE_ACTIVATOR_SUCCESS, true);
            }
        }

        // Saves and notifies on first activation or on an upgrade whose token differs. An upgrade
        // that returns the same token saves nothing, so LAST_ACTIVATE_VERSION keeps its old value
        // and TokenProvider.isUpgrade keeps returning true.
        if (TextUtils.isEmpty(oldToken) || (TokenProvider.isUpgrade(mContext) && !oldToken.equals(newToken))) {
            // versionCode stays 0 if the package lookup fails, and that 0 is what gets stored.
            int versionCode = 0;
            try {
                versionCode = mContext.getPackageManager().getPackageInfo(
                        bbase.app().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            bbase.loge("Activator->activate activateFinished version ->" + versionCode);
            SharePreUtils.getInstance(mContext).setIntValue(SettingId.LAST_ACTIVATE_VERSION, versionCode);
            // Both slots receive the parsed token, so after this the old token equals the current
            // one.
            SharePreUtils.getInstance(mContext).setStringValue(SettingId.ACTIVATE_TOKEN, newToken);
            SharePreUtils.getInstance(mContext).setStringValue(SettingId.ACTIVATE_OLD_TOKEN, newToken);
            bbase.loge("Activator->activate activateFinished SettingId.ACTIVATE_TOKEN ->" + SettingId.ACTIVATE_OLD_TOKEN);
            bbase.loge("Activator->activate activateFinished token saved");

            if (mListeners == null) {
                mListeners = new ArrayList<>();
            }
            // Null entries are skipped; each other listener gets the parsed token, not the raw
            // string.
            for (int i = 0; i < mListeners.size(); i++) {
                OnTokenAvailable l = mListeners.get(i);
                if (l != null) {
                    bbase.loge("Activator->activate onTokenAvailable listener -> " + l.getClass().getName());
                    l.onTokenAvailable(newToken);
                }
            }
        }
    }

    public interface OnTokenAvailable {
        void onTokenAvailable(String token);
    }

    /**
     * Extracts the auth_token value, e.g. "a=1; auth_token = xyz ;b=2" gives "xyz" after trimming.
     * Null becomes an empty string, and input with no auth_token pair is returned whole, so a bare
     * "xyz" passes through unchanged. Only the text between a part's first and second '=' is kept:
     * "auth_token=ab=c" gives "ab".
     */
    private String parseToken(String token) {
        if (token == null) {
            token = "";
        } else {
            String[] tokenPart = token.split(";");
            if (tokenPart != null) {
                for (String part : tokenPart) {
                    if (part != null) {
                        String[] kv = part.split("=");
                        if (kv != null && kv.length > 1) {
                            String k = kv[0].trim();
                            String v = kv[1].trim();
                            if ("auth_token".equals(k)) {
                                token = v;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return token;
    }

    private ActivateType getActivateType() {
        String oldToken = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_OLD_TOKEN);
        return (TextUtils.isEmpty(oldToken) ? ActivateType.NEW : ActivateType.UPGRADE);
    }

    public boolean isActivating() {
        return isActivating;
    }

    public void setActivating(boolean activating) {
        isActivating = activating;
    }

}
