package com.ralviria.photo_editor.Splash_Exit.parser.model;

import com.a.a.a.e;
import com.a.a.j;
import com.a.a.m;
import com.a.a.o;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends m<byte[]> {

    public Map<String, String> responseHeaders;
    private final o.b_2<byte[]> listener;
    private Map<String, String> requestHeaders;


    /**
     * Creates a new request.
     *
     * @param url            URL to fetch
     * @param listener       Listener to receive the response bytes
     * @param errorListener  Error listener
     * @param requestHeaders Headers sent with the request
     */
    public ByteArrayRequest(int method, String url, o.b_2<byte[]> listener,
                            o.a_2 errorListener, HashMap<String, String> requestHeaders) {
        super(method, url, errorListener);
        this.a(false);
        this.listener = listener;
        this.requestHeaders = requestHeaders;


    }

    @Override
    protected o<byte[]> a(j response) {

        responseHeaders = response.c;
        return o.a(response.b,
                e.a(response));
    }


    @Override
    protected void a(byte[] bytes) {
        listener.a(bytes);
    }


    @Override
    protected Map<String, String> l() {

        return requestHeaders;
    }
}
