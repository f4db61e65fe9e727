// Stand-in for the Hades ad SDK (not served): a mediation with no inventory; every request ends in onFailed.
package com.android.utils.hades.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.MaterialViewElement;
import com.mobutils.android.mediation.api.StripSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HadesSdk {
    public static IMediation mediation;
    public static IMediationManager mediationManager;
    private static Object sAssist;

    public static void init(Application application, Object assist) {
        sAssist = assist;
        mediation = new IMediation() {
        };
        mediationManager = new NoInventoryManager();
    }

    /** No inventory: no ad has ever been shown. */
    public static boolean isHadesShown() {
        return false;
    }

    /** Remembers the sources created; has no ads to load. */
    static class NoInventoryManager implements IMediationManager {
        final Map<Integer, String> sources = new HashMap<>();

        @Override
        public synchronized void createEmbeddedSource(int sourceId, int loadCount, StripSize size) {
            sources.put(sourceId, "embedded");
        }

        @Override
        public synchronized void createEmbeddedSource(int sourceId, int loadCount) {
            sources.put(sourceId, "embedded");
        }

        @Override
        public synchronized void createPopupSource(int sourceId) {
            sources.put(sourceId, "popup");
        }

        @Override
        public synchronized void createStripSource(int sourceId) {
            sources.put(sourceId, "strip");
        }

        @Override
        public synchronized void createIncentiveSource(int sourceId) {
            sources.put(sourceId, "incentive");
        }

        /** No fill: the callback hears onFailed on the main looper, as after a network round. */
        @Override
        public void requestMaterial(int sourceId, final LoadMaterialCallBack callBack) {
            if (callBack == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed();
                }
            });
        }

        @Override
        public void finishRequest(int sourceId) {
        }

        @Override
        public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId) {
            return new ArrayList<>();
        }

        @Override
        public IPopupMaterial fetchPopupMaterial(int sourceId) {
            return null;
        }

        @Override
        public IStripMaterial fetchStripMaterial(int sourceId) {
            return null;
        }

        @Override
        public IIncentiveMaterial fetchIncentiveMaterial(int sourceId) {
            return null;
        }

        @Override
        public void setClickableView(int sourceId, String loaderType, List<MaterialViewElement> elements, boolean clickable) {
        }

        @Override
        public void setClickableView(int sourceId, List<MaterialViewElement> elements, boolean clickable) {
        }
    }
}
