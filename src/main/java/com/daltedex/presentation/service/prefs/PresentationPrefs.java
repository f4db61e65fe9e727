package com.daltedex.presentation.service.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The promotion system's settings: the auth token, push tokens and their upload state, the
 * feature ids a silent push announced with their check counts, the records of shown toasts and
 * the host's values.
 */
public class PresentationPrefs {
    public static final String RECORD_KEY = "shown";

    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_FIDS = "fids";
    private static final String PREFIX_CHECK_TIMES = "check_times_";
    private static final String PREFIX_TOKEN_UPLOADED = "token_uploaded_";
    private static final String PREFIX_RECORD = "record_";
    private static final String PREFIX_VALUE = "value_";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public PresentationPrefs(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("presentation", Context.MODE_PRIVATE);
    }

    public String getAuthToken() {
        return mPrefs.getString(KEY_AUTH_TOKEN, null);
    }

    public void setAuthToken(String token) {
        mPrefs.edit().putString(KEY_AUTH_TOKEN, token).apply();
    }

    /** A copy of the pending feature ids. */
    public synchronized Set<String> getFids() {
        return new HashSet<String>(mPrefs.getStringSet(KEY_FIDS, new HashSet<String>()));
    }

    public synchronized void increaseCheckTimes(String fid) {
        Set<String> fids = getFids();
        fids.add(fid);
        mPrefs.edit()
                .putStringSet(KEY_FIDS, fids)
                .putInt(PREFIX_CHECK_TIMES + fid, getCheckTimes(fid) + 1)
                .apply();
    }

    public synchronized void removeFid(String fid) {
        Set<String> fids = getFids();
        fids.remove(fid);
        mPrefs.edit().putStringSet(KEY_FIDS, fids).remove(PREFIX_CHECK_TIMES + fid).apply();
    }

    public int getCheckTimes(String fid) {
        return mPrefs.getInt(PREFIX_CHECK_TIMES + fid, 0);
    }

    /** The push token of a platform, stored under the platform's name. */
    public String getPushToken(String platform) {
        return mPrefs.getString(PREFIX_VALUE + platform, null);
    }

    public void setTokenUploaded(String platform, Boolean uploaded) {
        mPrefs.edit().putBoolean(PREFIX_TOKEN_UPLOADED + platform, uploaded != null && uploaded).apply();
    }

    public boolean hasRecord(String id, String key) {
        return mPrefs.getBoolean(PREFIX_RECORD + id + "_" + key, false);
    }

    public void putRecord(String id, String key) {
        mPrefs.edit().putBoolean(PREFIX_RECORD + id + "_" + key, true).apply();
    }

    public String getValue(String key) {
        return mPrefs.getString(PREFIX_VALUE + key, null);
    }

    public void putValue(String key, String value) {
        mPrefs.edit().putString(PREFIX_VALUE + key, value).apply();
    }

    /** The folder for the system's downloaded and shared files. */
    public String getStoragePath() {
        return new File(mContext.getFilesDir(), "presentation").getPath();
    }
}
