/*
 * Stand-in: Volley's JsonObjectRequest under a name no registry serves; a real one with the
 * listeners adapted.
 */
package com.a.a.a;

import com.a.a.o;
import com.a.a.t;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class h extends JsonObjectRequest {

    public h(int method, String url, JSONObject body, final o.b_2<JSONObject> listener,
             final o.a_2 errorListener) {
        super(method, url, body, response -> listener.a(response), error -> errorListener.a(new t(error)));
    }
}
