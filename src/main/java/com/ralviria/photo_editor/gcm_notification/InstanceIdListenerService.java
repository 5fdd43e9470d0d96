package com.ralviria.photo_editor.gcm_notification;

import android.content.Intent;

public class InstanceIdListenerService extends com.google.android.gms.iid.b_2 {

    /**
     * Starts the registration service again.
     */
    @Override
    public void b() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
