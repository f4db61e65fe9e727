/*
 * Keeps a few app-wide values in shared preferences through SharePreUtils: a first-launch flag
 * that is cached in memory after its first read, and a counter that defaults to 0.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.utils.SharePreUtils;

public class AppLaunchPrefs
{

    private static Boolean firstLaunch = null;

    public static boolean isFirstLaunch()
    {
        if (firstLaunch == null)
        {
            firstLaunch = SharePreUtils.getInstance().getBoolean(
                    "app_first_launch_n", true);
        }
        return firstLaunch;
    }

    /**
     * Writes storage only and leaves firstLaunch as it was, so isFirstLaunch keeps returning the
     * value it first read.
     */
    public static void setFirstLaunch(boolean state)
    {
        SharePreUtils.getInstance().putBoolean(
                "app_first_launch_n", state);
    }

    public static int getPermissionGuideCount()
    {
        return SharePreUtils.getInstance().getInt("count_permission_guide", 0);
    }

    public static void setPermissionGuideCount(int count)
    {
        SharePreUtils.getInstance().putInt("count_permission_guide", count);
    }
}
