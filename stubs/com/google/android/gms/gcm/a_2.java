/* Plain stand-in for GoogleCloudMessaging (GCM is shut down): reads a message's type only. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** getInstance. */
    public static a_2 a(Context context) {
        return INSTANCE;
    }

    /** getMessageType: the message_type extra, or "gcm" for a plain message. */
    public String a(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
