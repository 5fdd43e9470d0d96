package com.ralviria.photo_editor.gcm_notification;

import android.content.Intent;
import android.preference.PreferenceManager;

public class InstanceIdListenerService extends com.google.android.gms.iid.b_2 {

    /**
     * Starts the registration service again, which fetches and uploads a new token in place of
     * the stored one.
     */
    @Override
    public void b() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("device_token").commit();
        getSharedPreferences(getPackageName(), 0).edit().remove("gm").commit();
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
