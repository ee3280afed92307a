/*
 * A Volley POST request that sends a MultipartEntity and delivers the reply as a string. Callers
 * fill the entity through getMultiPartEntity before the request is queued. Volley then asks for
 * the content type and the body, both taken from that entity, so the boundary matches. The
 * response is decoded with the charset named in its headers and passed to the success listener.
 */
package com.brareria.mpos.newland.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 上传文件的 Volley 请求，应答为字符串
 */
public class MultipartRequest extends Request<String> {

    public interface MultipartProgressListener {
        /**
         * Receives a byte count and a percentage.
         */
        void transferred(long transferred, int progress);
    }

    private final Response.Listener<String> listener;
    private final MultipartProgressListener progressListener;
    private final MultipartEntity entity = new MultipartEntity();

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            MultipartProgressListener progressListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.progressListener = progressListener;
    }

    public MultipartEntity getMultiPartEntity() {
        return entity;
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType();
    }

    /**
     * Progress is reported once, as the full body length and 100, each time the body is built;
     * there are no intermediate updates.
     */
    @Override
    public byte[] getBody() {
        byte[] body = entity.getBody();
        if (progressListener != null) {
            progressListener.transferred(body.length, 100);
        }
        return body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // parseCharset takes the charset from the Content-Type header; if the JVM does not
            // support it, the platform default charset is used instead.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
