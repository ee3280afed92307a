/*
 * Drives a card-payment terminal session against a remote gateway, reporting each outcome through
 * a CallBack as either a JSON string carrying a numeric "type" or a plain error message.
 * getMposInfo fetches terminal and merchant data into the shared Consume_Param and may then chain
 * a prepay call and a sign-in. The consume, reset, cancel, query and refund methods each build a
 * request map with their init* helper and post it with VolleyRequestNew. The init*Body and
 * get*Field48 helpers assemble ISO 8583 style field maps for VerifyCode, using the values
 * getMposInfo stored earlier. getConsumeField48 must run before initResetBody, which reuses the
 * field 48 string that getConsumeField48 saved in param.
 */
package com.brareria.mpos.newland.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.mpos.newland.util.CommonUtil;
import com.brareria.mpos.newland.util.Formate;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.LogUtils;
import com.brareria.mpos.newland.util.VerifyCode;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与webservice交互,通过回调返回结果
 *
 */
public class WebService extends BaseService {
    /**
     * Serializes the whole Consume_Param into the "param" entry of each request map, and turns the
     * sign-in message into a Map for posting.
     */
    private Gson gson = new Gson();
    /**
     * Session state shared by every method: getMposInfo fills it, the builders read it, and some
     * builders write back into it (relation number, field 48, transaction record id, order info).
     */
    private Consume_Param param = new Consume_Param();
    private final String TAG = WebService.class.getSimpleName();
    private Context context;
    /**
     * Static, so it is shared by every WebService instance; when true, the next getMposInfo
     * success forces a sign-in and clears it again.
     */
    public static boolean sign = false;
    /**
     * Field 39 value that consume turns into the "冲正" error, which is the same text it reports for
     * a timeout or refused connection.
     */
    private final String CODE_RESET = "100";
    /**
     * Set by initConsume and initCancel just before posting, then copied into the success payload
     * as "consumetime" so the caller sees the time sent to the server.
     */
    private String consumeTime = "";

    public WebService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the live field rather than a copy, so changes the caller makes are seen by every
     * later builder and request.
     */
    public Consume_Param getParam() {
        return param;
    }

    /**
     * Builds a loggable text of a request map by masking sensitive entries in a copy, so the map
     * that is actually sent keeps its real values.
     */
    private static String describeForLog(Map<String, Object> map) {
        Map<String, Object> copy = new HashMap<>(map);
        String[] keys = {"param", "cardno", "expiry", "secondTrackData", "cardpin", "icCard55Data", "reset55Date"};
        // Only keys already present are replaced with "***"; absent keys stay absent, and keys
        // outside this list (such as "mac" or "olddata") are logged unchanged.
        for (String key : keys) {
            if (copy.containsKey(key)) {
                copy.put(key, "***");
            }
        }
        return copy.toString();
    }

    /**
     * 签到，生成8583报文
     *
     * @param terminalnumber 终端编号
     * @param merchantId     商户id
     * @param batchno        批次号
     * @param batch          批次
     * @return
     */
    private String initSignIn(String terminalnumber, String merchantId, String batchno, String batch) {
        LogUtil.e("terminalnumber = " + terminalnumber);
        LogUtil.e("merchantid = " + merchantId);
        LogUtil.e("batchno = " + batchno);
        LogUtil.e("batch = " + batch);

        // The field numbers and the values below are matched by position, so both must keep the
        // same order: 11 takes batchno, 41 and 63 take the terminal number, 42 the merchant id,
        // and 60 the wrapped batch.
        int[] fields = {11, 41, 42, 60, 63};// 每个域的数据
        List<String> values = new ArrayList<String>();// 循环域
        values.add(batchno);
        values.add(terminalnumber);
        values.add(merchantId);
        // For example, a batch of "000001" gives field 60 = "00" + "000001" + "003" =
        // "00000001003".
        values.add("00" + batch + "003");
        values.add(terminalnumber);
        return VerifyCode.reqpam("ReqSign", fields, values);
    }

    /**
     * 签到，请求to webservice，本地处理结果
     */
    private void signIn(String terminalnumber, String merchantId, String batchno, String batch, final CallBack callBack) {
        // Sign-in builds the message through VerifyCode, converts it to a Map, and posts it; only
        // a fully valid reply reaches callbackSuccess, and every other outcome ends in
        // callbackError.
        String data = initSignIn(terminalnumber, merchantId, batchno, batch);
        LogUtil.e(TAG, "签到: " + data);
        // postJson takes a Map, so the JSON text from VerifyCode.reqpam is parsed back into a
        // generic map here.
        Map<String, Object> sign = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
        }.getType());
        VolleyRequestNew.postJson(true, "brareria.pay.com.pospay.signin", sign, new JSONResponseHandler() {
            @Override
            public void onFail(VolleyError e) {
                LogUtil.e(TAG, "sign in fail  :  " + e.toString());
                callBack.callbackError("设备签到失败，请稍后重试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.e(TAG, "sign in success result :  " + response.toString());
                // A reply with no "ret" counts as 0 here, so success then depends only on fields
                // 39 and 62.
                if (response.optInt("ret", 0) == 0) {
                    try {
                        if (response.optString("39").equals("00")) {
                            String xmString = response.optString("62", "");
                            // The reply is accepted only when field 62 is exactly 64 characters;
                            // it is then passed on as a type 2 payload, and any other length
                            // counts as a failed sign-in.
                            if (xmString.length() == 64) {
                                JSONObject data = new JSONObject();
                                data.put("type", 2);
                                data.put("message", xmString);
                                callBack.callbackSuccess(data.toString());
                            } else {
                                callBack.callbackError("设备签到失败，请稍后重试");
                            }

                        } else {
                            callBack.callbackError("设备签到失败，请稍后重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // JSON errors while building the payload are sent through the same onFail
                        // path, so the caller receives the usual sign-in failure text.
                        onFail(new VolleyError(e.getMessage()));
                    }
                } else {
                    callBack.callbackError("设备签到失败，请稍后重试");
                }
            }

        });
    }

    /**
     * Fetches terminal data with signInMap, fills param for the coming transaction, then either
     * posts prepayMap first (when it is not null) or goes straight to the sign-in decision.
     */
    public void getMposInfo(Map<String, Object> signInMap, Map<String, Object> prepayMap, final String orderNumber,
                            String orderinfo, String money, final CallBack callBack) {
        VolleyRequestNew.postJson(true, "brareria.pay.com.pospay.get", signInMap, new JSONResponseHandler() {
            @Override
            public void onFail(VolleyError e) {
                LogUtil.e(TAG, "get mpos info fail: " + e);
                callBack.callbackError("设备认证失败，请稍后重试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.e(TAG, "get mpos info success result: " + response.toString());
                try {
                    if (response.optInt("ret", 0) == 0) {
                        // Missing batch values fall back to "000000"; the other identity fields
                        // fall back to empty strings, which the field 48 builders later pad with
                        // spaces.
                        param.g_terminal_no = response.optString("terminalnumber", "");
                        param.g_business_no = response.optString("merchantid", "");
                        param.g_batch_no = response.optString("batchno", "000000");
                        param.g_batch = response.optString("batch", "000000");
                        param.g_businessname = response.optString("membername", "");
                        param.mernumber = response.optString("mernumber", "");
                        param.mernumbertype = response.optString("mernumbertype", "");
                        param.mernumberareaid = response.optString("mernumberareaid", "");
                        param.mernumberseareaid = response.optString("mernumberseareaid", "");

                        // Order data from the caller is stored alongside the server data; a null
                        // or empty order number becomes "", which lets getConsumeField48 generate
                        // a relation number later.
                        param.money = money;
                        param.g_relationnumber = TextUtils.isEmpty(orderNumber) ? "" : orderNumber;
                        param.orderInfo = orderinfo;
                        param.g_type = "1";
                        param.g_staffid = "000000";

                        if (prepayMap != null) {
                            // The caller's prepayMap is modified in place, so the internal
                            // merchant and terminal ids just received become part of the prepay
                            // request.
                            prepayMap.put("internalmerchantid", param.g_business_no);
                            prepayMap.put("internalterminalnumber", param.g_terminal_no);
                            VolleyRequestNew.postJson(true, "brareria.pay.compay.router.prepay", prepayMap, new JSONResponseHandler() {
                                @Override
                                public void onFail(VolleyError e) {
                                    LogUtils.e("刷卡 onFail = " + e.getMessage());
                                    callBack.callbackError(e.getMessage());
                                }

                                @Override
                                public void onSuccess(JSONObject response2) {
                                    LogUtils.e("刷卡 onSuccess = " + response2.toString());
                                    try {
                                        if (response2.getInt("ret") == 0) {
                                            // This reads "signtime" from the first reply, not the
                                            // prepay reply; if that key is missing, getInt throws
                                            // and the catch below reports the exception message.
                                            if (response.getInt("signtime") == 1 || sign) {
                                                // The flag is cleared before sign-in starts, so one
                                                // forced sign-in uses it up whether that sign-in
                                                // succeeds or not.
                                                sign = false;
                                                signIn(param.g_terminal_no, param.g_business_no, param.g_batch_no, param.g_batch, callBack);
                                            } else {
                                                // When no sign-in is needed, a type 3 payload tells
                                                // the caller the transaction can go ahead.
                                                JSONObject data = new JSONObject();
                                                data.put("type", 3);
                                                data.put("message", "正在交易...");
                                                callBack.callbackSuccess(data.toString());
                                            }
                                            // The terminal number from the first reply is saved to
                                            // private preferences; a non-empty value first removes
                                            // the old key, and then the value is written anyway,
                                            // even when it is "".
                                            SharedPreferences.Editor editor = context.getSharedPreferences("gome_sharedprefences", Context.MODE_PRIVATE).edit();
                                            if (!TextUtils.isEmpty(response.optString("terminalnumber", ""))) {
                                                editor.remove("internalterminalnumber");
                                                editor.commit();
                                            }
                                            editor.putString("internalterminalnumber", response.optString("terminalnumber", ""));
                                            editor.commit();
                                        } else {
                                            // A non-zero prepay "ret" passes the server's message
                                            // on unchanged; getString throws if "message" is
                                            // missing, and the catch then reports the exception
                                            // text.
                                            String mes = response2.getString("message");
                                            callBack.callbackError(mes);
                                        }
                                    } catch (Exception e2) {
                                        String mes = e2.getMessage();
                                        callBack.callbackError(mes);
                                    }
                                }

                            });
                        } else {
                            // Same sign-in decision and preference write as the prepay branch,
                            // used when the caller supplied no prepay data.
                            if (response.getInt("signtime") == 1 || sign) {
                                sign = false;
                                signIn(param.g_terminal_no, param.g_business_no, param.g_batch_no, param.g_batch, callBack);
                            } else {
                                JSONObject data = new JSONObject();
                                data.put("type", 3);
                                data.put("message", "正在交易...");
                                callBack.callbackSuccess(data.toString());
                            }
                            SharedPreferences.Editor editor = context.getSharedPreferences("gome_sharedprefences", Context.MODE_PRIVATE).edit();
                            if (!TextUtils.isEmpty(response.optString("terminalnumber", ""))) {
                                editor.remove("internalterminalnumber");
                                editor.commit();
                            }
                            editor.putString("internalterminalnumber", response.optString("terminalnumber", ""));
                            editor.commit();
                        }
                    } else {
                        // The error text joins the server message with field 39, so the caller can
                        // show the response code.
                        callBack.callbackError(response.optString("message") + "错误码" + response.optString("39"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this handler, including a missing "signtime", ends in the
                    // generic device authentication failure through onFail.
                    onFail(new VolleyError("设备认证失败，请稍后重试"));
                }
            }

        });
    }

    /**
     * A variant of the device query that leaves param untouched: it hands the raw reply back as a
     * type 0 payload for the caller to handle.
     */
    public void getMposInfo(Map<String, Object> signInMap, final CallBack callBack) {
        LogUtil.e(TAG, "getMposInfo: " + signInMap.toString());
        VolleyRequestNew.postJson(true, "brareria.pay.com.pospay.get", signInMap, new JSONResponseHandler() {
            @Override
            public void onFail(VolleyError volleyError) {
                try {
                    LogUtil.e(TAG, "onFailure " + volleyError.toString());
                    JSONObject data = new JSONObject();
                    // Unlike most methods here, this error is a JSON string with type -1 rather
                    // than plain text, so the caller must parse it the same way as a success.
                    data.put("type", -1);
                    data.put("message", "设备认证失败，请稍后重试");
                    callBack.callbackError(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {

                    LogUtil.e(TAG, "getMposInfo success" + response.toString());
                    // A missing "ret" counts as success, and the whole reply object is nested
                    // under "message".
                    if (response.optInt("ret", 0) == 0) {
                        JSONObject data = new JSONObject();
                        data.put("type", 0);
                        data.put("message", response);
                        callBack.callbackSuccess(data.toString());
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("type", -1);
                        data.put("message", "设备认证失败，请稍后重试");
                        callBack.callbackError(data.toString());
                    }
                } catch (Exception e) {
                    // An exception while building the payload is swallowed, so in that case
                    // neither callback method is called.
                    e.getMessage();
                }
            }

        });
    }

    /**
     * 设置消费参数
     *
     * @param param
     */
    public void setConsumeParams(Consume_Param param) {
        // Replaces the shared state object as a whole; later builders and requests read from the
        // new one.
        this.param = param;
    }

    /**
     * 获取消费报文48域
     *
     * @param cardno 卡号
     * @return
     */
    public String getConsumeField48(String cardno) {
        // Builds field 48 for a consume from fixed-width merchant data, the current month, and a
        // length-prefixed block; the result is also saved in param.cosumeFeild48 for the reversal
        // message.
        String mernumber = param.mernumber;
        String cardType = "CN";
        // Merchant number type "B8" switches the prefix to "PA" and shortens the merchant number
        // width; any other type uses "CN". For example, type "A1" gives the prefix "CNA1" and "B8"
        // gives "PAB8".
        if (param.mernumbertype.equals("B8")) {
            cardType = "PA";
        }

        String mernumberareaid = param.mernumberareaid;
        String mernumberseareaid = param.mernumberseareaid;

        String mernumbertype = cardType + param.mernumbertype;

        // The merchant number is padded with spaces to 40 characters, or to 20 for "B8"; a longer
        // value is not cut, because the loop then does not run.
        int index2 = 40;

        if (param.mernumbertype.equals("B8")) {
            index2 = 20;
        }

        for (int i = param.mernumber.length(); i < index2; i++) {
            mernumber = mernumber + " ";
        }

        // The two area ids are each padded to 4 characters with trailing spaces, for example "12"
        // becomes "12  ".
        for (int i = param.mernumberareaid.length(); i < 4; i++) {
            mernumberareaid = mernumberareaid + " ";
        }

        for (int i = param.mernumberseareaid.length(); i < 4; i++) {
            mernumberseareaid = mernumberseareaid + " ";
        }
        String mNum = "";
        // Only non-"B8" types include the two area ids; with every input at its padded width,
        // "CNA1" gives 4+40+4+4 = 52 characters before the date.
        if (!param.mernumbertype.equals("B8")) {
            mNum = mernumbertype + mernumber + mernumberareaid + mernumberseareaid;
        } else {
            mNum = mernumbertype + mernumber;
        }

        // The current year and month in yyyyMM form, for example "202401", are added after the
        // merchant block.
        String mernum = new SimpleDateFormat("yyyyMM",
                Locale.CHINA).format(new Date());

        String field48 = mNum + mernum;

        // The block after the length prefix starts with "43" and the terminal number; the cancel
        // builder uses "44" in the same place.
        String info1 = "43" + param.g_terminal_no;
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS", Locale.CHINA);
        String g_relationnumber = "";
        // A relation number already set, for example from the order number in getMposInfo, is
        // reused; otherwise one is built from "MG", a millisecond timestamp and two batch numbers,
        // and saved back into param so the consume message uses the same value.
        if (param.g_relationnumber != null && !param.g_relationnumber.equals("")) {
            g_relationnumber = param.g_relationnumber;
        } else {
            g_relationnumber = "MG" + df.format(new Date())
                    + VerifyCode.getBatchNO(param.g_batch_no)
                    + VerifyCode.getBatchNO(param.g_batch_no);
            param.g_relationnumber = g_relationnumber;
        }
        // The relation number is padded with spaces to 50 characters and is not cut if longer.
        int index = 50;
        for (int i = g_relationnumber.length(); i < index; i++) {
            g_relationnumber = g_relationnumber + " ";
        }
        info1 = info1 + g_relationnumber;
        // Amount as returned by Formate.format8583fenMoney, followed by the fixed "00" and two
        // spaces.
        info1 = info1 + Formate.format8583fenMoney(param.money);
        info1 = info1 + "00";
        info1 = info1 + "  ";
        // The card number is padded to 19 characters with trailing spaces; for a consume, the 12
        // characters after it stay blank because there is no reference number yet.
        for (int i = cardno.length(); i < 19; i++) {
            cardno = cardno + " ";
        }
        info1 = info1 + cardno;
        for (int i = 0; i < 12; i++) {
            info1 = info1 + " ";
        }
        info1 = info1 + "PayPOS";
        // The length of the block is written as at least three digits, padded with zeros at the
        // front, so a block of 95 characters gives "095" and one of 137 gives "137".
        String bytestr = "" + info1.length();
        for (int i = bytestr.length(); i < 3; i++) {
            bytestr = "0" + bytestr;
        }

        // Final form: merchant block + yyyyMM + length + block + "#".
        String dass = field48 + bytestr + info1 + "#";

        param.cosumeFeild48 = dass;

        return dass;
    }

    /**
     * Same layout as getConsumeField48, but the relation and reference numbers come from the
     * earlier consume reply (consumeObj), and the block starts with "44".
     */
    public String getCancelField48(String cardno, JSONObject consumeObj) {
        String referencenumber = consumeObj.optString("referencenumber", "");
        String relationnumber = consumeObj.optString("relationnumber", "");
        String cardType = "CN";
        if (param.mernumbertype.equals("B8")) {
            cardType = "PA";
        }
        String mernumber = param.mernumber;
        String mernumberareaid = param.mernumberareaid;
        String mernumberseareaid = param.mernumberseareaid;

        String mernumbertype = cardType + param.mernumbertype;

        int index2 = 40;

        if (param.mernumbertype.equals("B8")) {
            index2 = 20;
        }

        for (int i = param.mernumber.length(); i < index2; i++) {
            mernumber = mernumber + " ";
        }

        for (int i = param.mernumberareaid.length(); i < 4; i++) {
            mernumberareaid = mernumberareaid + " ";
        }

        for (int i = param.mernumberseareaid.length(); i < 4; i++) {
            mernumberseareaid = mernumberseareaid + " ";
        }
        String mNum = "";
        if (!param.mernumbertype.equals("B8")) {
            mNum = mernumbertype + mernumber + mernumberareaid + mernumberseareaid;
        } else {
            mNum = mernumbertype + mernumber;
        }

        String mernum = new SimpleDateFormat("yyyyMM",
                Locale.CHINA).format(new Date());

        String field48 = mNum + mernum;

        String info1 = "44" + param.g_terminal_no;
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS", Locale.CHINA);
        // The original consume's relation number replaces the one in param, so later requests in
        // this session see it.
        param.g_relationnumber = relationnumber;
        int index = 50;
        for (int i = relationnumber.length(); i < index; i++) {
            relationnumber = relationnumber + " ";
        }
        info1 = info1 + relationnumber;
        info1 = info1 + Formate.format8583fenMoney(param.money);
        info1 = info1 + "00";
        info1 = info1 + "  ";
        for (int i = cardno.length(); i < 19; i++) {
            cardno = cardno + " ";
        }
        info1 = info1 + cardno;
        // The original reference number fills the 12 characters that the consume version leaves
        // blank; for example "123456" becomes "123456" plus six spaces.
        for (int i = referencenumber.length(); i < 12; i++) {
            referencenumber = referencenumber + " ";
        }
        info1 = info1 + referencenumber;
        info1 = info1 + "PayPOS";
        String bytestr = "" + info1.length();
        for (int i = bytestr.length(); i < 3; i++) {
            bytestr = "0" + bytestr;
        }
        // Unlike the consume version, this result is not saved in param.cosumeFeild48.
        return field48 + bytestr + info1 + "#";
    }

    /**
     * 消费，生成8583报文
     *
     * @param secondTrackData 刷卡数据(JSON)
     * @return
     */
    public String initConsumeBody(String secondTrackData) {
        // Builds the consume message from the card-read JSON and param; it returns "" if the JSON
        // cannot be parsed or any step throws.
        try {
            JSONObject object = new JSONObject(secondTrackData);
            String cardNO = object.optString("cardno", "");
            String terminalnumber = param.g_terminal_no;
            String merchantid = param.g_business_no;

            // Field 11 comes from VerifyCode.getBatchNO applied to the stored batch number.
            String batchno = VerifyCode.getBatchNO(param.g_batch_no);

            String m2 = object.optString("secondTrackData", "");
            // Track 2 cleanup: every F or f is removed and every '=' becomes 'D'; for example
            // "6222=2512F" becomes "6222D2512".
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");

            String pin = object.optString("cardpin", "");
            String money = Formate.format8583fenMoney(param.money);

            String cardtype = object.optString("cardtype", "");
            String batch = param.g_batch;

            String cardData = object.optString("icCard55Data", "");

            String macConsume = object.optString("mac");
            // A MAC is used only if it is exactly 16 characters; otherwise a fixed 16-character
            // value is put into field 64.
            if (TextUtils.isEmpty(macConsume) || macConsume.length() != 16) {
                macConsume = "FAA1B488EDD5A5D4";
            }

            HashMap<String, String> dataex = new HashMap<>();
            dataex.put("2", cardNO);
            dataex.put("3", "190000");
            dataex.put("4", money);
            dataex.put("11", batchno);
            dataex.put("25", "82");
            dataex.put("35", m2);
            dataex.put("41", terminalnumber);
            dataex.put("42", merchantid);
            // Calling getConsumeField48 here also sets param.cosumeFeild48 and may set
            // param.g_relationnumber, which getPam below then reads.
            dataex.put("48", getConsumeField48(cardNO));
            dataex.put("49", "156");
            dataex.put("60", "22" + batch + "00000050");
            dataex.put("64", macConsume);
            // "swipcard" picks the magnetic-stripe field set; any other card type, including "",
            // takes the IC branch with fields 23 and 55.
            if (cardtype.equals("swipcard")) {
                // An empty PIN or sixteen zeros counts as no PIN: only field 22 is set, with no
                // PIN fields 26, 52 or 53.
                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // 磁条卡 带PIN
                    dataex.put("22", "021");
                    dataex.put("26", "06");
                    dataex.put("52", pin);
                    dataex.put("53", "2600000000000000");
                } else {
                    dataex.put("22", "022");
                }
            } else {
                // The card serial number is padded with zeros at the front to three digits, for
                // example "1" becomes "001", and an empty value becomes "000".
                String scrialNo = object.optString("icCardSerialNumber", "");
                if (scrialNo != null) {
                    int index = 3;
                    for (int i = scrialNo.length(); i < index; i++) {
                        scrialNo = "0" + scrialNo;
                    }
                    dataex.put("23", scrialNo);
                }
                dataex.put("55", cardData);
                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // IC 带PIN
                    dataex.put("22", "0510");
                    dataex.put("26", "06");
                    dataex.put("52", pin);
                    dataex.put("53", "2600000000000000");
                } else {
                    dataex.put("22", "0520");
                }
            }

            // The relation number passed here is the one getConsumeField48 may have just
            // generated, so the two stay consistent.
            return VerifyCode.getPam("ReqConsume", param.g_relationnumber, dataex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化消费报文体
     *
     * @param tranData
     * @return
     */
    public Map<String, Object> initConsume(String tranData) {
        // Builds the map for the consume request; if tranData is not valid JSON, the exception is
        // caught and an empty map is returned.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject tranResult = new JSONObject(tranData);
            String cardNO = tranResult.optString("cardno", "");
            String expiry = tranResult.optString("expiry", "");
            String m2 = tranResult.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");
            String pin = tranResult.optString("cardpin", "");
            String cardtype = tranResult.optString("cardtype", "");
            String cardData = tranResult.optString("icCard55Data", "");
            String scrialNo = tranResult.optString("icCardSerialNumber", "");
            String reset55Data = tranResult.optString("reset55Date", "");
            String mac = tranResult.optString("mac", "");
            int paymenttypeid = tranResult.optInt("paymenttypeid", 0);

            // The card reader's MAC replaces this fixed fallback only when it is exactly 16
            // characters.
            String mackey = "FAA1B488EDD5A5D4";

            if (!TextUtils.isEmpty(mac) && mac.length() == 16) {
                mackey = mac;
            }
            // Serial numbers shorter than three digits get zeros at the front; an empty serial
            // stays empty here, unlike in initConsumeBody.
            if (!TextUtils.isEmpty(scrialNo) && scrialNo.length() < 3) {
                for (int i = scrialNo.length(); i < 3; i++) {
                    scrialNo = "0" + scrialNo;
                }
            }

            // param is serialized before orderInfo is cleared below, so the JSON sent still holds
            // the original order info.
            map.put("param", gson.toJson(param));
            map.put("cardno", cardNO);
            map.put("expiry", expiry);
            map.put("secondTrackData", m2);
            map.put("cardpin", pin);
            map.put("cardtype", cardtype);
            map.put("icCard55Data", cardData);
            map.put("icCardSerialNumber", scrialNo);
            map.put("reset55Date", reset55Data);
            map.put("mac", mackey);
            map.put("paymenttypeid", paymenttypeid);

            int activityType = 0;
            // An order info that exactly equals the promotion marker sets activity type 10000; one
            // that contains the white-list marker takes the number after the first "_", for
            // example marker + "_25" gives 25.
            if ("@@@====活动开始啦！！！====@@@".equals(param.orderInfo)) { // 促销
                activityType = 10000;
            } else if (param.orderInfo != null && param.orderInfo.contains("@@@====白名单活动开始啦！！！====@@@")) {
                String[] param_whiteList = param.orderInfo.split("_");
                try {
                    // With no "_" part, or a part that is not an integer, the activity type stays
                    // 0.
                    if (param_whiteList.length > 1)
                        activityType = Integer.valueOf(param_whiteList[1]);
                } catch (Exception e) {
                    // 解析失败时活动类型保持为 0
                }
            }
            map.put("activitytype", activityType);
            // Clearing orderInfo means the next initConsume in this session finds no activity and
            // sends 0; initResetBody and initCancelBody then pass "" to getPam.
            param.orderInfo = "";
            // The same timestamp goes into the request and later into the success payload, through
            // the consumeTime field.
            consumeTime = CommonUtil.getCurrentTime();
            map.put("consumetime", consumeTime);
            LogUtil.e(TAG, "init consume map: " + describeForLog(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 交易请求,本地处理结果
     */
    public void consume(String tranResultStr, final String MNSI, final CallBack callBack) {
        // Posts a consume and sorts the reply into success (type 3), a server message, a mapped
        // error, a reversal signal, a PIN error or a generic failure.
        Map<String, Object> map = initConsume(tranResultStr);

        LogUtil.e(TAG, "consume map data : " + describeForLog(map));
        VolleyRequestNew.postJson(true, "brareria.pay.com.basepospay.consume", map, new JSONResponseHandler() {

            @Override
            public void onFail(VolleyError e) {
                LogUtil.e(TAG, "consume fail : " + e.getMessage());
                // A timeout or refused connection means the outcome is unknown, so the caller gets
                // "冲正", the same text as response code "100", instead of the generic failure.
                if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof ConnectException) {
                    callBack.callbackError("冲正");
                } else {
                    callBack.callbackError("交易失败，请稍后重试");
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.e(TAG, "consume success result: " + response.toString());
                    // Success needs both ret 0 (a missing ret counts as 0) and field 39 "00"; the
                    // record id is saved in param and the reply gets the business name, the MNSI
                    // value and the consume time added.
                    if (response.optInt("ret", 0) == 0 && response.optString("39").equals("00")) {
                        String transactionrecordid = response.optString("transactionrecordid");
                        param.transactionrecordid = transactionrecordid;
                        response.put("transactionrecordid", transactionrecordid);
                        response.put("membername", param.g_businessname);
                        response.put("sn", MNSI);
                        response.put("consumetime", consumeTime);
                        JSONObject data = new JSONObject();
                        data.put("type", 3);
                        data.put("message", response);
                        callBack.callbackSuccess(data.toString());
                    } else if (response.optInt("ret") == 978) {
                        String message = response.optString("message");
                        callBack.callbackError(message);
                    } else if (consume_Error_Map.containsKey(response.optString("39"))) {
                        String message = response.optString("message");
                        // For code "10000", a non-empty server message is preferred over the
                        // mapped text.
                        if ("10000".equals(response.optString("39")) && !TextUtils.isEmpty(message)) {
                            callBack.callbackError(message);
                        } else {
                            callBack.callbackError(consume_Error_Map.get(response.getString("39")));
                        }
                    } else if (response.getString("39").equals(CODE_RESET)) {
                        callBack.callbackError("冲正");
                    } else if (response.optString("39").equals("55")) {
                        callBack.callbackError("密码错误");
                    } else {
                        // Any other code is reported with the code added to the message.
                        callBack.callbackError("交易失败，请稍后重试" + "错误码" + response.optString("39"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    callBack.callbackError("交易失败，请稍后重试");
                }
            }

        });
    }

    /**
     * 生成冲正报文
     *
     * @param consumeData
     * @return
     */
    public String initResetBody(String consumeData) {
        // Builds the reversal message for the last consume; it needs param.cosumeFeild48 from an
        // earlier getConsumeField48 call and returns "" on any exception.
        try {
            JSONObject object = new JSONObject(consumeData);
            String terminalnumber = param.g_terminal_no;
            String merchantid = param.g_business_no;

            String batchno = VerifyCode.getBatchNO(param.g_batch_no);

            String m2 = object.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");

            String pin = object.optString("cardpin", "");
            String money = Formate.format8583fenMoney(param.money);

            String cardtype = object.optString("cardtype", "");
            String batch = param.g_batch;

            Map<String, String> dataex = new HashMap<>();

            String scrialNo = object.optString("icCardSerialNumber", "");
            String macConsume = object.optString("mac");
            if (TextUtils.isEmpty(macConsume)) {
                macConsume = "FAA1B488EDD5A5D4";
            }
            if (macConsume.length() != 16) {
                macConsume = "FAA1B488EDD5A5D4";
            }
            // Today's month and day in MMdd form, placed into field 61.
            String mdt = CommonUtil.getCurrentTime("MMdd");
            dataex.put("3", "190000");//交易处理码（消费或消费冲正固定填写）
            dataex.put("4", money);//交易金额
            dataex.put("11", batchno);//Pos单据查询号（pos流水号）
            dataex.put("25", "82");//服务点条件码
            dataex.put("35", m2);//二磁道
            // Field 39 is preset to "98" for the reversal; the consume message does not set it.
            dataex.put("39", "98");
            dataex.put("41", terminalnumber);//终端编号
            dataex.put("42", merchantid);//商户编号
            // Field 48 is reused exactly as the consume built it, so the reversal carries the same
            // merchant and relation data.
            dataex.put("48", param.cosumeFeild48);//私有域
            dataex.put("49", "156");//交易货币代码
            dataex.put("60", "22" + batch + "00000050");
            // Field 61 = batch + batchno + MMdd + a fixed tail; for example batch "000001",
            // batchno "000123" and date "0315" give "0000010001230315" followed by
            // "00000000000000200".
            dataex.put("61", batch + batchno + mdt + "00000000000000200");
            dataex.put("64", macConsume);//mac
            // The reversal sets only field 22 for the PIN case; it adds no card number, PIN block
            // (26, 52, 53) or field 55.
            if (cardtype.equals("swipcard")) {

                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // 磁条卡 带PIN
                    dataex.put("22", "021");

                } else {
                    dataex.put("22", "022");

                }
            } else {
                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // IC 带PIN
                    dataex.put("22", "0510");

                } else {
                    dataex.put("22", "0520");

                }
                // The serial number is zero-padded to three digits and sent only for
                // non-"swipcard" cards.
                if (scrialNo != null) {
                    int index = 3;
                    for (int i = scrialNo.length(); i < index; i++) {
                        scrialNo = "0" + scrialNo;
                    }
                    dataex.put("23", scrialNo);

                }
            }
            // The message type is "Correct", and param.orderInfo is passed where the consume
            // passed the relation number; after initConsume has run, that value is "".
            String data = VerifyCode.getPam("Correct",
                    param.orderInfo, dataex);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化冲正报文体
     *
     * @param tranData
     * @return
     */
    public Map<String, Object> initReset(String tranData) {
        // Map for the reversal request; compared with initConsume it has no MAC, expiry handling
        // differs only by content, and there are no reset55Date, activity or time entries.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject tranResult = new JSONObject(tranData);
            String cardNO = tranResult.optString("cardno", "");
            String expiry = tranResult.optString("expiry", "");
            String m2 = tranResult.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");
            String pin = tranResult.optString("cardpin", "");
            String cardtype = tranResult.optString("cardtype", "");
            String cardData = tranResult.optString("icCard55Data", "");
            String scrialNo = tranResult.optString("icCardSerialNumber", "");
            if (!TextUtils.isEmpty(scrialNo) && scrialNo.length() < 3) {
                for (int i = scrialNo.length(); i < 3; i++) {
                    scrialNo = "0" + scrialNo;
                }
            }

            map.put("param", gson.toJson(param));
            map.put("cardno", cardNO);
            map.put("expiry", expiry);
            map.put("secondTrackData", m2);
            map.put("cardpin", pin);
            map.put("cardtype", cardtype);
            map.put("icCard55Data", cardData);
            map.put("icCardSerialNumber", scrialNo);

            LogUtil.e(TAG, "init reset map: " + describeForLog(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 冲正交易
     *
     * @param resultstr
     */
    public void reset(String resultstr, final CallBack callBack) {
        // Posts the reversal; every outcome, including a successful one, goes through
        // callbackError, so the caller always ends on the error path.
        Map<String, Object> map = initReset(resultstr);
        LogUtil.e(TAG, "reset冲正: " + describeForLog(map));
        VolleyRequestNew.postJson(true, "brareria.pay.com.basepospay.reset", map, new JSONResponseHandler() {

            @Override
            public void onFail(VolleyError e) {
                callBack.callbackError("冲正失败，请联系运营商");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.e(TAG, "消费冲正 success:  " + response.toString());
                if (response.optInt("ret", 0) == 0) {
                    // Field 39 "00" or "25" means the reversal was accepted, and the caller is
                    // told the transaction failed; any other code, a non-zero ret or a network
                    // failure asks the user to contact the operator.
                    if (response.optString("39").equals("00") || response.optString("39").equals("25")) {
                        callBack.callbackError("交易失败，请稍后重试");
                    } else {
                        callBack.callbackError("冲正失败，请联系运营商");
                    }
                } else {
                    callBack.callbackError("冲正失败，请联系运营商");
                }
            }
        });
    }

    /**
     * Builds the cancel message for an earlier consume whose reply is consumejson; it also sets
     * param.transactionrecordid and param.g_relationnumber, and returns "" on any exception.
     */
    public String initCancelBody(String str, JSONObject consumejson) {
        LogUtil.e(TAG, "init cancel json data" + consumejson.toString());
        try {
            JSONObject object = new JSONObject(str);
            String cardNO = object.optString("cardno", "");
            String terminalnumber = param.g_terminal_no;
            String merchantid = param.g_business_no;

            String batchno = VerifyCode.getBatchNO(param.g_batch_no);

            String m2 = object.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");

            String pin = object.optString("cardpin", "");
            String money = Formate.format8583fenMoney(param.money);

            String cardtype = object.optString("cardtype", "");
            String batch = param.g_batch;

            Map<String, String> dataex = new HashMap<>();

            String scrialNo = object.optString("icCardSerialNumber", "");
            String macConsume = object.optString("mac", "");
            if (TextUtils.isEmpty(macConsume)) {
                macConsume = "FAA1B488EDD5A5D4";
            }
            if (macConsume.length() != 16) {
                macConsume = "FAA1B488EDD5A5D4";
            }
            // The record id of the transaction being cancelled is stored in param, so the "param"
            // JSON and later requests carry it.
            param.transactionrecordid = consumejson.optString("transactionrecordid", "");
            dataex.put("2", cardNO);
            dataex.put("3", "280000");
            dataex.put("4", money);
            dataex.put("11", batchno);
            dataex.put("25", "82");
            dataex.put("35", m2);
            // Field 37 carries the original reference number; it is "" when the consume reply had
            // none.
            dataex.put("37", consumejson.optString("referencenumber", ""));
            dataex.put("41", terminalnumber);
            dataex.put("42", merchantid);
            // getCancelField48 also copies the original relation number into param.
            dataex.put("48", getCancelField48(cardNO, consumejson));
            dataex.put("49", "156");
            // Field 60 starts with "23" here instead of the "22" that consume uses.
            dataex.put("60", "23" + batch + "00000050");
            // Only characters 2 to 7 of a service information value longer than 8 are kept, for
            // example "AB123456CD" gives "123456"; a value of 8 characters or fewer becomes "".
            String serviceInfo = consumejson.optString("serviceinformation", "");
            if (serviceInfo.length() > 8) {
                serviceInfo = serviceInfo.substring(2, 8);
            } else {
                serviceInfo = "";
            }
            // Field 61 = the service info part + original batch number + original local date +
            // "00" + eight zeros + "000" + "0200".
            dataex.put("61", serviceInfo + consumejson.optString("batchno", "") + consumejson.optString("localcurdate", "") +
                    "00" + "" + "00000000" + "000" + "0200");
            dataex.put("64", macConsume);

            if (cardtype.equals("swipcard")) {
                // Field 38 is set only when the original reply has a non-empty identification
                // response, in both card branches.
                String responseCode = consumejson.optString("identificationresponse");
                if (!TextUtils.isEmpty(responseCode)) {
                    dataex.put("38", responseCode);
                }
                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // 磁条卡 带PIN
                    dataex.put("22", "021");
                    dataex.put("26", "06");
                    dataex.put("52", pin);
                    dataex.put("53", "2600000000000000");
                } else {
                    dataex.put("22", "022");
                }
            } else {
                if (scrialNo != null) {
                    int index = 3;
                    for (int i = scrialNo.length(); i < index; i++) {
                        scrialNo = "0" + scrialNo;
                    }
                    dataex.put("23", scrialNo);

                }
                String reponseCode = consumejson.optString("identificationresponse");
                if (!TextUtils.isEmpty(reponseCode)) {
                    dataex.put("38", reponseCode);
                }
                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // IC 带PIN
                    dataex.put("22", "0510");
                    dataex.put("26", "06");
                    dataex.put("52", pin);
                    dataex.put("53", "2600000000000000");
                } else {
                    dataex.put("22", "0520");
                }
            }

            // The cancel uses the "ReqConsume" message type with param.orderInfo as the second
            // argument.
            String data = VerifyCode.getPam("ReqConsume",
                    param.orderInfo, dataex);
            LogUtil.e(TAG, "init cancel result length " + data.length());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化撤销交易交易
     *
     * @param secondtrackdata 刷卡数据(JSON)
     * @param jsonConsume     消费数据
     * @return
     */
    public Map<String, Object> initCancel(String secondtrackdata, JSONObject jsonConsume) {
        // Map for the cancel request, which includes the original consume reply as "olddata".
        LogUtil.e(TAG, "init cancel json data" + jsonConsume.toString());
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject tranResult = new JSONObject(secondtrackdata);
            String cardNO = tranResult.optString("cardno", "");
            String expiry = tranResult.optString("expiry", "");
            String m2 = tranResult.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");
            String pin = tranResult.optString("cardpin", "");
            String cardtype = tranResult.optString("cardtype", "");
            String cardData = tranResult.optString("icCard55Data", "");
            String scrialNo = tranResult.optString("icCardSerialNumber", "");
            String reset55Data = tranResult.optString("reset55Date", "");
            String mac = tranResult.optString("mac", "");
            String mackey = mac;

            if (TextUtils.isEmpty(mac) || mac.length() != 16) {
                mackey = "FAA1B488EDD5A5D4";
            }

            if (!TextUtils.isEmpty(scrialNo) && scrialNo.length() < 3) {
                for (int i = scrialNo.length(); i < 3; i++) {
                    scrialNo = "0" + scrialNo;
                }
            }
            map.put("param", gson.toJson(param));
            // The org.json reply is parsed into a Gson JsonObject and serialized again with Gson,
            // so "olddata" is a JSON string made from the same content.
            JsonObject consume = new JsonParser().parse(jsonConsume.toString()).getAsJsonObject();
            map.put("olddata", gson.toJson(consume));
            map.put("cardno", cardNO);
            map.put("expiry", expiry);
            map.put("secondTrackData", m2);
            map.put("cardpin", pin);
            map.put("cardtype", cardtype);
            map.put("icCard55Data", cardData);
            map.put("icCardSerialNumber", scrialNo);
            map.put("reset55Date", reset55Data);
            map.put("mac", mackey);
            // consumeTime is refreshed here, so a cancel's success payload carries the cancel
            // time, not the original consume time.
            consumeTime = CommonUtil.getCurrentTime();
            map.put("consumetime", consumeTime);
            LogUtil.e(TAG, "init cancel map: " + describeForLog(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 撤销交易
     *
     * @param data        刷卡数据(JSON)
     * @param consumedata 消费数据
     */
    public void cancel(final String data, final String consumedata, final String MNSI, final CallBack callBack) {
        // Posts a cancel; if consumedata is not valid JSON, the outer catch reports the generic
        // failure and no request is sent.
        try {
            JSONObject jsonOld = new JSONObject(consumedata);
            LogUtil.e(TAG, ".....jsonOld = " + jsonOld.toString());
            Map<String, Object> map2 = initCancel(data, jsonOld);
            LogUtil.e(TAG, "cancel :  " + describeForLog(map2));
            VolleyRequestNew.postJson(true, "brareria.pay.com.basepospay.cancel", map2, new JSONResponseHandler() {

                @Override
                public void onFail(VolleyError e) {
                    LogUtil.e(TAG, "撤销失败  " + e.toString());
                    Throwable throwable = e.getCause();
                    // Timeouts and refused connections get their own message, because the cancel
                    // may or may not have gone through.
                    if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                        callBack.callbackError("交易超时,请联系服务商");
                    } else {
                        callBack.callbackError("交易失败，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(JSONObject response) {
                    LogUtil.e(TAG, "撤销成功 结果: " + response.toString());
                    // Success needs ret 0 (or missing) and field 39 "00"; the reply is returned as
                    // type 6 with the business name, time and MNSI value added.
                    if (response.optInt("ret", 0) == 0 && response.optString("39").equals("00")) {
                        try {
                            JSONObject data = new JSONObject();
                            response.put("transactionrecordid", response.optString("transactionrecordid"));
                            response.put("membername", param.g_businessname);
                            response.put("consumetime", consumeTime);
                            response.put("sn", MNSI);
                            data.put("type", 6);
                            data.put("message", response);
                            callBack.callbackSuccess(data.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.callbackError("撤销失败，请稍后重试");
                        }
                    } else {
                        // Code "55" is reported as a wrong PIN; any other code has the code added
                        // to the message.
                        if (response.optString("39").equals("55")) {
                            callBack.callbackError("密码错误");
                        } else
                            callBack.callbackError("撤销失败，请稍后重试" + "错误码" + response.optString("39"));
                    }
                }

            });
        } catch (Exception e) {
            String mess = e.getMessage();
            callBack.callbackError("交易失败，请稍后重试");
        }
    }

    /**
     * 生成余额查询报文
     *
     * @param data 刷卡数据
     * @return
     */
    public String initQueryBody(String data) {
        // Builds the balance query message; it returns "" if the JSON cannot be parsed or any step
        // throws.
        try {
            JSONObject object = new JSONObject(data);
            String cardNO = object.optString("cardno", "");
            String terminalnumber = param.g_terminal_no;
            String merchantid = param.g_business_no;

            String batchno = VerifyCode.getBatchNO(param.g_batch_no);

            String m2 = object.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");

            String pin = object.optString("cardpin", "");
            String cardtype = object.optString("cardtype", "");
            String batch = param.g_batch;

            String cardData = object.optString("icCard55Data", "");
            String scrialNo = object.optString("icCardSerialNumber", "");
            String macQuery = object.optString("mac");

            if (TextUtils.isEmpty(macQuery) || macQuery.length() != 16) {
                macQuery = "FAA1B488EDD5A5D4";
            }
            // The query has no amount (field 4) and no field 48, uses "00" in field 25, and starts
            // field 60 with "01".
            HashMap<String, String> dataex = new HashMap<>();
            dataex.put("2", cardNO);
            dataex.put("3", "300000");
            dataex.put("11", batchno);
            dataex.put("25", "00");
            dataex.put("35", m2);
            dataex.put("41", terminalnumber);
            dataex.put("42", merchantid);
            dataex.put("49", "156");
            dataex.put("60", "01" + batch + "00000050");
            dataex.put("64", macQuery);

            if (cardtype.equals("swipcard")) {
                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // 磁条卡 带PIN
                    dataex.put("22", "021");
                    dataex.put("26", "06");
                    dataex.put("52", pin);
                    dataex.put("53", "2600000000000000");
                } else {
                    dataex.put("22", "022");
                }
            } else {
                if (scrialNo != null) {
                    int index = 3;
                    for (int i = scrialNo.length(); i < index; i++) {
                        scrialNo = "0" + scrialNo;
                    }
                    dataex.put("23", scrialNo);

                }
                dataex.put("55", cardData);
                if (!"0000000000000000".equalsIgnoreCase(pin)
                        && !"".equalsIgnoreCase(pin)) {
                    // IC 带PIN
                    dataex.put("22", "0510");
                    dataex.put("26", "06");
                    dataex.put("52", pin);
                    dataex.put("53", "2600000000000000");
                } else {
                    dataex.put("22", "0520");
                }
            }

            // This is the two-argument getPam, with no relation number or order info.
            String query = VerifyCode.getPam("ReqConsume",
                    dataex);
            return query;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成余额查询报文体
     *
     * @param tranData
     * @return
     */
    public Map<String, Object> initQuery(String tranData) {
        // Map for the balance query, with the same card fields as initConsume but no activity
        // type, payment type or time.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject tranResult = new JSONObject(tranData);
            String cardNO = tranResult.optString("cardno", "");
            String expiry = tranResult.optString("expiry", "");
            String m2 = tranResult.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");
            String pin = tranResult.optString("cardpin", "");
            String cardtype = tranResult.optString("cardtype", "");
            String cardData = tranResult.optString("icCard55Data", "");
            String scrialNo = tranResult.optString("icCardSerialNumber", "");
            String reset55Data = tranResult.optString("reset55Date", "");
            String mac = tranResult.optString("mac", "");
            String mackey = mac;

            if (TextUtils.isEmpty(mac) || mac.length() != 16) {
                mackey = "FAA1B488EDD5A5D4";
            }

            if (!TextUtils.isEmpty(scrialNo) && scrialNo.length() < 3) {
                for (int i = scrialNo.length(); i < 3; i++) {
                    scrialNo = "0" + scrialNo;
                }
            }

            map.put("param", gson.toJson(param));
            map.put("cardno", cardNO);
            map.put("expiry", expiry);
            map.put("secondTrackData", m2);
            map.put("cardpin", pin);
            map.put("cardtype", cardtype);
            map.put("icCard55Data", cardData);
            map.put("icCardSerialNumber", scrialNo);
            map.put("reset55Date", reset55Data);
            map.put("mac", mackey);

            LogUtil.e(TAG, "initRefund map: " + describeForLog(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 查询余额,处理返回结果
     *
     * @param tranData
     */
    public void query(String tranData, final CallBack callBack) {
        // Posts the balance query; only ret 0 (or missing) with field 39 "00" produces a type 8
        // payload.
        Map<String, Object> map = initQuery(tranData);
        LogUtil.e(TAG, "QUERY str:" + describeForLog(map));
        VolleyRequestNew.postJson(true, "brareria.pay.com.basepospay.query", map, new JSONResponseHandler() {

            @Override
            public void onFail(VolleyError arg1) {
                LogUtil.e(TAG, "余额查询失败+ " + arg1.toString());
                callBack.callbackError("查询余额失败");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.e(TAG, "余额查询成功: " + response.toString());
                if (response.optInt("ret", 0) == 0) {
                    if (response.optString("39").equals("00")) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("type", 8);
                            data.put("message", response);
                            callBack.callbackSuccess(data.toString());
                        } catch (Exception e) {
                            // An exception while building the payload is only printed, so in that
                            // case neither callback method is called.
                            e.printStackTrace();
                        }
                    } else if (response.optString("39").equals("55")) {
                        // "55" is reported as a wrong PIN; any other code, a non-zero ret or a
                        // network failure gives the same balance failure message.
                        callBack.callbackError("密码错误");
                    } else {
                        callBack.callbackError("查询余额失败");
                    }
                } else {
                    callBack.callbackError("查询余额失败");
                }
            }

        });
    }


    /**
     * 退货
     *
     * @param carddata    刷卡数据(JSON)
     * @param consumedata 消费数据
     */
    public void refund(String carddata, String consumedata, final CallBack callBack) {
        // Posts a refund built from the card data and the original consume data.
        Map<String, Object> map = initRefund(carddata, consumedata);
        LogUtil.e(TAG, "refund json data:\t" + describeForLog(map));
        VolleyRequestNew.postJson(true, "brareria.pay.com.basepospay.reject", map, new JSONResponseHandler() {

            @Override
            public void onFail(VolleyError e) {
                LogUtil.e(TAG, "refund result fail: " + e.toString());
                callBack.callbackError("退货失败,请稍后重试 " + e.getMessage());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.e(TAG, "refund result success: " + response.toString());
                    JSONObject data = new JSONObject();
                    // Success depends only on ret being 0 or missing; field 39 is not checked, and
                    // the reply comes back as type 6, the same type a cancel uses.
                    if (response.optInt("ret", 0) == 0) {
                        data.put("type", 6);// success
                        data.put("message", response);
                        callBack.callbackSuccess(data.toString());
                    } else {
                        // The server message is used when present; otherwise a default refund
                        // failure text is shown.
                        callBack.callbackError(response.optString("message", "退货失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.callbackError("退货失败,请稍后重试 " + e.getMessage());
                }
            }

        });
    }

    /**
     * 初始化退货请求参数
     *
     * @param secondtrackdata
     * @param olddata
     * @return
     */
    private Map<String, Object> initRefund(String secondtrackdata, String olddata) {
        // olddata is passed on as the raw string, not parsed, and the serial number is not
        // zero-padded here, unlike initConsume and initCancel.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject tranResult = new JSONObject(secondtrackdata);
            String cardNO = tranResult.optString("cardno", "");
            String expiry = tranResult.optString("expiry", "");
            String m2 = tranResult.optString("secondTrackData", "");
            m2 = m2.replaceAll("F", "");
            m2 = m2.replaceAll("f", "");
            m2 = m2.replace("=", "D");
            String pin = tranResult.optString("cardpin", "");
            String cardtype = tranResult.optString("cardtype", "");
            String cardData = tranResult.optString("icCard55Data", "");
            String scrialNo = tranResult.optString("icCardSerialNumber", "");
            String reset55Data = tranResult.optString("reset55Date", "");
            String mac = tranResult.optString("mac", "");
            String mackey = mac;

            if (TextUtils.isEmpty(mac) || mac.length() != 16) {
                mackey = "FAA1B488EDD5A5D4";
            }
            map.put("param", gson.toJson(param));
            map.put("olddata", olddata);
            map.put("cardno", cardNO);
            map.put("expiry", expiry);
            map.put("secondTrackData", m2);
            map.put("cardpin", pin);
            map.put("cardtype", cardtype);
            map.put("icCard55Data", cardData);
            map.put("icCardSerialNumber", scrialNo);
            map.put("reset55Date", reset55Data);
            map.put("mac", mackey);

            LogUtil.e(TAG, "initRefund map: " + describeForLog(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 扫码数据
     *
     * @param str     含mac的JSON数据
     * @param barcode 条码
     * @return
     */
    public String initscanCode(String str, String barcode) {
        // Builds a scan-code consume message from the MAC JSON and a barcode, using the stored
        // amount and relation number; it returns "" on any exception.
        try {
            JSONObject object = new JSONObject(str);
            String terminalnumber = param.g_terminal_no;
            String merchantid = param.g_business_no;

            String batchno = VerifyCode
                    .getBatchNO(param.g_batch_no);

            String money = Formate.format8583fenMoney(param.money);

            String batch = param.g_batch;

            String macQuery = object.optString("mac");
            if (TextUtils.isEmpty(macQuery)) {
                macQuery = "FAA1B488EDD5A5D4";
            }
            if (macQuery.length() != 16) {
                macQuery = "FAA1B488EDD5A5D4";
            }
            Map<String, String> dataex = new HashMap<>();
            dataex.put("3", "190000");
            dataex.put("4", money);
            dataex.put("11", batchno);
            // Field 22 is "032", and no card number, track data or PIN fields are set.
            dataex.put("22", "032");
            dataex.put("25", "82");
            dataex.put("41", terminalnumber);
            dataex.put("42", merchantid);
            // Field 47 = "A2" + the barcode length + the barcode; lengths under 100 get a "0"
            // after "A2", so an 18-character barcode starts "A2018" and a 120-character one starts
            // "A2120".
            dataex.put("47", (barcode.length() < 100 ? ("A20" + barcode.length()) : ("A2" + barcode.length())) + barcode);
            dataex.put("49", "156");
            // Field 60 ends with "0000" here, shorter than the "00000050" the card messages use.
            dataex.put("60", "22" + batch + "0000");
            dataex.put("64", macQuery);

            String data = VerifyCode.getPam("ReqConsume",
                    param.g_relationnumber, dataex);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
