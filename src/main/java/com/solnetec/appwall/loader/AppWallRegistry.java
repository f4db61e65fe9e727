/*
 * Fetches the app wall JSON in the background, parses it, stores the result in AppWallSession and
 * hands it to waiting listeners. load starts at most one fetch at a time, guarded by the loading
 * flag; the worker reads host and token from Session, sends a GET with an auth_token cookie, and
 * on error_code "0" parses the data object via WallParser. Once the request is attempted,
 * notifyCallbacks stores the result and posts delivery to the main looper, where pending listeners
 * are called and the list cleared. addCallback answers at once when data is already stored,
 * otherwise it queues the listener.
 */
package com.solnetec.appwall.loader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solnetec.appwall.ItemLayouts;
import com.solnetec.aw.config.Session;
import com.solnetec.appwall.model.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWallRegistry {

    private static OkHttpClient httpClient = new OkHttpClient();
    private static volatile boolean loading;
    private static List<AppInfoListener> callbacks = new ArrayList<>();
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized void load() {
        // A call made while a fetch is running returns immediately; listeners it queued are served
        // by the running fetch.
        if (loading) {
            return;
        }
        loading = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                AppInfo appInfo = null;
                if (Session.getInstance().getServerUrl() == null ||
                        Session.getInstance().getToken() == null) {
                    // Clears the flag so a later load can retry; no listener is notified on this
                    // path, so queued ones stay queued.
                    loading = false;
                    return;
                }
                try {
                    Request request = new Request.Builder()
                            .addHeader("Cookie", "auth_token=" + Session.getInstance().getToken())
                            .url(String.format("https://%s/matrix/family", Session.getInstance().getServerUrl()))
                            .get()
                            .build();
                    Call call = httpClient.newCall(request);
                    Response response = call.execute();
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        if (data != null) {
                            final JSONObject resultJsonObj = new JSONObject(data);
                            // Only a response whose error_code reads "0" is parsed; any other
                            // code, or a body that is not JSON (caught below), leaves appInfo
                            // null.
                            if ("0".equals(resultJsonObj.optString("error_code"))) {
                                if (ItemLayouts.getInstance().isDebugEnabled()) {
                                    Log.d("AppWall", "App wall get data :" + data);
                                }
                                appInfo = WallParser.parseWall(resultJsonObj.getJSONObject("data"));
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    notifyCallbacks(appInfo);
                    loading = false;
                }
            }
        });
    }

    /**
     * Stores the result and notifies the waiting callbacks on the main thread.
     * @param appInfo loaded data, or null if loading failed
     */
    private static void notifyCallbacks(final AppInfo appInfo) {
        // Stored before posting, so addCallback calls from here on get the data directly instead
        // of being queued.
        AppWallSession.getInstance().setAppInfo(appInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy so listeners may add or remove callbacks inside onLoaded;
                // clearing afterwards means each queued listener is called once.
                for (AppInfoListener callback : new ArrayList<>(callbacks)) {
                    if (callback != null) {
                        // Reads the stored value at delivery time rather than the appInfo
                        // argument.
                        callback.onLoaded(AppWallSession.getInstance().getAppInfo());
                    }
                }
                callbacks.clear();
            }
        });
    }

    public static void addCallback(AppInfoListener callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback can't null");
        }
        // With data present the listener is called synchronously on the caller's thread and never
        // kept in the list.
        if (AppWallSession.getInstance().getAppInfo() != null) {
            callback.onLoaded(AppWallSession.getInstance().getAppInfo());
        } else {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(AppInfoListener callback) {
        callbacks.remove(callback);
    }

}
