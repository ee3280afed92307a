/*
 * Sends requests to a payment gateway over Volley. The three postJson variants serialize a
 * parameter map with Gson, AES-encrypt it, wrap it in a signed envelope and POST it as JSON.
 * getJson, getString and postString instead send the simpler data/sign pair built by
 * encryptParams, and postFile uploads multipart content. Every request gets a 45-second timeout
 * with no retries and goes to the application singleton's request queue, and results reach the
 * caller only through the handler's onSuccess and onFail callbacks. Only the postJson variants
 * check connectivity first; with no active network they fail at once without queueing anything.
 */
package com.brareria.mpos.newland.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brareria.mpos.newland.NewlandApp;
import com.brareria.mpos.newland.util.CommonUtil;
import com.brareria.mpos.newland.util.CyptoUtils;
import com.brareria.mpos.newland.util.EncryptUtil;
import com.brareria.mpos.newland.util.LogUtils;
import com.brareria.mpos.newland.util.PayConst;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyRequestNew {
    private static final String TAG = "VolleyRequestNew";

    public static final String URL_UPLOAD_IMAGE = "https://app.payments.example/appweb/base/fileUpload.do";
    private static final String BASE_URL = PayConst.GATEWAY_URL;
    private static final String HOST = PayConst.GATEWAY_URL;
    /**
     * Timeout in milliseconds. The literal 45 * 1000 used by the other request methods is the same
     * value.
     */
    private static final int TIME_OUT = 45000;

    /**
     * A single shared instance serializes every parameter map and envelope in this class.
     */
    private static Gson gson = new Gson();

    /**
     * Signs and encrypts with the session, app key and app id held by the application singleton,
     * reading them at call time, and posts to BASE_URL.
     */
    public static void postJson(boolean isEncrypt, String method, Map<String, Object> params, final JSONResponseHandler handler) {
        // A null map is encrypted as an empty string, so the gateway still receives a complete
        // signed envelope.
        String tempJason = params == null ? "" : gson.toJson(params);
        LogUtils.e("request url: " + BASE_URL + "\nparams:" + tempJason + "\nisEncrypt:" + isEncrypt);
        String session = NewlandApp.getInstance().getSession();
        String appKey = NewlandApp.getInstance().getAppKey();
        // Appending "" turns whatever getAppId returns into the text placed in the appid field and
        // the signature.
        String jsonId = NewlandApp.getInstance().getAppId() + "";
        String encryptResult = getEncryptResult(isEncrypt, tempJason, appKey);
        Map<String, String> requestParams = getRequestParams(isEncrypt, encryptResult, method, session, appKey, jsonId);
        final JSONObject jsonRequest = new JSONObject(requestParams);
        LogUtils.e("post Json  request encrypted params: " + jsonRequest.toString());
        // With no active network the handler's onFail runs synchronously and nothing is queued.
        if (isNetworkAvailable()) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, BASE_URL, jsonRequest, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handler.onSuccess(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A ConnectException is reported with the same timeout message, so a refused
                    // connection and a slow one look identical to the caller.
                    if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof TimeoutError || error.getCause()instanceof ConnectException) {
                        handler.onFail(new VolleyError("连接超时"));
                    } else if (error instanceof NoConnectionError || error.getCause() instanceof NoConnectionError) {
                        // Errors not matched by either branch reach the handler unchanged, with
                        // Volley's own type and message.
                        handler.onFail(new VolleyError("无法连接至服务器"));
                    } else {
                        handler.onFail(error);
                    }
                }
            }) {
                // Volley sends only the headers returned here; the JSON content type comes from
                // JsonObjectRequest itself.
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept-Language", Locale.getDefault().toString());
                    headers.put("accept", "*/*");
                    headers.put("Connection", "Keep-Alive");
                    headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;DigExt)");
                    return headers;
                }
            };
            // Arguments are the timeout, maxRetries 0 and backoff multiplier 1.0, so each request
            // gets exactly one attempt of up to 45 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
            // The gateway method name is handed to the queue together with the request.
            NewlandApp.getInstance().addToRequestQueue(jsonObjectRequest, method);
        } else {
            handler.onFail(new VolleyError("网络不可用"));
        }
    }

    /** 以调用方给的 appid、密钥和 session 请求网关 */
    public static void postJson(String appid, String key, String session, boolean isEncrypt, String method, Map<String, Object> params, final JSONResponseHandler handler) {
        String tempJason = params == null ? "" : gson.toJson(params);
        // Uses the caller's key instead of the singleton's; when isEncrypt is false,
        // getEncryptResult ignores it and uses the built-in key.
        String encryptResult = getEncryptResult(isEncrypt, tempJason, key);
        final JSONObject jsonRequest = new JSONObject(getRequestParams(isEncrypt, encryptResult, method, session, key, appid));
        // Unlike the first overload, the envelope is built before connectivity is checked, though
        // the outcome for the caller is the same.
        if (!isNetworkAvailable()) {
            handler.onFail(new VolleyError("网络不可用"));
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, BASE_URL, jsonRequest, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handler.onSuccess(response);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are forwarded as Volley reports them, with no translation into timeout or
                // no-connection messages.
                handler.onFail(error);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        NewlandApp.getInstance().addToRequestQueue(request, method);
    }

    /**
     * Posts the standard envelope to the caller's URL instead of BASE_URL and sets an explicit
     * Host header derived from that URL.
     */
    public static void postJson(String UrlHost, boolean isEncrypt, String method, Map<String, Object> params, final JSONResponseHandler handler) {
        String tempJason = params == null ? "" : gson.toJson(params);
        String session = NewlandApp.getInstance().getSession();
        String appKey = NewlandApp.getInstance().getAppKey();
        String jsonId = NewlandApp.getInstance().getAppId() + "";
        String encryptResult = getEncryptResult(isEncrypt, tempJason, appKey);
        // The envelope is sent as a Gson string, which JsonObjectRequest uses directly as the
        // request body.
        String jsonStr = gson.toJson(getRequestParams(isEncrypt, encryptResult, method, session, appKey, jsonId));
        Uri hostUri = Uri.parse(UrlHost);
        final String hostHeader = hostUri.getPort() == -1 ? hostUri.getHost() : hostUri.getHost() + ":" + hostUri.getPort();

        if (isNetworkAvailable()) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UrlHost, jsonStr, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    int flag = response.optInt("ret");
                    handler.onSuccess(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // NoConnectionError is not singled out here, so it reaches the handler
                    // unchanged.
                    if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectException) {
                        handler.onFail(new VolleyError("连接超时"));
                    } else {
                        handler.onFail(error);
                    }
                }
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept-Language", Locale.getDefault().toString());
                    headers.put("Host", hostHeader);
                    headers.put("Connection", "Keep-Alive");
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
            NewlandApp.getInstance().addToRequestQueue(jsonObjectRequest, method);
        } else {
            handler.onFail(new VolleyError("网络不可用"));
        }
    }

    /**
     * Performs no connectivity check; the encrypted data and sign travel in the query string built
     * by initGetUrl.
     */
    public static void getJson(String methodName, Map<String, Object> params, final JSONResponseHandler handler) {
        String requestUrl = initGetUrl(methodName, params);
        LogUtils.e("get json  request url:\t" + requestUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handler.onSuccess(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onFail(error);
            }
        }) {};
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        NewlandApp.getInstance().addToRequestQueue(jsonObjectRequest, methodName);
    }

    /**
     * Posts a form body to BASE_URL followed by methodName, with no connectivity check.
     */
    public static void postString(String methodName, final Map<String, Object> params, final StringResponseHandler handler) {
        LogUtils.e("post string  request url: " + BASE_URL + methodName);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BASE_URL + methodName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handler.onSuccess(response);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onFail(error);
            }
        }) {
            // Volley calls this when it builds the body, so the map is encrypted at that moment
            // rather than when postString runs.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> headers = encryptParams(params);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        NewlandApp.getInstance().addToRequestQueue(stringRequest, methodName);
    }

    /**
     * The params map must not be null because it is iterated directly, while the handler may be
     * null and is then skipped.
     */
    public static void postFile(String url, final Map<String, Object> params, final JSONResponseHandler handler, MultipartRequest.MultipartProgressListener listener) {
        MultipartRequest request = new MultipartRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (handler == null)
                    return;
                try {
                    LogUtils.e("postFile : " + response);
                    // The server reply arrives as text and must parse as a JSON object before
                    // onSuccess runs.
                    JSONObject obj = new JSONObject(response);
                    handler.onSuccess(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is reported through onFail, with the JSONException wrapped
                    // in a VolleyError.
                    handler.onFail(new VolleyError(e));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null)
                    handler.onFail(error);
            }
        }, listener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", Locale.getDefault().toString());
                headers.put("accept", "*/*");
                headers.put("Connection", "Keep-Alive");
                headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;DigExt)");
                headers.put("charset", "UTF-8");
                return headers;
            }
        };
        MultipartEntity httpEntity = request.getMultiPartEntity();
        // Each value becomes a part according to its runtime type (String, byte[] or File); values
        // of any other type, including null, are silently left out.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof String) {
                httpEntity.addStringPart(entry.getKey(), (String) entry.getValue());
            }
            if (entry.getValue() instanceof byte[]) {
                httpEntity.addBinaryPart(entry.getKey(), (byte[]) entry.getValue());
            }
            if (entry.getValue() instanceof File) {
                httpEntity.addFilePart(entry.getKey(), (File) entry.getValue());
            }
        }
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        // Unlike the other methods, no method name is passed with the request.
        NewlandApp.getInstance().addToRequestQueue(request);
    }

    public static void getString(String methodName, final Map<String, Object> params, final StringResponseHandler handler) {
        LogUtils.e("get string  request url: " + BASE_URL + methodName);
        // The URL is built here just as in getJson; the log line above shows only the base and
        // method, without the query.
        String requestUrl = initGetUrl(methodName, params);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                handler.onSuccess(response);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onFail(error);
            }
        }) {};
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        NewlandApp.getInstance().addToRequestQueue(stringRequest, methodName);
    }


    /*
     * init request get url
     */
    private static String initGetUrl(String methodName, Map<String, Object> params) {
        // encryptParams always yields exactly two entries, data and sign, so the loop below never
        // runs on an empty map.
        Map<String, String> encryptParam = encryptParams(params);
        StringBuilder stringBuilder = new StringBuilder();
        // Each pair is written as key=value& and the final '&' is removed afterwards; for example,
        // data=X and sign=Y give "?data=X&sign=Y" or "?sign=Y&data=X", since HashMap order is
        // unspecified.
        stringBuilder.append("?");
        try {
            for (Map.Entry<String, String> entry : encryptParam.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
                stringBuilder.append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        } catch (Exception e) {
            // Any exception makes the method return null instead of a URL, and the calling method
            // builds its request with that value.
            return null;
        }
        return BASE_URL + methodName + stringBuilder.toString();
    }

    /**
     * encryption params
     */
    private static Map<String, String> encryptParams(Map<String, Object> params) {
        // A null map is passed straight to Gson as well.
        String requestStr = gson.toJson(params);
        LogUtils.e("request before encrypt parameter: " + requestStr);
        String brareriaAesKey = "YOUR_AES_KEY_16B";
        // The same built-in key is passed as both the second and the third argument.
        String data = EncryptUtil.aesEncrypt(requestStr, brareriaAesKey, brareriaAesKey);
        // The signature is the MD5 of the ciphertext followed by the key, so the receiver can
        // check it only when it knows that key.
        String sign = EncryptUtil.string2MD5(data + brareriaAesKey);
        Map<String, String> param = new HashMap<String, String>();
        param.put("data", data);
        param.put("sign", sign);
        LogUtils.e("request after encrypted parameter: " + param.toString());
        return param;
    }

    /**
     * Returns the AES ciphertext of dataJsonStr, or an empty string if encryption throws.
     */
    private static String getEncryptResult(boolean isEncrypt, String dataJsonStr, String appKey) {
        String resultStr = "";
        String key = "YOUR_APP_KEY_16B";
        // When isEncrypt is false, the caller's key is discarded and the built-in key is used.
        appKey = isEncrypt ? appKey : key;
        try {
            // An empty or null appKey with isEncrypt true also falls back to the built-in key, and
            // that same value is used for both arguments.
            resultStr = CyptoUtils.AesEncrypt(dataJsonStr, TextUtils.isEmpty(appKey) ? key : appKey,
                    TextUtils.isEmpty(appKey) ? key : appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * The key and id chosen here must match those used in getEncryptResult, because the server
     * checks data against this signature.
     */
    private static Map<String, String> getRequestParams(boolean isEncrypt, String data, String method, String session, String appKey, String jsonId) {
        Map<String, String> map = new HashMap<>();
        String key = "YOUR_APP_KEY_16B";
        appKey = isEncrypt ? appKey : key;
        // Unencrypted requests use a fixed app id instead of the caller's.
        jsonId = isEncrypt ? jsonId : "YOUR_APP_ID";
        map.put("data", data);
        map.put("method", method);
        map.put("appid", jsonId);
        map.put("format", "json");
        map.put("v", "2.0");

        // The timestamp is read once, so the map field and the signature input carry the identical
        // value.
        String now = CommonUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        map.put("timestamp", now);
        // Unencrypted requests sign with an empty session and leave the session field out of the
        // map.
        session = isEncrypt ? session : "";
        // The order is fixed: key, appid, data, "json", method, session, timestamp, "2.0", key. It
        // mirrors the format and v fields above, so changing any of those values means changing
        // this string too.
        String sign = CyptoUtils.string2MD5(appKey + jsonId + data + "json" + method + CommonUtil.filterNull(session) + now + "2.0" + appKey).toLowerCase();
        map.put("sign", sign);
        if (isEncrypt) {
            map.put("session", session);
        }

        return map;
    }

    /**
     * 判断当前网络是否可用
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) NewlandApp.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // A null result means there is no active network at all; a network that exists but is not
        // connected also counts as unavailable.
        if (info != null && info.isConnected()) {
            // 获取当前的网络类型(WIFI,2G/3G).
            LogUtils.e("network changed and is available: " + info.getTypeName());
            return true;
        } else {
            LogUtils.e("network is null or network is not available");
            return false;
        }
    }
}
