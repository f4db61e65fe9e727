/*
 * Reports whether the device's default language is supported by comparing
 * Locale.getDefault().getLanguage() exactly against five two-letter codes; a zh_CN locale gives
 * "zh" and matches, and any other code returns false.
 */
package daltedex.matrix.flashlight.pocketsphinx.support;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageChecker {

    private static ArrayList<String> SUPPORTED_LANGUAGES = new ArrayList<>();

    static {
        SUPPORTED_LANGUAGES.add("en");
        SUPPORTED_LANGUAGES.add("zh");
        SUPPORTED_LANGUAGES.add("pt");
        SUPPORTED_LANGUAGES.add("ru");
        SUPPORTED_LANGUAGES.add("es");
    }

    public static boolean isLanguageSupported() {
        boolean isSupported = false;
        String locale = Locale.getDefault().getLanguage();

        for (String language : SUPPORTED_LANGUAGES) {
            if (language.equals(locale)) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }
}
