package com.daltedex.presentation.service.feature;

import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.presentation.service.PresentationManager;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParser;

/**
 * EventBased使用promo应用作为Feature出现概率的依据<br>
 * 如：事件中定义为package1;package2;package3<br>
 * promo(packageX)是promo apk,当其中任何一个package在前台运行时会出现该Feature<br>
 */
public class AppSensitiveUsageFeature extends PromoAppFeature {

    public String[] usagePackages;

    public AppSensitiveUsageFeature(XmlPullParser parser) {
        super(parser);

        final String str = parser.getAttributeValue(null, "app");
        if (str == null)
            throw new IllegalArgumentException("app");
        usagePackages = str.split(";");

    }

    @Override
    public boolean isApplicable(final String where) {

        // check app installed
        PackageInfo info = PresentationManager.getInstance().getPackageInfo(packageName);
        if (info == null)
            return false;

        // check app version
        if (info.versionCode <= minVersionCode)
            return false;

        String foregroundPackage = null;
        try
        {
            foregroundPackage = PresentationManager.getInstance().getForegroundMonitor().getForegroundPackage();
        }
        catch (final RemoteException e)
        {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(foregroundPackage))
            return false;

        for (final String pkg : usagePackages)
        {
            try
            {
                if (Pattern.matches(pkg, foregroundPackage))
                    return true;
            }
            catch (PatternSyntaxException e)
            {
            }
        }

        return false;
    }
}
