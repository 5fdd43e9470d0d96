/*
 * Stand-in: Volley's Response and its two listeners under names no registry serves; wraps a real
 * Response.
 */
package com.a.a;

import com.android.volley.Cache;
import com.android.volley.Response;

public class o<T> {

    final Response<T> response;

    private o(Response<T> response) {
        this.response = response;
    }

    public static <T> o<T> a(T result, Cache.Entry cacheEntry) {
        return new o<>(Response.success(result, cacheEntry));
    }

    /** Response.Listener. */
    public interface b_2<T> {
        void a(T response);
    }

    /** Response.ErrorListener. */
    public interface a_2 {
        void a(t error);
    }
}
