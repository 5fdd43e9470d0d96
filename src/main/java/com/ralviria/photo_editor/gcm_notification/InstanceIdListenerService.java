/*
 * When the token is refreshed, clears the cached device_token and the gm upload marker, then
 * restarts RegistrationIntentService. With device_token missing the service fetches a fresh token,
 * and with gm empty it uploads that token again.
 */
package com.ralviria.photo_editor.gcm_notification;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdListenerService extends InstanceIDListenerService {

    /**
     * Starts the registration service again, which fetches and uploads a new token in place of
     * the stored one.
     */
    @Override
    public void onTokenRefresh() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("device_token").commit();
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("gm").commit();
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
