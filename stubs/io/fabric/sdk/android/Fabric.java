/* Plain stand-in for Fabric (its service is retired): starting the kits does nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
