package com.ralviria.photo_editor.gcm_notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.c.k;

public class GcmBroadcastReceiver extends k {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        // Hand the intent over to the notification service.
        a(context, (intent.setComponent(comp)));
        setResultCode(-1);
    }
}
