package com.bridanex.ztfbos.util;

import com.bridanex.ztfbos.AppContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝开放平台(TOP)接口：极有家电子凭证的补发、核销，会话的刷新。
 * 应用的 AppKey、AppSecret、会话和刷新令牌是配置项(TOP_APP_KEY 等)，不写在代码里；同步调用，在子线程用。
 */
public class TopUtil {

    /** TOP 的 HTTP 网关；配置 TOP_URL 可换成别的地址(如沙箱) */
    private static final String GATEWAY = "http://gw.api.taobao.com/router/rest";

    private static final OkHttpClient client = new OkHttpClient();

    /** 补发电子凭证的核销码 */
    public static String resend(String orderId) throws IOException {
        Map<String, String> params = new TreeMap<>();
        params.put("order_id", orderId);
        return call("taobao.vmarket.eticket.flow.resend", params);
    }

    /** 核销电子凭证，executor 为核销人 */
    public static String consume(String orderId, String verifyCode, String executor) throws IOException {
        Map<String, String> params = new TreeMap<>();
        params.put("order_id", orderId);
        params.put("verify_code", verifyCode);
        params.put("executor", executor);
        return call("taobao.vmarket.eticket.flow.consume", params);
    }

    /** 用刷新令牌换新的会话，存回配置 */
    public static void refresh2() {
        Map<String, String> params = new TreeMap<>();
        params.put("refresh_token", property("TOP_REFRESH_TOKEN"));
        try {
            JSONObject body = new JSONObject(call("taobao.top.auth.token.refresh", params))
                    .getJSONObject("top_auth_token_refresh_response");
            JSONObject token = new JSONObject(body.getString("token_result"));
            AppContext.getInstance().setProperty("TOP_SESSION", token.getString("access_token"));
            AppContext.getInstance().setProperty("TOP_REFRESH_TOKEN", token.getString("refresh_token"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 TOP 的签名方法(md5)：全部参数按名排序，名值依次相连，前后各加 AppSecret，取 MD5 的大写十六进制。
     */
    private static String call(String method, Map<String, String> params) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        params.put("method", method);
        params.put("app_key", property("TOP_APP_KEY"));
        params.put("session", property("TOP_SESSION"));
        params.put("timestamp", format.format(new Date()));
        params.put("format", "json");
        params.put("v", "2.0");
        params.put("sign_method", "md5");
        String secret = property("TOP_APP_SECRET");
        StringBuilder text = new StringBuilder(secret);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(e.getKey()).append(e.getValue());
            form.add(e.getKey(), e.getValue());
        }
        form.add("sign", MD5Util.MD5(text.append(secret).toString()));
        String url = property("TOP_URL").isEmpty() ? GATEWAY : property("TOP_URL");
        try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("TOP " + method + ": HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    private static String property(String key) {
        String value = AppContext.getInstance().getProperty(key);
        return value == null ? "" : value;
    }
}
