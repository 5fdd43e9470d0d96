/*
 * Obtains the device push token and registers it with the backend once. onHandleIntent reuses the
 * token cached in default preferences, or fetches one from InstanceID and caches it, and copies it
 * into AppConfig. sendTokenIfNeeded then starts a TokenUploadTask when the gm marker in the
 * package-named preferences is 0, and sets it to 1. Finally the service records whether the marker
 * reached 1 and broadcasts registrationComplete locally.
 */
package com.ralviria.photo_editor.gcm_notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;

public class RegistrationIntentService extends IntentService {

    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    String sentState;
    int attempt = 0;
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void registerWithServer(String token) {

        sendTokenIfNeeded(token);


    }

    private void sendTokenIfNeeded(String token) {

        prefs = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        // gm is empty when never set, 0 when an upload is pending, and 1 once an upload has been
        // started. attempt stays 0 in this class, so an empty marker is always moved to 0 here.
        sentState = prefs.getString("gm", "");
        if (attempt == 0 && sentState.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            sentState = prefs.getString("gm", "");
        }

        // Without a connection the marker stays 0, so the next run tries again.
        if (isNetworkAvailable()) {
            try {

                // The marker becomes 1 as soon as the task starts, without waiting for its result.
                // Only clearing gm, as InstanceIdListenerService does on token refresh, makes a
                // later run upload again.
                if (sentState.equals("0")) {
                    new TokenUploadTask(getApplicationContext()).execute(new String[]{token});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();

                }
            } catch (Exception e) {
            }
        }

    }

    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Unlike AppConfig.isNetworkAvailable, this also counts a network that is still connecting
        // as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // A null token means no token has been fetched yet, or the refresh service removed it.
            String token = sharedPreferences.getString("device_token", null);
            AppConfig.deviceToken = token;
            if (token == null) {

                String senderId = getString(R.string.gcm_defaultSenderId);
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken blocks on the network, and this is a worker thread. If it throws, the
                // catch records sentTokenToServer as false.
                token = instanceID.getToken(senderId, "GCM", null);


                sharedPreferences.edit().putString("device_token", token).apply();
                AppConfig.deviceToken = token;
            }

            registerWithServer(token);


            // Reads the static prefs that sendTokenIfNeeded assigned just above, so this records
            // true only when the marker is 1.
            sharedPreferences.edit().putBoolean("sentTokenToServer", prefs.getString("gm", "").equals("1")).apply();
        } catch (Exception e) {


            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Sent on both success and failure, so listeners always learn the attempt has ended.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
