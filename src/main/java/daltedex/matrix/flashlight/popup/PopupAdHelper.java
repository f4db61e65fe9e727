/*
 * Decides whether a popup ad may be shown and shows it, with a daily cap kept in preferences.
 * showAd gives up before the first launch is recorded or once today's cap is reached. Otherwise it
 * asks the ad manager whether loading is allowed and hands a cached or freshly requested popup
 * material to the caller's callback. showMaterial displays that material, records shown, click and
 * close usage, and destroys it on close. The count rises only in showMaterial, so a material
 * delivered by showAd but never shown does not use up the cap.
 */
package daltedex.matrix.flashlight.popup;

import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.utils.SharePreUtils;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import daltedex.matrix.flashlight.utils.Prefs;
import daltedex.matrix.flashlight.utils.TimeFormat;

public class PopupAdHelper {

    public final String logTag = "t";

    public void showAd(final MaterialCallback callback) {
        if (SharePreUtils.getInstance().getLong("flashlight_first_launch", 0) == 0) {
            return;
        }

        if (!shouldShowToday()) {
            return;
        }

        try {
            // The source id is the second entry of the others list. A shorter list throws, and the
            // catch below absorbs it, so nothing is shown.
            final int sourceName = bbase.account().getMaterial().getOthers().get(1).getDavinciId();
            bbase.usage().recordADFeaturePv(sourceName);
            bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
                @Override
                public void OnSuccess() {
                    bbase.usage().recordADShouldShow(sourceName);
                    // A cached material is delivered at once. Otherwise one is requested and
                    // fetched again when loading finishes. Failure, token failure and errors end
                    // silently without a callback.
                    IPopupMaterial material = bbase.hades().fetchPopupMaterial(sourceName);
                    if (material != null) {
                        bbase.log(logTag, "** show cached");
                        if (callback != null) callback.onMaterialReady(material, sourceName);
                    } else {
                        bbase.hades().requestMaterialBySourceName(sourceName, new LoadMaterialCallBack() {
                            @Override
                            public void onFinished() {
                                bbase.log(logTag, "** show request");
                                IPopupMaterial material = bbase.hades().fetchPopupMaterial(sourceName);
                                if (material != null && callback != null)
                                    callback.onMaterialReady(material, sourceName);
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                }

                @Override
                public void OnTokenFail() {

                }

                @Override
                public void OnError() {

                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void showMaterial(final IPopupMaterial material, final int sourceId, final ShowListener listener) {
        bbase.usage().recordADShown(sourceId);
        // onShown fires before showAsPopup actually displays the popup.
        if (listener != null) listener.onShown();
        material.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                if (listener != null) listener.onClick();
                bbase.usage().recordADClick(sourceId);
            }
        });
        material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                if (listener != null) listener.onClose();
                bbase.usage().recordADClose(sourceId);
                // The material is destroyed once it closes, so it is not reused for a later show.
                bbase.hades().destroy(material);
            }
        });
        material.showAsPopup();
        recordShown();
    }

    /**
     * Allows a show if the last show was not today or fewer than three shows happened today. For
     * example, count 3 with the last show today gives false, while count 3 with the last show
     * yesterday gives true, and recordShown then resets the count to 1. A stored time of 0 is
     * never today, so the first check always passes.
     */
    public static boolean shouldShowToday() {
        final int SHOW_MAX = 3;
        int currentShowCount = Prefs.getInstance().getInt("ad_enter_count", 0);
        long lastShowTime = Prefs.getInstance().getLong("ad_enter_last_show_time", 0L);
        bbase.log("test", "** [ad_enter] current show count : " + currentShowCount + " last show time " + TimeFormat.format(lastShowTime));
        return !DateUtils.isToday(lastShowTime) || currentShowCount < SHOW_MAX;
    }

    private void recordShown() {
        // The timestamp is rewritten on every show, so the today check always refers to the most
        // recent show.
        int currentShowCount = Prefs.getInstance().getInt("ad_enter_count", 0);
        // 当天已展示过则计数累加，否则重置为 1
        if (DateUtils.isToday(Prefs.getInstance().getLong("ad_enter_last_show_time", 0L))) {
            Prefs.getInstance().putInt("ad_enter_count", ++currentShowCount);
            Prefs.getInstance().putLong("ad_enter_last_show_time", System.currentTimeMillis());
        } else {
            Prefs.getInstance().putInt("ad_enter_count", 1);
            Prefs.getInstance().putLong("ad_enter_last_show_time", System.currentTimeMillis());
        }
    }

    public interface MaterialCallback {
        void onMaterialReady(IPopupMaterial material, int sourceId);
    }

    public interface ShowListener {
        void onShown();
        void onClick();
        void onClose();
    }

}
