package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;

import com.garsalix.sdk.mobileads.model.HtmlAd;
import com.garsalix.sdk.mobileads.mraid.PlacementType;

import java.util.Locale;

/**
 * A rich media (MRAID) ad: an HTML ad whose page can ask mraid.getPlacementType() where it is
 * placed.
 */
public class RichMediaView extends HTMLImageAdView {

    private PlacementType placeType = PlacementType.INLINE;

    public RichMediaView(Context context) {
        super(context);
    }

    public void setPlaceType(PlacementType placeType) {
        this.placeType = placeType;
    }

    @Override
    protected HtmlAd getHtmlAd() {
        return adResponse.richMedia;
    }

    @Override
    protected String buildPage(String html) {
        return "<script>window.mraid=window.mraid||{};mraid.getPlacementType=function(){return '"
                + placeType.name().toLowerCase(Locale.US) + "';};</script>" + html;
    }
}
