/*
 * Two-method callback: onSuccess gets a request's String result, onFail the VolleyError.
 */
package com.brareria.pay.common.net;

import com.android.volley.VolleyError;

/**
 * 网络请求返回String字符串的回调
 *
 */
public abstract class StringResponseHandler {
    public abstract void onSuccess(String result);

    public abstract void onFail(VolleyError result);
}
