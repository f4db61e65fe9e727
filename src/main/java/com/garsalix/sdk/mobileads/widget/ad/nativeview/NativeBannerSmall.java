package com.garsalix.sdk.mobileads.widget.ad.nativeview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsalix.sdk.mobileads.model.NativeAd;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

/**
 * A native ad drawn as a one-line banner: icon, title and call to action. A tap is the click.
 */
public class NativeBannerSmall extends AdView {

    private boolean impressed;

    public NativeBannerSmall(Context context) {
        super(context);
    }

    @Override
    protected void onLoadAd() {
        final NativeAd ad = adResponse.nativeAd;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        addContent(layout, ad);
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(ad.clickUrl);
            }
        });
        notifyLoaded(layout);
    }

    protected void addContent(LinearLayout layout, NativeAd ad) {
        LinearLayout row = new LinearLayout(getContext());
        if (ad.icon != null) {
            ImageView icon = new ImageView(getContext());
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            row.addView(icon, size, size);
            Glide.with(getContext()).load(ad.icon.url).into(icon);
        }
        TextView title = new TextView(getContext());
        title.setText(ad.title);
        row.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView cta = new TextView(getContext());
        cta.setText(ad.cta);
        row.addView(cta);
        layout.addView(row);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && adResponse != null) {
            impressed = true;
            notifyImpression();
        }
    }
}
