/* Plain stand-in for Fabric (its service is retired): starting the kits does nothing. */
package a.a.a.a;

import android.content.Context;

public class c {

    /** Fabric.with. */
    public static void a(Context context, Object... kits) {
    }
}
