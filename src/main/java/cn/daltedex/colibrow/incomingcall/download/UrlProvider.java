/*
 * Builds plain HTTP download URLs for a style by joining the configured CDN host, a path string
 * from resources, the source name and the extension, and logs each URL.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

public class UrlProvider {

    public static String buildGifUrl(Context context, String sourceName) {
        String host = CallViewManager.getInstance(context).getCallSettings().getCdnAddress();
        String gifDomain = context.getResources().getString(R.string.default_gif_download_domin);
        String url = "http://" + host + gifDomain + sourceName + ".gif";
        Logger.log("vz-UrlProvider", "getGifUrl " + url);
        return url;
    }

    public static String buildBackgroundUrl(Context context, String sourceName) {
        String host = CallViewManager.getInstance(context).getCallSettings().getCdnAddress();
        String bgDomain = context.getResources().getString(R.string.default_preview_download_domin);
        String url = "http://" + host + bgDomain + sourceName + ".jpg";
        Logger.log("vz-UrlProvider", "getBackgroundUrl " + url);
        return url;
    }
}
