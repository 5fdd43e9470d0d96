/*
 * Plain stand-in for InstanceID (no Google service here): the token is made on this machine,
 * once per process; the app keeps it in its own preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();
    private final String token = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignores its arguments; the real one fetches a token per sender and scope.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        return token;
    }
}
