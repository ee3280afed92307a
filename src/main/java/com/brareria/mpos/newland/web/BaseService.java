/*
 * Requests terminal information from the URL_GET_MPOS_INFO service and turns server results into
 * user-facing messages. Both request methods put the device serial under mpossn, post it through
 * VolleyRequestNew.postJson and, on each handler path, call exactly one of callbackSuccess or
 * callbackError. A network failure and a nonzero ret collapse into the same error text, so the
 * caller cannot tell them apart. A static table maps transaction response codes to display text.
 * The constructor only stores the Context, which neither shown method reads.
 */
package com.brareria.mpos.newland.web;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.mpos.newland.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseService {
    private final String TAG = BaseService.class.getSimpleName();
    public static final int api_success = 0;
    public static final int api_error = 1;
    public static final int api_timeout = 2;
    public static final String confirm_error = "设备认证失败，请稍后重试";
    public static final String cardno_validation_error = "卡号校验失败，请稍后重试";
    public static final String timeout = "交易超时,请联系服务商";
    public static final String sign_error = "设备签到失败，请稍后重试";
    public static final String cancle_error = "撤销失败，请稍后重试";
    public static final String cancel_success = "撤销成功";
    public static final String cancel_error = "撤销失败，请稍后重试";
    public static final String reset_error = "冲正失败，请联系运营商";
    public static final String consume_error = "交易失败，请稍后重试";
    public static final String consume_success = "交易成功";
    public static final String reset = "冲正";
    /**
     * Response-code lookup table, filled once by the static block below when the class loads.
     * HashMap.get returns null for any code that is not listed, so callers need their own fallback
     * text.
     */
    public static final Map<String, String> consume_Error_Map = new HashMap<String, String>();
    private Context context;

    public BaseService(Context context) {
        this.context = context;
    }

    static {
        consume_Error_Map.put("00", "交易成功");
        consume_Error_Map.put("01", "[01]交易失败，请联系发卡行");
        consume_Error_Map.put("02", "[02]交易失败，请联系发卡行");
        consume_Error_Map.put("03", "[03]商户未登记");
        consume_Error_Map.put("04", "[04]没收卡，请联系收单行");
        consume_Error_Map.put("05", "[05]交易失败，请联系发卡行");
        consume_Error_Map.put("06", "[06]交易失败，请联系发卡行");
        consume_Error_Map.put("07", "[07]没收卡，请联系收单行");
        consume_Error_Map.put("09", "[09]交易失败，请重试");
        consume_Error_Map.put("12", "[12]交易失败，请重试");
        consume_Error_Map.put("51", "[51]余额不足，请查询");
        consume_Error_Map.put("55", "[55]密码错，请重试");
        consume_Error_Map.put("57", "[57]不允许持卡人进行的交易");
        consume_Error_Map.put("61", "[61]金额太大");
        consume_Error_Map.put("75", "[75]密码错误次数超限");
        consume_Error_Map.put("96", "[96]未知错误，请尝试终端初始化");
        // An empty code is a key too, so a blank response code still finds a message (the same
        // terminal-initialization hint as 96).
        consume_Error_Map.put("", "[]未知错误，请尝试终端初始化");
        consume_Error_Map.put("45", "[45]芯片卡降级交易");
        // Five-character key alongside the two-digit codes; its message tells the user to choose
        // another payment method.
        consume_Error_Map.put("10000", "该卡不能参加优惠或已经参加过优惠，请选择其他支付方式支付");

    }

    /**
     * 获取商户通道
     *
     * @param mpos_sn
     */
    public void getMposChannel(String mpos_sn, final CallBack callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mpossn", mpos_sn);
        VolleyRequestNew.postJson(true, ApiConfig.URL_GET_MPOS_INFO, map, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                // optInt falls back to -1 when ret is missing or non-numeric, so both cases take
                // the error branch; a string "0" still counts as success.
                int ret = response.optInt("ret", -1);
                if (ret == 0) {
                    // If mpostype is absent, the caller receives "1", which matches the default
                    // mpos_type of 1 in Consume_Param.
                    String mpos_type = response.optString("mpostype", "1");
                    callBack.callbackSuccess(mpos_type);

                } else
                    callBack.callbackError(confirm_error);
            }

            @Override
            public void onFail(VolleyError error) {
                callBack.callbackError(confirm_error);
            }
        });
    }

    /**
     * 获取商户的主密钥信息
     *
     * @param mpos_sn
     */
    public void getMasterKey(String mpos_sn, final CallBack callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mpossn", mpos_sn);
        // The extra type entry of 1 is the only difference from the getMposChannel request; both
        // calls go to the same service name.
        map.put("type", 1);
        VolleyRequestNew.postJson(true, ApiConfig.URL_GET_MPOS_INFO, map, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                int ret = response.optInt("ret", -1);
                // 响应中含密钥，只记录结果码
                LogUtil.e(TAG, "获取key结果" + ret);
                if (ret == 0) {
                    // The whole response is passed on as JSON text, so the caller extracts the key
                    // fields itself; the log line above records only ret.
                    callBack.callbackSuccess(response.toString());

                } else
                    callBack.callbackError("获取密钥信息失败");
            }

            @Override
            public void onFail(VolleyError error) {
                callBack.callbackError("获取密钥信息失败");
            }
        });
    }

    private Gson gson = new Gson();

    /**
     * Result contract for the methods above: callbackSuccess receives data, and callbackError
     * receives a message ready for display.
     */
    public interface CallBack {
        public void callbackSuccess(String result);

        public void callbackError(String message);
    }
}
