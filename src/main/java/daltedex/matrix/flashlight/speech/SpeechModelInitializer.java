/*
 * Makes the speech model for the device language available on disk, trying the cheapest step
 * first. It uses an existing model directory if there is one, else extracts a saved zip, else
 * downloads the zip and then extracts it. Extraction runs on a new thread and download results
 * come from ModelDownloader's callbacks. So LoadCallback may be called on a background thread,
 * after init has returned.
 */
package daltedex.matrix.flashlight.speech;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bbase.BaseConfig;

import java.io.File;
import java.util.Locale;

public class SpeechModelInitializer {
    public interface LoadCallback {
        void onLoaded();
        void onError();
    }

    public static boolean init() {
       return init(null);
    }

    /**
     * Returns true only when the model directory already exists. A started extraction or download
     * returns false even if it later succeeds, and its outcome reaches only the callback.
     */
    public static boolean init(LoadCallback callback) {
        boolean success = false;
        Locale locale = Locale.getDefault();
        File modelDir = ModelDownloader.getInstance().getModelDir();
        final File zipFile = ModelDownloader.getInstance().getModelZipFile();
        if (modelDir != null && modelDir.exists()) {
            success = true;
            if (callback != null) {
                callback.onLoaded();
            }
        } else {
            final String downloadFileName = locale.getLanguage() + "-model.zip";
            if (zipFile != null && zipFile.exists()) {
                extractInBackground(zipFile.getPath(), ModelDownloader.getInstance().getStoragePath(), callback);
            } else {
                // For language "de" the xxx placeholder becomes "de", which fetches de-model.zip
                // into the same file that zipFile points to.
                final String downloadUrl = ModelDownloader.getInstance().getModelUrl().replace("xxx", locale.getLanguage());
                ModelDownloader.getInstance().download(downloadUrl, downloadFileName,
                        new ModelDownloader.DownloadCallback() {
                            @Override
                            public void onProgress(float progress) {
                            }

                            @Override
                            public void onSuccess() {
                                //success
                                bbase.usage().record("VOICE_CONTROL_INIT_SUCCESS_PV", BaseConfig.getAbTestName());
                                //init
                                extractInBackground(zipFile.getPath(), ModelDownloader.getInstance().getStoragePath(), callback);
                            }

                            // Both download and save failures arrive here, and no extraction is
                            // attempted.
                            @Override
                            public void onError(Throwable throwable) {
                                //failed
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        });
            }
        }

        return success;
    }

    private static void extractInBackground(final String zipPath, final String targetDir, final LoadCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Extracts into the storage directory itself, so the model directory appears
                    // only if the archive holds a top-level folder with that name.
                    ZipExtractor.extract(zipPath, targetDir);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        thread.start();
    }
}
