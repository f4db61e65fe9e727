package com.daltedex.presentation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.daltedex.business.func.noah.presentation.PresentationClient;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.presentation.push.PigeonClient;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.zip.NetworkUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Each test starts with no promotion system running, as after a fresh process start, on a mobile network. */
public abstract class PresentationTestBase {
    protected Context app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clear(PresentationManager.class, "sInstance");
        clear(PresentationClient.class, "sInstance");
        clear(PigeonClient.class, "instance");
        clear(NetworkUtil.class, "cachedState");
        clear(SharePreUtils.class, "sInstance");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void writeFile(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("utf-8"));
        }
    }

    /** Rules as the promotion server would share them into the system's folder. */
    protected void shareRules(String body) throws IOException {
        writeFile(new File(app.getFilesDir(), "presentation/tp_promo.xml"), "<Rules>\n" + body + "</Rules>\n");
    }
}
