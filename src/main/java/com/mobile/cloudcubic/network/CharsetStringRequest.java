/*
 * Volley string request that decodes response bytes with the charset named in the Content-Type
 * header, falling back to UTF-8 when none is named, and keeps Volley's cache headers.
 */
package com.mobile.cloudcubic.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 字符串请求：响应头没有指明编码时按UTF-8解码（Volley默认为ISO-8859-1）
 */
public class CharsetStringRequest extends StringRequest {

    public CharsetStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
