/*
 * Downloads a call-style gif in the background and reports progress on screen. download sends a
 * GET through the shared client, tagged with the style name so that isDownloading can find it
 * among running calls. The response body is wrapped so progress callbacks reach the main thread:
 * they show and update the bar and shadow view, and on finish they hide both, broadcast a refresh
 * action and show a toast. The body is streamed to .incoming/<name>.gif under external storage,
 * the same path hasCachedGif checks, and isBuiltIn separates styles drawn by their own view from
 * gif styles.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.logger.CallLogger;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import cn.daltedex.colibrow.incomingcall.view.HorizontalProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class GifDownloader {
    /**
     * One client for all downloads, with 30-second connect, read and write timeouts; its
     * dispatcher is also what isDownloading scans.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void download(final Context context, String url, final String name, final HorizontalProgressBar bar, final View shadow) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // isDownloading matches running calls by this tag, so two downloads with the same name
        // look like one.
        builder.tag(name);
        builder.get();

        Call call = httpClient.newCall(builder.build());

        final CallLogger callLogger = CallViewManager.getInstance(context).getCallLogger();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "=============onFailure===============");
                callLogger.recordEvent("CallStyle_Downloaded_Fail");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("TAG", "=============onResponse===============");
                // A non-2xx reply is closed and routed to onFailure with its status code; for
                // example a 404 becomes IOException("HTTP 404") and records the failure event.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.e("TAG", "request headers:" + response.request().headers());
                Log.e("TAG", "response headers:" + response.headers());
                // The callbacks below run on the main thread, because UiProgressListener posts to
                // it from this OkHttp worker thread.
                BufferedSource source = ProgressBodies.wrap(response.body(), new UiProgressListener() {
                    @Override
                    public void dispatchStart(long size) {
                        super.dispatchStart(size);
                        shadow.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void dispatchProgress(long numBytes, long totalBytes, float percent, float speed) {
                        // percent is a 0–1 fraction, so 0.42 sets the bar to 42.
                        bar.setProgress((int) (percent * 100));
                    }

                    @Override
                    public void dispatchFinish() {
                        super.dispatchFinish();
                        callLogger.recordEvent("CallStyle_Downloaded_Success");
                        shadow.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setAction("cn.daltedex.colibrow.incomingcall.refresh");
                        context.sendBroadcast(intent);
                        Toast.makeText(context, context.getString(R.string.id_downloaded), Toast.LENGTH_SHORT).show();
                    }
                }).source();

                File dir = new File(Environment.getExternalStorageDirectory(), ".incoming");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String fileName = name + ".gif";
                File outFile = new File(dir, fileName);
                // Any earlier file of this name is removed and a fresh empty one is created before
                // writing.
                outFile.delete();
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();

                BufferedSink sink = Okio.buffer(Okio.sink(outFile));
                boolean complete = false;
                try {
                    // Reading drives the progress callbacks, since each chunk pulled from source
                    // reports its byte count.
                    source.readAll(sink);
                    sink.flush();
                    complete = true;
                } finally {
                    source.close();
                    sink.close();
                    // A download cut off partway leaves no gif behind, so it is fetched again.
                    if (!complete) {
                        outFile.delete();
                    }
                }
            }
        });
    }

    public static boolean isDownloading(String name) {
        // Only calls already executing are seen; a call still waiting in the dispatcher's queue is
        // not reported.
        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (call.request().tag().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** A style whose animation ships with the app (drawn by its own view), so nothing is downloaded. */
    public static boolean isBuiltIn(String sourceName) {
        for (CallViewStyleEnum style : CallViewStyleEnum.getLists()) {
            // The first style whose source name matches decides the result; a name that no style
            // has returns false.
            if (style.getSourceName().equals(sourceName)) {
                return !style.isGif();
            }
        }
        return false;
    }

    public static boolean hasCachedGif(String name) {
        // A download in progress has already created this file, so the check is true before the
        // gif is complete.
        File file = new File(Environment.getExternalStorageDirectory(), ".incoming" + File.separator + name + ".gif");
        return file.exists();
    }

}
