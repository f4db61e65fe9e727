package com.daltedex.business;

import android.os.Looper;

import com.daltedex.business.func.hades.HadesManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class AdsFacadeTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void adRequestsEndAsNoMaterialAndCheckCanLoadAnswers() throws Exception {
        int popup = bbase.account().getMaterial().getOthers().get(1).getDavinciId();
        bbase.hades().requestMaterialBySourceName(popup, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                heard.add("finished");
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }
        });
        bbase.hades().showMaterialByPopup(popup, new HadesManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onSuccess(IPopupMaterial material) {
                heard.add("popup");
            }

            @Override
            public void onFailed() {
                heard.add("no popup");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", heard.get(0));
        assertEquals("no popup", heard.get(1));
        assertNull(bbase.hades().fetchPopupMaterial(popup));

        // Before activation has answered, the check starts the widgets; after it, a device with no
        // token cannot load.
        HadesManager.OnCheckCanLoadCallBack check = new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                heard.add("can load");
            }

            @Override
            public void OnTokenFail() {
                heard.add("token fail");
            }

            @Override
            public void OnError() {
                heard.add("error");
            }
        };
        bbase.Ext.setCurBBaseInitStatus(bbase.BBaseInitStatus.NONE);
        bbase.hades().checkCanLoad(check);
        bbase.Ext.setCurBBaseInitStatus(bbase.BBaseInitStatus.COMPLETE);
        bbase.hades().checkCanLoad(check);
        assertEquals("can load", heard.get(2));
        assertEquals("token fail", heard.get(3));
    }
}
