/*
 * Plain stand-in for InstanceID (no Google service here): the token is made on this machine,
 * once per process; the app keeps it in its own preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private final String token = UUID.randomUUID().toString();

    /** getInstance. */
    public static a_2 c(Context context) {
        return INSTANCE;
    }

    /** getToken. */
    public String a(String authorizedEntity, String scope, Bundle extras) {
        return token;
    }
}
