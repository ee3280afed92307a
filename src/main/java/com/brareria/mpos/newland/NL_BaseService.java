/*
 * Base class for the card-terminal payment services: it holds the shared NL_Connect and forwards
 * device calls to it, such as connecting, reading the serial number, reading cards, computing MACs
 * and cancelling a read. loadMainKey fetches the terminal's main key from the server by serial
 * number and writes it into the device. loadWorkKey and getcardInfo are protected steps that
 * subclasses combine inside consume. initDevice must have succeeded first, because every other
 * device call goes to the controller it creates.
 */
package com.brareria.mpos.newland;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.ServiceConst;
import com.brareria.mpos.newland.web.AfterConsume;
import com.brareria.mpos.newland.web.BaseService;

import java.util.Map;

import org.json.JSONObject;

/**
 * base service for new land
 */
public abstract class NL_BaseService extends ServiceConst {

    private final String INITIALIZE_FAIL = "终端初始化失败";
    private final String INITIALIZE_SUCCESS = "终端初始化成功";

    protected Gson gson = new Gson();
    private final String TAG = NL_BaseService.class.getSimpleName();

    protected NL_Connect connect;
    protected Context context;


    /**
     * Every service gets the same NL_Connect instance, so a device connected or keyed through one
     * service is the same device seen by the others.
     */
    public NL_BaseService(Context context) {
        this.context = context;
        connect = NL_Connect.getInstance(context);
    }

    /*
     * 执行初始化
     * */
    public String initDevice(String deviceName) {
        // Returns NL_Connect.NLInit's "SUCCESS" or "ERROR" string; until it returns "SUCCESS",
        // getDeviceSN and the card and key calls have no controller to work on.
        return connect.NLInit(deviceName);
    }


    /*
     *
     * 关闭设备
     * */
    public void close() {
        connect.close();
    }


    public String getDeviceSN() {
        return connect.getNLSN();
    }


    /**
     * 获取磁卡信息
     */
    protected void getcardInfo(String money, int timeout, NL_Connect.EMVCallBack callBack) {
        // A new readParam is made for each read, so its fields start empty and statu is "ERROR"
        // only if this particular read failed.
        NL_Connect.readParam param = connect.new readParam();
        connect.readcard(money, timeout, param, callBack);
    }

    /**
     * 加载工作密钥
     */
    protected boolean loadWorkKey(String pinkey, String pinEckey, String mackey, String macEckey) {
        NL_Connect.readParam param = connect.new readParam();
        boolean isSuccess = connect.loadKey(pinkey, pinEckey, mackey, macEckey, param);
        return isSuccess;
    }

    /**
     * 加载主密钥，从服务器上获取最新主密钥
     */
    public void loadMainKey(final AfterConsume callBack) {

        BaseService baseService = new BaseService(context);
        // The device serial number identifies the terminal to the server. The reply is parsed as a
        // JSON object whose "tmk" field is written into the device. Any parse or load exception
        // ends in the same failure message as a failed load.
        baseService.getMasterKey(getDeviceSN(), new BaseService.CallBack() {
            @Override
            public void callbackSuccess(String arg0) {
                try {
                    JSONObject json = new JSONObject(arg0);
                    String tmk = json.optString("tmk", "");
                    LogUtil.e(TAG, "tmk received: " + !TextUtils.isEmpty(tmk));
                    // optString falls back to an empty string, so a missing or empty "tmk" fails
                    // here before the device is touched.
                    if (TextUtils.isEmpty(tmk)) {
                        callBack.consumeFail(INITIALIZE_FAIL);
                        return;
                    }
                    boolean eq = false;
                    //参数
                    NL_Connect.readParam param = connect.new readParam();
                    eq = connect.loadMainKey(tmk, "", param);
                    if (eq) {
                        callBack.consumeSuccess(INITIALIZE_SUCCESS);
                    } else {
                        callBack.consumeFail(INITIALIZE_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.consumeFail(INITIALIZE_FAIL);
                }
            }

            @Override
            public void callbackError(String arg0) {
                // Server error text goes to the caller unchanged.
                callBack.consumeFail(arg0);
            }
        });
    }

    /**
     * 计算mac
     */
    public String calculateMac(String tradeData) {

        return connect.calculateMac(tradeData);
    }

    /**
     * 取消读卡
     */
    public void cancel() {
        connect.cancle();
    }

    public boolean addIC() {
        return connect.addAidAndRid();
    }


    public abstract void consume(int actiontype, Map<String, Object> userinfo,
                                 String mongy, String cardId, String exist_transaction_code, int mposTimeout, String exist_transaction_id,
                                 int paymenttypeid, AfterConsume callback);
}
