/*
 * Wraps the LuckyWindmill feature as a process-wide LuckWindManager. registerInstance builds one
 * instance and hands it to bbase.Ext, and init wires LuckyWindmill to the HadesSdk mediation. The
 * showLuckWind overloads funnel into one four-argument call. That call records usage events keyed
 * by the Davinci id read in the constructor, starts LuckyWindmill only when the network is
 * available, and relays ad show, click and close events to an optional caller listener.
 */
package com.daltedex.business.func.luckwind;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.windmill.IMediationProvider;
import com.daltedex.tark.windmill.LuckyWindmill;
import com.daltedex.tark.windmill.LuckyWindmill.Listener;
import com.mobutils.android.mediation.api.IMediation;

public class LuckWindManagerImpl implements LuckWindManager{
    /**
     * Shared instance, created lazily under LOCK by registerInstance.
     */
    private static LuckWindManagerImpl sInstance;
    private int mLuckwindId;
    private static final Object LOCK = new Object();

    private LuckWindManagerImpl() {
        // The id is read once here, so a later change in the account material does not reach
        // mLuckwindId; every usage record and the LuckyWindmill.start call use this value.
        mLuckwindId = bbase.account().getMaterial().getLuckwind().getDavinciId();
    }

    /**
     * Double-checked creation under LOCK; setLuckWindManager runs on every call, so repeated
     * registration re-publishes the same instance.
     */
    public static void registerInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new LuckWindManagerImpl();
                }
            }
        }
        bbase.Ext.setLuckWindManager(sInstance);
    }

    @Override
    public void doTest() {

    }

    @Override
    public void init() {
        // The provider reads HadesSdk.mediation each time it is asked rather than capturing it
        // now, so it reflects the field at call time.
        LuckyWindmill.init(new IMediationProvider() {
            @Override
            public IMediation getMediation() {
                return HadesSdk.mediation;
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public void showLuckWind() {
        // Defaults chain through the overloads: no listener, then dialog true, then style 0, so
        // this call records usage.
        showLuckWind(null);
    }

    @Override
    public void showLuckWind(Listener listener) {
        showLuckWind(listener, true);
    }

    @Override
    public void showLuckWind(final Listener listener, boolean dialog) {
        // This overload uses style 0.
        showLuckWind(listener, dialog, 0);
    }

    @Override
    public void showLuckWind(final Listener listener, boolean dialog, int style) {
        // dialog only controls usage recording here: with false the same windmill starts, but no
        // feature, should-show, shown, click or close records are made.
        final boolean record = dialog;
        if (record) {
            // The feature page view is recorded before the network check, so it is counted even
            // when nothing starts.
            bbase.usage().recordADFeaturePv(mLuckwindId);
        }

        // With no network the method returns silently and the caller's listener gets no callback
        // at all.
        if (Utils.isNetworkAvailable(bbase.app())) {
            if(record) {
                bbase.usage().recordADShouldShow(mLuckwindId);
            }

            // The wrapper records each ad event before forwarding it; onShow, onTryAgain and
            // onExit stop here and never reach the caller's listener.
            LuckyWindmill.start(bbase.app(), mLuckwindId, new Listener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onAdsShow() {
                    if(record) {
                        bbase.usage().recordADShown(mLuckwindId);
                    }
                    if (listener != null) {
                        listener.onAdsShow();
                    }
                }

                @Override
                public void onAdsClick() {
                    if (record) {
                        bbase.usage().recordADClick(mLuckwindId);
                    }
                    if (listener != null) {
                        listener.onAdsClick();
                    }
                }

                @Override
                public void onAdsClose() {
                    if (record) {
                        bbase.usage().recordADClose(mLuckwindId);
                    }
                    if (listener != null) {
                        listener.onAdsClose();
                    }
                }

                @Override
                public void onTryAgain() {

                }

                @Override
                public void onExit() {

                }
            }, style);
        }
    }
}
