package talsavel.lyricalvideostatus.technology.support;

import android.content.Context;

/**
 * Download ids stored by key in the app's shared preferences.
 */
public class Preferance {

    public static void saveDownloadFileValue(Context context, String key, int value) {
        context.getSharedPreferences(API.SHARED_PREF, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * 0 when nothing is stored under the key.
     */
    public static int getDownloadFileValue(Context context, String key) {
        return context.getSharedPreferences(API.SHARED_PREF, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
