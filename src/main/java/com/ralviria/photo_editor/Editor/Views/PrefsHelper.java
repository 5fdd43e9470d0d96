/*
 * Static wrappers over the default SharedPreferences, fetched again on every call. Reads return
 * def when the key is absent. Writes use apply(), which updates the in-memory values at once and
 * saves to disk in the background, so a read right after a put already sees the new value.
 */
package com.ralviria.photo_editor.Editor.Views;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Booleans and ints kept in the app's default preferences across launches.
 */
public class PrefsHelper {

    public static boolean getBoolean(Context context, String key, boolean def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
