/*
 * Callback base for JSON replies: a subclass receives either the JSONObject or the VolleyError.
 */
package com.brareria.mpos.newland.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * <p/>
 * 封装Response返回的json数据
 */
public abstract class JSONResponseHandler {

    public abstract void onSuccess(JSONObject response);

    public abstract void onFail(VolleyError error);

}
