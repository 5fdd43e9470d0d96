/*
 * Stand-in: LocalBroadcastManager under a name no registry serves; hands on to the app's real
 * instance.
 */
package android.support.v4.c;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class i {

    private final LocalBroadcastManager manager;

    private i(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static i a(Context context) {
        return new i(LocalBroadcastManager.getInstance(context));
    }

    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
