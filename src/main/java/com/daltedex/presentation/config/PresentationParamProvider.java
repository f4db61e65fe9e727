/*
 * Resolves named request parameters for the update framework. It answers locale, api_level,
 * data_name and domain_name itself and defers any other name to the base ParamProvider.
 */
package com.daltedex.presentation.config;

import android.os.Build;

import com.daltedex.ararat.core.ConfKey;
import com.daltedex.ararat.core.ParamProvider;
import com.daltedex.presentation.service.PresentationManager;

import java.util.Locale;

public class PresentationParamProvider extends ParamProvider {
    public PresentationParamProvider(ConfKey data) {
        super(data);
    }

    @Override
    protected Object getParam(String name) {
        Object value = null;
        if ("locale".equals(name)) {
            Locale locale = Locale.getDefault();
            // Builds a lowercase language-country tag. For example, locale zh_CN gives "zh-CN" and
            // then "zh-cn". A locale without a country leaves a trailing dash, as in "en-".
            value = locale.getLanguage() + "-" + locale.getCountry();
            value = ((String) value).toLowerCase();
        } else if ("api_level".equals(name)) {
            value = Build.VERSION.SDK_INT;
        } else if ("data_name".equals(name)) {
            value = "Presentation";
        } else if ("domain_name".equals(name)) {
            // Whatever the manager reports is returned as is, including null.
            value = PresentationManager.getDomain();
        } else {
            value = super.getParam(name);
        }
        return value;
    }
}
