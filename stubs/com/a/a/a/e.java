/*
 * Stand-in: Volley's HttpHeaderParser under a name no registry serves; hands on to
 * parseCacheHeaders.
 */
package com.a.a.a;

import com.a.a.j;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public class e {

    public static Cache.Entry a(j response) {
        return HttpHeaderParser.parseCacheHeaders(new NetworkResponse(response.b, response.c));
    }
}
