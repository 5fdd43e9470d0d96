/*
 * Stand-in: VolleyError under a name no registry serves; carries the real error's message and
 * response.
 */
package com.a.a;

import com.android.volley.VolleyError;

public class t extends VolleyError {

    /** networkResponse; null when the request got no answer. */
    public final j a;

    public t(VolleyError error) {
        super(error.getMessage(), error);
        a = error.networkResponse == null ? null : new j(error.networkResponse);
    }
}
