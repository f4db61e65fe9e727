package com.daltedex.business;

import android.content.Context;

import com.appsflyer.f;
import com.daltedex.business.func.firebase.push.FirebaseIdService;
import com.daltedex.business.utils.SharePreUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.StoredToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class TokenRefreshTest {

    @Test
    public void refreshedTokenIsKeptAndHandedToAppsFlyer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:1234:android:0000").setApiKey("AIza" + "00000000000000000000000000000000000").setProjectId("test")
                .setGcmSenderId("1234").build());
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        StoredToken.save(app, "1234", "fcm-token-1", version);

        Robolectric.setupService(FirebaseIdService.class).onTokenRefresh();

        assertEquals("fcm-token-1", SharePreUtils.getInstance().getString("firebase_token", null));
        assertEquals("fcm-token-1", f.c().uninstallToken);
    }
}
