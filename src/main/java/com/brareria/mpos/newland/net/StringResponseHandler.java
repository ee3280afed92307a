/*
 * Callback base for text replies: a subclass receives either the response string or the
 * VolleyError.
 */
package com.brareria.mpos.newland.net;

import com.android.volley.VolleyError;

/**
 * <p/>
 * 封装Response返回的字符串
 */
public abstract class StringResponseHandler {

    public abstract void onSuccess(String response);

    public abstract void onFail(VolleyError error);

}
