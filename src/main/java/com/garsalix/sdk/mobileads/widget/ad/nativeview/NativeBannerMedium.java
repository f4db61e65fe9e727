package com.garsalix.sdk.mobileads.widget.ad.nativeview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsalix.sdk.mobileads.model.NativeAd;

/**
 * A native ad drawn as a medium banner: the small banner's line, the description and the main
 * image.
 */
public class NativeBannerMedium extends NativeBannerSmall {

    public NativeBannerMedium(Context context) {
        super(context);
    }

    @Override
    protected void addContent(LinearLayout layout, NativeAd ad) {
        super.addContent(layout, ad);
        TextView description = new TextView(getContext());
        description.setText(ad.description);
        layout.addView(description);
        if (ad.mainImage != null) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            Glide.with(getContext()).load(ad.mainImage.url).into(image);
        }
    }
}
