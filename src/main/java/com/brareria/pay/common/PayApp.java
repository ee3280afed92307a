/*
 * Keeps one process-wide holder of the gateway session, app key and app id, the context, a result
 * callback and a lazily built Volley request queue. init must run before anything that needs the
 * context or preferences: setLandiNeedLoadAIDAndRID writes through the preferences it opens, and
 * the first enqueue builds the queue from the stored context. Requests are tagged so cancelRequest
 * can drop a group by tag.
 */
package com.brareria.pay.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;

public class PayApp {

    public static final String TAG = "PayApp";
    private static PayApp instance;
    private String session;
    private String appKey;
    private String appId;
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Starts true on each new instance; the setter persists it under isLandiNeedLoadAid, but this
     * class never reads that stored value back.
     */
    private boolean isLandiNeedLoadAIDAndRID = true;
    private PayResultHandler.Callback callback;
    private SharedPreferences sp;

    private PayApp() {
    }

    /**
     * 初始化
     */
    public void init(Context context,String appId,String session,String appKey) {
        this.context = context;
        this.session = session;
        this.appKey = appKey;
        this.appId = appId;
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
       // Session and key are masked in the log; only appId is written out.
       LogUtils.e(" session = ***");
        LogUtils.e(" appKey = ***");
        LogUtils.e(" appId = "+appId);
    }
    public boolean getIsLandiNeedLoadAIDAndRID() {
        return isLandiNeedLoadAIDAndRID;
    }

    public void setLandiNeedLoadAIDAndRID(boolean isLandiNeedLoadAIDAndRID) {
        this.isLandiNeedLoadAIDAndRID = isLandiNeedLoadAIDAndRID;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLandiNeedLoadAid", isLandiNeedLoadAIDAndRID);
        editor.apply();
    }

    public static PayApp getInstance() {
        if (instance == null)
            instance = new PayApp();

        return instance;
    }

    public String getSession() {
        return session;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getAppId() {
        return appId;
    }

    public PayResultHandler.Callback getCallback() {
        return callback;
    }

    public void setCallback(PayResultHandler.Callback callback) {
        this.callback = callback;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context keeps the long-lived queue from holding an Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public void cancelRequest(String tag) {
        // This is null when nothing was ever enqueued, so there is nothing to cancel.
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Default tag, so cancelRequest(TAG) cancels every request added without an explicit tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public Context getContext() {
        return context;
    }
}
