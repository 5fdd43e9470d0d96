/*
 * Volley request that delivers the raw response body as a byte array and sends headers supplied by
 * the caller. Caching is turned off, so every send goes to the network. parseNetworkResponse
 * stores the response headers in a public field before success is reported, and deliverResponse
 * then hands the bytes to the listener.
 */
package com.ralviria.photo_editor.Splash_Exit.parser.model;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {

    /**
     * Assigned while the response is parsed, which happens before delivery, so it is filled when
     * the listener runs and empty before any response arrives.
     */
    public Map<String, String> responseHeaders;
    private final Response.Listener<byte[]> listener;
    private Map<String, String> requestHeaders;


    /**
     * Creates a new request.
     *
     * @param url            URL to fetch
     * @param listener       Listener to receive the response bytes
     * @param errorListener  Error listener
     * @param requestHeaders Headers sent with the request
     */
    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener, HashMap<String, String> requestHeaders) {
        super(method, url, errorListener);
        this.setShouldCache(false);
        this.listener = listener;
        this.requestHeaders = requestHeaders;


    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        responseHeaders = response.headers;
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }


    @Override
    protected void deliverResponse(byte[] bytes) {
        listener.onResponse(bytes);
    }


    @Override
    public Map<String, String> getHeaders() {

        // Returns the constructor's map itself, so later changes the caller makes to that map
        // change the headers sent.
        return requestHeaders;
    }
}
