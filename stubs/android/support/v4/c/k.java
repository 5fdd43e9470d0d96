/* Stand-in: WakefulBroadcastReceiver under a name no registry serves; it is the real receiver. */
package android.support.v4.c;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class k extends WakefulBroadcastReceiver {

    public static ComponentName a(Context context, Intent intent) {
        return startWakefulService(context, intent);
    }

    public static boolean a(Intent intent) {
        return completeWakefulIntent(intent);
    }
}
