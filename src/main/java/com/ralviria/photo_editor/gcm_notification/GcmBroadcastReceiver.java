/*
 * Receives push broadcasts and redirects the same intent, extras intact, to
 * GCMNotificationIntentService. It starts the service under a wake lock, which the service
 * releases when it finishes.
 */
package com.ralviria.photo_editor.gcm_notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        // Hand the intent over to the notification service.
        startWakefulService(context, (intent.setComponent(comp)));
        // RESULT_OK marks this ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
