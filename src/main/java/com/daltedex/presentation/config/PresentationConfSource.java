/*
 * Loads the presentation configuration as a JSON string for the DataSource base class. loadLocal
 * reads from the first source that exists: a file whose path the remote service reports, then a
 * saved tp_config file in the app's files directory, then the bundled tp_config asset. If reading
 * fails, it returns a built-in JSON default. verify always returns false, and the source declares
 * a single item, which getContent returns.
 */
package com.daltedex.presentation.config;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.ararat.core.DataSource;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.zip.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PresentationConfSource extends DataSource {

    public PresentationConfSource() {
        super("Presentation");
    }

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    protected boolean hasMultipleItems() {
        return false;
    }

    @Override
    protected String loadLocal() {
        InputStream inputStream = null;
        try {
            String configPath = null;
            try {
                // A RemoteException is only logged. configPath then stays null, so the lookup
                // falls through to the saved file or the asset.
                configPath = PresentationManager.getInstance().getRemoteService().getConfigPath();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            File shareResFile = null;
            // A null or empty path yields no shared file, so the existence check below skips it.
            if (!TextUtils.isEmpty(configPath)) {
                shareResFile = new File(configPath);
            }

            Context context = PresentationManager.getInstance().getContext();
            File saveFile = new File(context.getFilesDir(), "tp_config");
            // The order sets priority: shared file, then saved copy, then asset. The asset is
            // opened without an existence check; if it is missing, open throws IOException and the
            // JSON default is returned.
            if (shareResFile != null && shareResFile.exists()) {
                inputStream = new FileInputStream(shareResFile);
            } else if (saveFile.exists()) {
                inputStream = new FileInputStream(saveFile);
            } else {
                inputStream = context.getAssets().open("tp_config");
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // The whole stream is buffered in memory and then decoded as UTF-8.
            FileUtil.copyStream(inputStream, result);
            return result.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether the read returned normally or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // load fail
        return "{" +
                "\"config\":{" +
                "\"update_interval\":3600," +
                "\"enable\":1," +
                "\"module_name\":\"notification_center\"," +
                "\"conf_version\":1," +
                "\"connection\":\"Any\"," +
                "\"domain_name\":{" +
                "\"name\": \"domain_name\"," +
                "\"value\":\"https://ws2.push-service.example\"," +
                "\"assign\":0" +
                "}" +
                "}," +
                "\"urlpack\":{" +
                "\"locale\":{" +
                "\"enable\":1," +
                "\"value\":\"zh-cn\"," +
                "\"name\":\"locale\"," +
                "\"assign\":1" +
                "}," +
                "\"data_name\":{" +
                "\"enable\":1," +
                "\"value\":\"Presentation\"," +
                "\"name\":\"data_name\"," +
                "\"assign\":0" +
                "}" +
                "}" +
                "}";
    }

    @Override
    protected String getContent() {
        // The source declares a single item, so only the first entry is used; get(0) on an empty
        // list throws IndexOutOfBoundsException.
        return items.get(0);
    }
}
