package cn.daltedex.colibrow.incomingcall.loader;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.download.UrlProvider;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/** Fetches the styles' preview pictures into Glide's cache ahead of the gallery. */
public class CallShowLoader {
    public static void load(Context context) {
        for (CallViewStyleEnum style : CallViewStyleEnum.getLists()) {
            Glide.with(context).load(UrlProvider.buildBackgroundUrl(context, style.getSourceName()))
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }
}
