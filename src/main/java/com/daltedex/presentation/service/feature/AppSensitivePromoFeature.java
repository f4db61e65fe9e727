package com.daltedex.presentation.service.feature;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.PresentationManager;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParser;

public class AppSensitivePromoFeature extends PromoAppFeature {
    public String[] sensitivePackages;

    public AppSensitivePromoFeature(XmlPullParser parser) throws IllegalArgumentException{
        super(parser);

        final String str = parser.getAttributeValue(null, "app");
        if (str == null)
            throw new IllegalArgumentException("app");
        sensitivePackages = str.split(";");
    }

    @Override
    public boolean isApplicable(final String where) {
        if (!super.isApplicable(where)) {
            return false;
        }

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
        {
            return false;
        }

        for (final String pkg : sensitivePackages)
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


    @Override
    protected void onStart()
    {
        super.onStart();

        StringBuffer sb = new StringBuffer();

        sb.append("sensitivePackageNames: ");
        for (String name : sensitivePackages)
        {
            sb.append(name);
            sb.append(";");
        }
        sb.append("\n");

        if (PresentationManager.DEBUG)
            Log.i(getClass().getSimpleName(), sb.toString());

    }
}
