/*
 * Picks and constructs the AdView subclass that renders an AdResponse, based on which creative
 * field of the response is set. The loaders call create() from onResponse, and both failure cases
 * surface as AdException, which BaseAdLoader's load listener routes to onError.
 */
package com.garsalix.sdk.mobileads.listener.loader;

import android.content.Context;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.HTMLImageAdView;
import com.garsalix.sdk.mobileads.widget.ad.RichMediaView;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;
import com.garsalix.sdk.mobileads.widget.ad.nativeview.NativeBannerMedium;
import com.garsalix.sdk.mobileads.widget.ad.nativeview.NativeBannerSmall;

/**
 * View创建工厂类.
 */
class AdViewFactory {

    /**
     * 根据返回的AdReponse创建对应的AdView.
     *
     * @param context:应用的Context
     * @param adResponse:网络返回的结构体
     * @return 创建的AdView
     */
    public static AdView create(Context context, AdResponse adResponse) {
        long startTime = System.currentTimeMillis();
        AdView view = null;
        try {
            // Fields are checked in a fixed order, so a response carrying several creatives gets
            // the first match: HTML image, then rich media, then video, then native.
            if (adResponse.htmlImage != null) {
                view = new HTMLImageAdView(context);
            } else if (adResponse.richMedia != null) {
                view = new RichMediaView(context);
            } else if (adResponse.video != null) {
                view = new VideoAdView(context);
            } else if (adResponse.nativeAd != null) {
                // Native layout follows videoAd.height: a height of 50 gives NativeBannerSmall,
                // any other height, e.g. 250, gives NativeBannerMedium.
                if (adResponse.videoAd.height == 50) {
                    view = new NativeBannerSmall(context);
                } else {
                    view = new NativeBannerMedium(context);
                }
            }
            if (view != null) {
                AdLog.debug("AdViewFactory", "create view cost:" + (System.currentTimeMillis() - startTime));
                return view;
            }
        } catch (Exception e) { //获取AdView对象时发生异常,抛出AdException异常,让上层捕捉
            throw new AdException(AdError.ERROR_RENDER_CREATE_ERROR);
        }
        // Reached only when none of the four creative fields is set, so view stayed null.
        throw new AdException(AdError.ERROR_PARSE_NOT_SUPPORT_MEDIATYPE);
    }
}
