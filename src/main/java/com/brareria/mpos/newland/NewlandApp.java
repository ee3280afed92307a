/*
 * Keeps one lazily created, process-wide instance that stores the app id, session and app key
 * given to init and hands out one shared Volley request queue. Call init before the other methods:
 * it sets the context that the queue needs and the SharedPreferences that
 * setLandiNeedLoadAIDAndRID writes to. The load-AID-and-RID flag lives in memory. The setter also
 * saves it under the key "isLandiNeedLoadAid", but the getter reads only the field.
 */
package com.brareria.mpos.newland;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brareria.mpos.newland.util.LogUtils;

public class NewlandApp {
    public static final String TAG = "NewlandApp";
    private Context context;
    private String session;
    private String appKey, appId;
    private RequestQueue requestQueue;
    private static NewlandApp instance;
    /**
     * Starts as true on every new instance. The getter returns this field, not the value saved in
     * preferences.
     */
    private boolean isLandiNeedLoadAIDAndRID = true;
    /**
     * Set only by init, so it is null until init runs.
     */
    private SharedPreferences sp;

    private NewlandApp() {

    }
    /**
     * 初始化，传递必要参数
     * @param context
     * @param appId
     * @param session
     * @param appKey
     */
    public void init(Context context,String appId,String session,String appKey){
        this.context=context;
        this.session=session;
        this.appKey=appKey;
        this.appId=appId;
        // Must be set here, because setLandiNeedLoadAIDAndRID calls sp.edit() and fails with a
        // NullPointerException before init.
        this.sp=PreferenceManager.getDefaultSharedPreferences(context);
        LogUtils.e(" appId = "+appId);
    }

    // ==============================start isLandiNeedLoadAIDAndRID================================ //

    /**
     * 供外部获取是否需要装载AID和RID的标志
     * @return
     */
    public boolean getIsLandiNeedLoadAIDAndRID(){
        return isLandiNeedLoadAIDAndRID;
    }

    /**
     * 引用外部设置是否需要装载AID和RID的标志
     * @param isLandiNeedLoadAIDAndRID
     */
    public void setLandiNeedLoadAIDAndRID(boolean isLandiNeedLoadAIDAndRID){
        this.isLandiNeedLoadAIDAndRID = isLandiNeedLoadAIDAndRID;
        //将是否装载AID和RID保存在SP中
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLandiNeedLoadAid",isLandiNeedLoadAIDAndRID);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this method does not wait for the disk write.
        editor.apply();
    }

    // ==============================end isLandiNeedLoadAIDAndRID================================ //

    // ==============================start 单例================================ //

    public static NewlandApp getInstance(){
        // Created on the first call. Every later call returns the same object.
        if(instance==null){
            instance=new NewlandApp();
        }
        return instance;
    }

    // ==============================end 单例================================ //

    // ==============================start seesion,  开发者应用标识，开发者ID================================ //
    public String getSession(){
        return session;
    }
    public String getAppKey(){
        return appKey;
    }

    public String getAppId() {
        return appId;
    }
    // ==============================end================================ //

    // ==============================start 网络请求队列================================ //

    private RequestQueue getRequestQueue(){
        if(requestQueue==null){
            // Built on the first enqueue from the application context of the context given to
            // init, so init must have run first.
            requestQueue= Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
    public <T> void addToRequestQueue(Request<T> req,String TAG){
        // The tag lets cancelRequest with the same string cancel every request added under it.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
    public void cancelRequest(String TAG){
        // If nothing was ever enqueued there is no queue. This check avoids creating one just to
        // cancel.
        if(requestQueue!=null){
            requestQueue.cancelAll(TAG);
        }
    }
    public <T> void addToRequestQueue(Request<T> req){
        // Uses the class tag "NewlandApp", so cancelRequest("NewlandApp") cancels requests added
        // through this overload.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
    // ==============================end================================ //
    public Context getContext() {
        return context;
    }
}
