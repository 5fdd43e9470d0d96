/* Stand-in: Volley's RequestQueue under a name no registry serves; hands on to the real queue. */
package com.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class n {

    private final RequestQueue queue;

    public n(RequestQueue queue) {
        this.queue = queue;
    }

    public void a(Request<?> request) {
        queue.add(request);
    }
}
