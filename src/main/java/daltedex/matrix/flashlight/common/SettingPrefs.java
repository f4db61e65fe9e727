/*
 * Stores user settings in shared preferences: boolean flags, the chosen skin id, and a day-setting
 * bean kept as a Gson JSON string. Extending AppLaunchPrefs makes the first-launch and
 * permission-guide methods reachable through this class too. Each getter supplies its own default,
 * so an unset key reads as that default.
 */
package daltedex.matrix.flashlight.common;

import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.utils.CallLogUtils;

import com.daltedex.business.utils.SharePreUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import daltedex.matrix.flashlight.bean.DaySettingBean;
import daltedex.matrix.flashlight.bean.SkinBean;
import daltedex.matrix.flashlight.utils.SkinUtils;

public class SettingPrefs extends AppLaunchPrefs
{
    public static boolean isSkinRedHot()
    {
        return SharePreUtils.getInstance().getBoolean("setting_skin_red_hot", true);
    }

    public static void setSkinRedHot(boolean state)
    {
        SharePreUtils.getInstance().putBoolean("setting_skin_red_hot", state);
    }

    /**
     * Defaults to true when never set; hasLightFlashOnOpen tells an unset key apart from a stored
     * true.
     */
    public static boolean isLightFlashOnOpen()
    {
        return SharePreUtils.getInstance().getBoolean("light_flash_on_open", true);
    }

    public static void setLightFlashOnOpen(boolean open)
    {
        SharePreUtils.getInstance().putBoolean("light_flash_on_open", open);
    }

    public static boolean hasLightFlashOnOpen()
    {
        return SharePreUtils.getInstance().contains("light_flash_on_open");
    }

    public static void saveDaySetting(DaySettingBean bean)
    {
        // A null bean stores the empty string, which getDaySetting reads back as null rather than
        // as an empty bean.
        String result = "";
        if (bean != null)
        {
            Gson gson = new Gson();
            result = gson.toJson(bean);
        }
        SharePreUtils.getInstance().putString("setting_day_bean", result);
    }

    public static DaySettingBean getDaySetting()
    {
        String saved = SharePreUtils.getInstance().getString("setting_day_bean", "");
        // Covers both a key that was never saved and a bean cleared by saving null.
        if (TextUtils.isEmpty(saved))
            return null;

        DaySettingBean bean = null;
        try
        {
            Gson gson = new Gson();
            bean = gson.fromJson(saved, DaySettingBean.class);
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
            CallLogUtils.logError(e.getMessage());
        }
        return bean;
    }

    public static void saveSkin(SkinBean bean)
    {
        // bean must be non-null; only its id is stored, and getCurrentSkin turns it back into a
        // bean through SkinUtils.
        SharePreUtils.getInstance().putInt("current_flashlight_skin", bean.id);
    }

    public static int getSavedSkinId()
    {
        // 0 is the skin id used until a skin is saved.
        return SharePreUtils.getInstance().getInt("current_flashlight_skin", 0);
    }

    public static SkinBean getCurrentSkin()
    {
        int currentSkin = SharePreUtils.getInstance().getInt("current_flashlight_skin", 0);
        return SkinUtils.getSkin(currentSkin);
    }

    public static void markShortcutCreated()
    {
        // Only ever set to true; nothing in this class resets it.
        SharePreUtils.getInstance().putBoolean("create_main_shortcut_successed", true);
    }

    public static boolean isShortcutCreated()
    {
        return SharePreUtils.getInstance().getBoolean("create_main_shortcut_successed", false);
    }

    public static boolean isFirstUseSpeech()
    {
        return SharePreUtils.getInstance().getBoolean(
                "app_first_use_speech_recognize", true);
    }

    /**
     * Stores false, so isFirstUseSpeech returns true only until this has been called once.
     */
    public static void clearFirstUseSpeech()
    {
        SharePreUtils.getInstance().putBoolean(
                "app_first_use_speech_recognize", false);
    }
}
