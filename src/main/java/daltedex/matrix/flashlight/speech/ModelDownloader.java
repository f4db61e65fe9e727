/*
 * Downloads a speech-model file over HTTP with OkHttp and saves it under a storage directory
 * chosen at runtime. download() enqueues the request and hands the response to an AsyncTask on the
 * thread pool. That task streams the body to disk through saveResponse and reports percent
 * progress to the caller's DownloadCallback. It then tells the callback and each registered
 * DownloadStateListener whether the download succeeded or failed. All path helpers share the
 * static storage directory, which ensureStorageDir sets and getStoragePath triggers lazily. Model
 * file and directory names come from the default locale's language code.
 */
package daltedex.matrix.flashlight.speech;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ModelDownloader {
    /**
     * Directory path ending in '/', set only by ensureStorageDir; it stays null until that method
     * first succeeds.
     */
    private static String storageDir;

    private OkHttpClient httpClient;
    /**
     * URLs with a download in flight; copy-on-write lists let the OkHttp thread and the main
     * thread change and iterate them without a ConcurrentModificationException.
     */
    private List<String> downloadingUrls;
    private List<DownloadStateListener> listeners;

    private static ModelDownloader instance;

    public static ModelDownloader getInstance() {
        if (instance == null) {
            instance = new ModelDownloader();
        }
        return instance;
    }

    private ModelDownloader() {
        // With these settings a single read or write may wait up to 120 seconds before the call
        // fails.
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();
        downloadingUrls = new CopyOnWriteArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
    }

    public void download(final String url, final String fileName, final DownloadCallback callback) {
        addDownloading(url);

        Request request = new Request.Builder()
            .url(url)
            .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This runs on an OkHttp worker thread, so here the callback and listeners are
                // invoked off the main thread.
                if (callback != null) {
                    callback.onError(new Throwable(e));
                }
                removeDownloading(url);
                if (listeners != null) {
                    for (DownloadStateListener listener : listeners) {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is read on a pool thread, while onProgressUpdate and onPostExecute
                // deliver progress and completion on the main thread.
                AsyncTask<Void, Integer, Boolean> saveTask = new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return saveInBackground();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        finishDownload(aBoolean);
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        reportProgress(values);
                    }

                    protected Boolean saveInBackground() {
                        return saveResponse(response, fileName, new ProgressListener() {
                            @Override
                            public void onProgress(float progress) {
                                // Progress is truncated to a whole percent, so 37.9 becomes 37.
                                publishProgress((int) progress);
                            }
                        });
                    }

                    protected void reportProgress(Integer... values) {
                        super.onProgressUpdate(values);
                        if (callback != null) {
                            callback.onProgress(values[0]);
                        }
                    }

                    protected void finishDownload(Boolean saveSuccess) {
                        removeDownloading(url);
                        if (callback != null) {
                            if (saveSuccess) {
                                callback.onSuccess();
                            } else {
                                callback.onError(new Throwable("Save File Failure"));
                            }
                        }
                        if (listeners != null) {
                            for (DownloadStateListener listener : listeners) {
                                if (saveSuccess) {
                                    listener.onReady();
                                } else {
                                    listener.onFailed();
                                }
                            }
                        }
                    }
                };
                saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private boolean saveResponse(Response response, String fileName,
                                 ProgressListener progressListener) {
        // Returns false for a missing or non-2xx response, closing any body so OkHttp can release
        // the connection.
        if (response == null || response.body() == null || !response.isSuccessful()) {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            return false;
        }

        if (!ensureStorageDir()) {
            response.body().close();
            return false;
        }

        bbase.log("DownloadHelper", "save file name: " + fileName);
        InputStream is = null;
        byte[] buf = new byte[4096];
        long writeBytes = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // write to a temporary ".download" file, renamed once complete
            fos = new FileOutputStream(getStoragePath() + fileName + ".download");
            int len = 0;
            long totalBytes = response.body().contentLength();
            while ((len = is.read(buf)) != -1) {
                writeBytes += len;
                fos.write(buf, 0, len);
                if (progressListener != null) {
                    // Percent of bytes written so far, based on the length from the response
                    // headers; for example, 2048 of 8192 bytes gives 25.0.
                    progressListener.onProgress(writeBytes * 1.f / totalBytes * 100);
                }
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        bbase.log("DownloadHelper", "save finish: " + fileName);
        // The final name appears only after the whole body has been written, so an interrupted
        // download leaves just the .download file behind; the method returns the rename's result.
        return new File(getStoragePath() + fileName + ".download").renameTo(new File(getStoragePath() + fileName));
    }

    /**
     * Prefers a folder on external storage and falls back to the app's private files directory.
     * Returns false only when neither exists nor can be created, and storageDir is then left
     * unchanged.
     */
    public static boolean ensureStorageDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/FlashLight_Speech_Res/");
        if (dir.isDirectory() || dir.mkdir()) {
            storageDir = dir.getPath() + "/";
            return true;
        }
        // fall back to the app's private files directory
        File privateDir = new File(bbase.app().getFilesDir() + "/FlashLight_Speech_Res/");
        if (privateDir.isDirectory() || privateDir.mkdir()) {
            storageDir = privateDir.getPath() + "/";
            return true;
        }
        return false;
    }

    public String getStoragePath() {
        // Returns null if no directory has ever been set up successfully.
        if (TextUtils.isEmpty(storageDir)) {
            ensureStorageDir();
        }
        return storageDir;
    }

    public void addDownloading(String downloadingUrl) {
        // Keeps each URL at most once, but this does not stop a second download of the same URL
        // from starting.
        if (!downloadingUrls.contains(downloadingUrl)) {
            downloadingUrls.add(downloadingUrl);
        }
    }

    public void removeDownloading(String downloadingUrl) {
        downloadingUrls.remove(downloadingUrl);
    }

    public String getModelUrl() {
        String cdnServerAddress;
        // If the first lookup throws, the locator is initialized with ServerLocatorAssist and
        // asked once more; a second failure propagates to the caller.
        try {
            cdnServerAddress = ServerLocator.getCDNServerAddress();
        } catch (Exception e) {
            ServerLocator.initialize(new ServerLocatorAssist());
            cdnServerAddress = ServerLocator.getCDNServerAddress();
        }
        return "http://".concat(cdnServerAddress).concat("/") + "default/FlashLight/sync_source/" + "default/" + "xxx-model.zip";
    }

    public File getModelZipFile() {
        Locale locale = Locale.getDefault();
        // For language "en" this is the storage path plus en-model.zip, the same name
        // SpeechModelInitializer passes to download().
        return new File(getStoragePath() + locale.getLanguage() + "-model.zip");
    }

    public File getModelDir() {
        Locale locale = Locale.getDefault();
        // SpeechModelInitializer treats the existence of this directory as an already-installed
        // model.
        return new File(getStoragePath() + locale.getLanguage() + "-model");
    }

    private interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Extends ProgressListener, so an implementation must also handle onProgress, which is called
     * with whole percents on the main thread.
     */
    public interface DownloadCallback extends ProgressListener {
        void onSuccess();

        void onError(Throwable throwable);
    }

    /**
     * After each download ends, every entry in listeners gets onReady for a saved file, or
     * onFailed for a network or save failure.
     */
    public interface DownloadStateListener {
        void onReady();

        void onFailed();
    }
}
