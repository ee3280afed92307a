/*
 * Two-method callback: onSuccess gets a request's parsed JSONObject, onFail the VolleyError.
 */
package com.brareria.pay.common.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 网络请求返回JSONObject的回调
 *
 */
public abstract class JSONResponseHandler {
    public abstract void onSuccess(JSONObject result);

    public abstract void onFail(VolleyError result);
}
