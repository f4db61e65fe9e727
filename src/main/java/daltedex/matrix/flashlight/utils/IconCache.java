package daltedex.matrix.flashlight.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App icons kept by package name for the reminder list, and the packages that list puts first.
 */
public class IconCache {
    private static IconCache instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    public LruCache<String, Bitmap> getCache() {
        return cache;
    }

    public List<String> getRecommendedPackages() {
        return new ArrayList<>(Arrays.asList("com.facebook.orca", "com.facebook.katana",
                "com.instagram.android", "com.snapchat.android"));
    }

    public void release() {
        cache.evictAll();
    }
}
