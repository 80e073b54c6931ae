/*
 * Sends optional form parameters and headers, and delivers the raw reply body as a String. Volley
 * calls parseNetworkResponse off the main thread to decode the bytes, then calls deliverResponse
 * on the main thread with that text. Null params or headers fall back to Volley's defaults.
 */
package com.zaldevel.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Request whose reply body is handed to the listener as text, to be parsed by the caller.
 */
public class VolleyJSONRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public VolleyJSONRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley reads these parameters only to build a request body, so a GET sends none of them.
        return params != null ? params : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Uses the charset named in Content-Type, or UTF-8 when none is named. For example,
        // "application/json" with no charset decodes as UTF-8 here, where Volley's one-argument
        // parseCharset would pick ISO-8859-1.
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        // The parsed cache headers let the queue's cache follow the reply's caching headers.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Errors never reach this listener; they go to the errorListener handed to super.
        listener.onResponse(response);
    }
}
