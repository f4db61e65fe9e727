package daltedex.matrix.flashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preferences file of its own (named by init), apart from the app's main settings.
 */
public class Prefs {
    private static final Prefs INSTANCE = new Prefs();
    private SharedPreferences preferences;

    public static Prefs getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
