/*
 * Stand-in: Volley's Request under a name no registry serves. It is a real Request; Volley's
 * parseNetworkResponse, deliverResponse and getHeaders hand on to a(j), a(T) and l().
 */
package com.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

public abstract class m<T> extends Request<T> {

    public m(int method, String url, final o.a_2 errorListener) {
        super(method, url, error -> errorListener.a(new t(error)));
    }

    public void a(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    protected abstract o<T> a(j response);

    protected abstract void a(T response);

    protected abstract Map<String, String> l();

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return a(new j(response)).response;
    }

    @Override
    protected void deliverResponse(T response) {
        a(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return l();
    }
}
