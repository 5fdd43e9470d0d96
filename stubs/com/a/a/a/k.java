/* Stand-in: Volley's Volley under a name no registry serves; hands on to Volley.newRequestQueue. */
package com.a.a.a;

import android.content.Context;

import com.a.a.n;
import com.android.volley.toolbox.Volley;

public class k {

    public static n a(Context context) {
        return new n(Volley.newRequestQueue(context));
    }

    public static n a(Context context, g stack) {
        return new n(Volley.newRequestQueue(context, stack));
    }
}
