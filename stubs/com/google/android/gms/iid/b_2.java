/*
 * Plain stand-in for InstanceIDListenerService: no token service here, so b() (onTokenRefresh) is
 * never called.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class b_2 extends Service {

    public void b() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
