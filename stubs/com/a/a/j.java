/*
 * Stand-in: Volley's NetworkResponse under a name no registry serves; copies the real one's data
 * and headers.
 */
package com.a.a;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class j {

    public final byte[] b;
    public final Map<String, String> c;

    public j(NetworkResponse response) {
        b = response.data;
        c = response.headers;
    }
}
