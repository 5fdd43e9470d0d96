/*
 * Singleton wrapper around one SharedPreferences file named after the app_name string resource.
 * Every getInstance call replaces the stored context and file name, so all callers share the most
 * recent context. getString returns an empty string for a missing key or before getInstance has
 * ever run. putString writes with commit, so the value is saved before it returns.
 */
package com.ralviria.photo_editor.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralviria.photo_editor.R;

public class PrefsHelper {

    public static String prefsName;
    private static PrefsHelper instance;
    private static Context appContext;

    public static PrefsHelper getInstance(Context context) {
        appContext = context;
        prefsName = appContext.getString(R.string.app_name);
        if (instance == null) {
            instance = new PrefsHelper();
            return instance;
        }
        return instance;
    }

    public String getString(String key) {
        String result = "";
        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            result = prefs.getString(key, "");
        }
        return result;
    }

    public void putString(String key, String data) {
        SharedPreferences sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        editor.commit();
    }
}
