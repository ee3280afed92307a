/*
 * Runs a card payment from start to end. consume first asks the server for the terminal's state.
 * Depending on the returned type, it reports progress, loads work keys, reads a card and then
 * dispatches to consume, cancel, query or refund, or it sends a code payment over a raw socket.
 * Every request body gets a MAC computed by the device. Progress and results both reach the caller
 * through AfterConsume.consumeSuccess as JSON whose "type" marks the stage: -1 fetching device
 * info, 7 processing, 6 done, 8 query result. The last consume body is kept so that reset can send
 * it again as a reversal.
 */
package com.brareria.mpos.newland;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brareria.mpos.newland.util.CommonUtil;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.Mg8583RequestInfo;
import com.brareria.mpos.newland.util.Mg8583SocketParams;
import com.brareria.mpos.newland.util.MgNew8583Client;
import com.brareria.mpos.newland.util.Packet8583Util;
import com.brareria.mpos.newland.util.PayConst;
import com.brareria.mpos.newland.util.ResolvePacket8583;
import com.brareria.mpos.newland.util.ResolvePacketException;
import com.brareria.mpos.newland.util.TimeoutException;
import com.brareria.mpos.newland.web.AfterConsume;
import com.brareria.mpos.newland.web.BaseService;
import com.brareria.mpos.newland.web.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * service for new land
 */
public class NL_Service extends NL_BaseService {

    /**
     * The single service, created lazily under the class lock by getInstance.
     */
    private static NL_Service instance;
    private NL_Connect connect;
    private WebService web;
    private Gson gson = new Gson();

    /**
     * The body of the most recent doConsume, overwritten by each consume and read by both reversal
     * paths; empty until the first consume.
     */
    private String resetInfo = "";

    private final String TAG = NL_Service.class.getSimpleName();

    private Context context;

    private NL_Service(Context context) {
        super(context);
        web = new WebService(context);
    }

    /**
     * Only the first context is used, so later callers share the same WebService and connection.
     */
    public synchronized static NL_Service getInstance(Context context) {
        if (null == instance) {
            instance = new NL_Service(context);
        }
        return instance;
    }


    @Override
    public void consume(final int actiontype, Map<String, Object> userinfo, final String amount, final String cardId, final String exist_transaction_code, final int posTimeout, final String exist_transaction_id, final int paymenttypeid, final AfterConsume callback) {
        // Requires a successful initDevice, because the serial number is read from the device
        // before the server is contacted.
        final String deviceSN = getDeviceSN();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mpossn", deviceSN);
        //消费金额
        final String fenMoney = CommonUtil.formatYuanToFen(amount);
        web.getMposInfo(map, userinfo, cardId, exist_transaction_code, fenMoney, new BaseService.CallBack() {
            @Override
            public void callbackSuccess(final String arg0) {
                String message;
                // A reply without "type" keeps -1 and falls to the default branch; a reply without
                // "message" uses an empty string.
                final JSONObject json = JSONObject.parseObject(arg0);
                int type = -1;
                if (json.containsKey("type"))
                    type = json.getIntValue("type");
                if (json.containsKey("message"))
                    message = json.getString("message");
                else
                    message = "";
                // A caller can get several consumeSuccess calls in one flow, because progress
                // stages are reported the same way as final results.
                switch (type) {
                    //设备认证中...
                    case 0:
                        // Types 0 and 1 only report progress with a fixed message; no device or
                        // payment step starts from here.
                        json.put("message", "设备认证中...");
                        callback.consumeSuccess(json.toString());
                        break;
                    //设备签到中...
                    case 1:
                        json.put("message", "设备签到中...");
                        callback.consumeSuccess(json.toString());
                        break;
                    //加载工作密钥
                    case 2:
                        // For type 2, the server's message carries the work keys, which must be
                        // loaded before the card is read.
                        final String pin = message;
                        // Key loading, the card read and the socket exchange in codeConsume all
                        // run on a new thread, not on the thread that delivered the server reply.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                json.put("message", "正在交易...");
                                callback.consumeSuccess(json.toString());
                                // 加载密钥
                                String pinKey = pin.substring(0, 32);
                                String pinEckey = pin.substring(32, 40);
                                String macKey = pin.substring(40, 56);
                                String macEckey = pin.substring(56, 64);
                                boolean LoadWKey = loadWorkKey(pinKey, pinEckey, macKey, macEckey);
                                if (LoadWKey) {
                                    // Action type 4 skips the card read and starts a code payment
                                    // with an empty JSON body and the existing transaction code.
                                    if (actiontype == 4) {
                                        codeConsume(new JSONObject().toJSONString(), exist_transaction_code, callback);
                                    } else {
                                        getcardInfo(fenMoney, posTimeout, new NL_Connect.EMVCallBack() {

                                            @Override
                                            public void emv_Success(String str) {
                                                    /*
                                                      获取刷卡信息并根据响应进行消费操作
                                                     */
                                                LogUtil.i("resultInfo", str);
                                                // The read result is decoded back into readParam
                                                // only to check statu; the raw JSON string itself is
                                                // what gets passed on.
                                                NL_Connect.readParam param = gson.fromJson(str, NL_Connect.readParam.class);
                                                if ("ERROR".equals(param.statu)) {
                                                    callback.consumeFail("读取卡片信息失败");
                                                } else {
                                                    // Action types 0 to 3 pick consume, cancel, query or
                                                    // refund. Any other value does nothing after a
                                                    // successful read, so the caller receives no result.
                                                    switch (actiontype) {
                                                        case 0:
                                                            try {
                                                                org.json.JSONObject jsonObject = new org.json.JSONObject(str);
                                                                // Only the consume path adds paymenttypeid to the
                                                                // card data. If the JSON cannot be parsed, the stack
                                                                // trace is printed and no callback fires.
                                                                jsonObject.put("paymenttypeid", paymenttypeid);
                                                                String consumeResult = jsonObject.toString();
                                                                doConsume(consumeResult, callback);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;

                                                        case 1:
                                                            doCancel(str, exist_transaction_code, callback);
                                                            break;

                                                        case 2:
                                                            doQuery(str, callback);
                                                            break;

                                                        case 3:
                                                            doRefund(str, exist_transaction_code, callback);
                                                            break;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void emv_Error(String str) {
                                                // Every read error, whatever the device reported, is
                                                // shown to the caller as the same failure message.
                                                callback.consumeFail("读取卡片信息失败");
                                            }
                                        });
                                    }
                                } else {
                                    // Reached when loadWorkKey returns false, meaning the listener
                                    // threw while loading.
                                    callback.consumeFail("加载工作密钥失败，请联系运营商！");
                                }
                            }
                        }).start();
                        break;
                    //正在交易...
                    case 3:
                        // Type 3 means the keys are already in place, so it goes straight to the
                        // same card read and dispatch as type 2, without loading keys.
                        json.put("message", "正在交易...");
                        callback.consumeSuccess(json.toString());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (actiontype == 4) {
                                    codeConsume(new JSONObject().toJSONString(), exist_transaction_code, callback);
                                } else {
                                    getcardInfo(fenMoney, posTimeout, new NL_Connect.EMVCallBack() {

                                        @Override
                                        public void emv_Success(String str) {
                                        /*
                                          获取刷卡信息并根据响应进行消费操作
                                         */
                                            LogUtil.i("resultInfo", str);
                                            NL_Connect.readParam param = gson.fromJson(str, NL_Connect.readParam.class);
                                            if ("ERROR".equals(param.statu)) {
                                                callback.consumeFail("读取卡片信息失败");
                                            } else {
                                                switch (actiontype) {
                                                /*若是交易，则调取有参消费方法*/
                                                    case 0:
                                                        try {
                                                            org.json.JSONObject jsonObject = new org.json.JSONObject(str);
                                                            jsonObject.put("paymenttypeid", paymenttypeid);
                                                            String consumeResult = jsonObject.toString();
                                                            doConsume(consumeResult, callback);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        break;

                                                    case 1:
                                                        doCancel(str, exist_transaction_code, callback);
                                                        break;

                                                    case 2:
                                                        doQuery(str, callback);
                                                        break;

                                                    case 3:
                                                        doRefund(str, exist_transaction_code, callback);
                                                        break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void emv_Error(String str) {
                                            callback.consumeFail("读取卡片信息失败");
                                        }
                                    });
                                }
                            }
                        }).start();
                        break;
                    //交易完成
                    case 4:
                        // For type 4, the server's message is the final result and is passed
                        // through without a "type" field.
                        callback.consumeSuccess(message);
                        /*
                         * 0--- 设备认证中
                         * 1--- 签到中
                         * 2--- 加载工作密钥
                         * 3--- 正在交易
                         * 4--- 交易完成
                         * */
                        break;
                    default:
                        // Any other type, including -1 for a missing field, fails with the whole
                        // raw server reply.
                        callback.consumeFail(arg0);
                        break;
                }
            }

            @Override
            public void callbackError(String arg0) {
                callback.consumeFail(arg0);
            }
        });
    }

    /**
     * 获取读的卡信息去请求消费，并返回消费结果
     */
    private void doConsume(String cardInfo, final AfterConsume callback) {
        // Sends a type 7 progress update first, then builds the request, computes its MAC and
        // submits it to the server.
        JSONObject action = new JSONObject();
        action.put("type", Integer.valueOf(7));
        action.put("message", "正在交易...");
        callback.consumeSuccess(action.toString());
        String initConsumeBody = web.initConsumeBody(cardInfo);
        // The MAC is computed over data taken from the web layer's full consume body, but the body
        // actually sent is the card data plus the "mac" field.
        String tradeData = PayConst.StripConsumeConst.getMacData(initConsumeBody);
        String mac = calculateMac(tradeData);
        JSONObject curCardInfo = JSONObject.parseObject(cardInfo);
        curCardInfo.put("mac", mac);
        final String consumeBody = curCardInfo.toString();
        LogUtil.e("resultInfo", consumeBody);
        // Stored before the request goes out, so the body is available for a reversal if the
        // request fails.
        this.resetInfo = consumeBody;
        web.consume(consumeBody, getDeviceSN(), new BaseService.CallBack() {

            @Override
            public void callbackSuccess(String arg0) {
                JSONObject json = JSONObject.parseObject(arg0);
                // Type 6 marks the server's reply as the final consume result for the caller.
                json.put("type", Integer.valueOf(6));
                callback.consumeSuccess(json.toString());
            }

            @Override
            public void callbackError(String arg0) {
                // When the error text is the reversal marker "冲正", the stored body is sent back
                // through web.reset. The caller still gets a failure: a generic retry message if
                // the reversal succeeded, or the reversal error if it did not.
                if ("冲正".equals(arg0)) {
                    web.reset(resetInfo, new BaseService.CallBack() {

                        @Override
                        public void callbackSuccess(String arg0) {
                            callback.consumeFail("交易失败，请稍后重试!");
                        }

                        @Override
                        public void callbackError(String arg0) {
                            callback.consumeFail(arg0);
                        }
                    });
                } else {
                    callback.consumeFail(arg0);
                }
            }
        });
    }

    /**
     * 查询
     */
    private void doQuery(final String cardInfo, final AfterConsume callback) {
        // Works the same way as doConsume but sends its type 7 update without a message and does
        // not set resetInfo, so a failed query is never reversed.
        JSONObject action = new JSONObject();
        action.put("type", Integer.valueOf(7));
        callback.consumeSuccess(action.toString());
        String initQueryBody = web.initQueryBody(cardInfo);
        String tradeData = PayConst.StripConsumeConst.getMacData(initQueryBody);
        String mac = calculateMac(tradeData);
        // 获取查询的mac
        JSONObject curCardInfo = JSONObject.parseObject(cardInfo);
        curCardInfo.put("mac", mac);
        String queryBody = curCardInfo.toString();
        LogUtil.e("resultInfo", queryBody);
        web.query(queryBody, new BaseService.CallBack() {

            @Override
            public void callbackSuccess(String arg0) {
                JSONObject json = JSONObject.parseObject(arg0);
                // Type 8 marks a query result, which callers can tell apart from the type 6
                // results of consume and cancel.
                json.put("type", Integer.valueOf(8));
                callback.consumeSuccess(json.toString());
            }

            @Override
            public void callbackError(String arg0) {
                callback.consumeFail(arg0);
            }
        });
    }

    /**
     * 撤销
     */
    private void doCancel(final String cardInfo, String oldData, final AfterConsume callback) {
        // oldData must be a JSON object string; if it cannot be parsed, or any later step throws,
        // the caller gets the generic retry failure.
        try {
            JSONObject action = new JSONObject();
            action.put("type", Integer.valueOf(7));
            callback.consumeSuccess(action.toString());
            // 获取撤销的交易mac
            String initCancelBody = web.initCancelBody(cardInfo, new org.json.JSONObject(oldData));
            String tradeData = PayConst.StripConsumeConst.getMacData(initCancelBody);
            String mac = calculateMac(tradeData);
            JSONObject curCardInfo = JSONObject.parseObject(cardInfo);
            curCardInfo.put("mac", mac);
            String cancelBody = curCardInfo.toString();
            LogUtil.e("resultInfo", cancelBody);
            web.cancel(cancelBody, oldData, getDeviceSN(), new BaseService.CallBack() {

                @Override
                public void callbackSuccess(String arg0) {
                    JSONObject json = JSONObject.parseObject(arg0);
                    json.put("type", Integer.valueOf(6));
                    callback.consumeSuccess(json.toString());
                }

                @Override
                public void callbackError(String arg0) {
                    callback.consumeFail(arg0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.consumeFail("交易失败，请稍后重试!");
        }
    }

    /*
     * 退款
     * */
    private void doRefund(String cardInfo, String oldData, final AfterConsume callback) {
        //退款
        JSONObject action = new JSONObject();
        // Refund computes no MAC and sends the card data and the original transaction straight to
        // web.refund.
        action.put("type", Integer.valueOf(7));
        action.put("message", "正在交易...");
        callback.consumeSuccess(action.toString());
        web.refund(cardInfo, oldData, new BaseService.CallBack() {

            @Override
            public void callbackSuccess(String arg0) {
                // The refund reply goes back unchanged, without a "type" tag.
                callback.consumeSuccess(arg0);
            }

            @Override
            public void callbackError(String arg0) {
                callback.consumeFail(arg0);
            }
        });
    }

    /**
     * Reports a type -1 progress message, then returns the server's terminal information for this
     * serial number unchanged. Unlike consume, this starts no payment steps.
     */
    public void getMposInfo(final AfterConsume callBack) {
        try {
            org.json.JSONObject action = new org.json.JSONObject();
            action.put("type", -1);
            action.put("message", "正在获取设备信息...");
            callBack.consumeSuccess(action.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deviceSN = getDeviceSN();
        Map<String, Object> map = new HashMap<>();
        map.put("mpossn", deviceSN);
        LogUtil.e(TAG, " getMposInfo: " + deviceSN);
        // This overload takes only the serial-number map, with no user, card or amount details.
        web.getMposInfo(map, new BaseService.CallBack() {

            @Override
            public void callbackSuccess(String arg0) {
                callBack.consumeSuccess(arg0);
            }

            @Override
            public void callbackError(String arg0) {
                callBack.consumeFail(arg0);
            }
        });
    }

    public void reset(final AfterConsume callback) {
        // Without a stored consume body, this returns without calling the callback at all.
        if (TextUtils.isEmpty(resetInfo)) return;
        web.reset(resetInfo, new BaseService.CallBack() {

            @Override
            public void callbackSuccess(String arg0) {
                // A successful reversal still means the original trade failed, so the caller gets
                // consumeFail.
                callback.consumeFail("交易失败，请稍后重试!");
            }

            @Override
            public void callbackError(String arg0) {
                callback.consumeFail(arg0);
            }
        });
    }

    public void codeConsume(String arg0, String oldData, AfterConsume consume) {
        // initscanCode is called twice: first on the bare body to get the data for the MAC, then
        // again on the body with "mac" added to build the request that is actually sent.
        String initscanCode = web.initscanCode(arg0, oldData);
        String tradeData = PayConst.StripConsumeConst.getMacData(initscanCode);
        String mac = calculateMac(tradeData);
        JSONObject json = JSONObject.parseObject(arg0);
        json.put("mac", mac);
        String requestData = json.toString();
        String str = web.initscanCode(requestData, oldData);
        LogUtil.e("str==" + str);
        // packet frames the request as a hex string, and sendSocketdata turns that into bytes for
        // the socket.
        String data = PayConst.StripConsumeConst.packet(str);
        LogUtil.e("data===" + data);
        String result = sendSocketdata(data);
        LogUtil.e("result===" + result);
        // A null result, which sendSocketdata returns after any exception, counts as empty here,
        // so every socket or parsing failure becomes the generic retry failure.
        if (TextUtils.isEmpty(result)) {
            consume.consumeFail("交易失败，请稍后重试!");
            return;
        }
        JSONObject action = new JSONObject();
        action.put("type", Integer.valueOf(6));
        action.put("message", "交易完成");
        consume.consumeSuccess(action.toString());
    }

    /**
     * Sends the hex request to the host and port in PayConst with a timeout value of 40000, then
     * parses the reply buffer with ResolvePacket8583. It runs synchronously on the calling thread.
     */
    public String sendSocketdata(String str) {
        byte[] sendbuf = Packet8583Util.hexStringToByte(str);
        Mg8583RequestInfo mInfo = new Mg8583RequestInfo();
        mInfo.setServerIp(PayConst.SOCKET_HOST);
        mInfo.setServerPort(PayConst.SOCKET_PORT);
        mInfo.setTimeout(40000);
        mInfo.setSendBuf(sendbuf);
        String loginStr = null;
        try {
            Mg8583SocketParams socketParams = MgNew8583Client.request(mInfo);
            LogUtil.e(socketParams.getRecBuf() + "=========");
            loginStr = new ResolvePacket8583().resovePacket(socketParams.getRecBuf(), true);
            LogUtil.e(loginStr);
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (ResolvePacketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if the request or the parsing threw, because each exception is only printed.
        return loginStr;
    }

}
