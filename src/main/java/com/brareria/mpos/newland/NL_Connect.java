/*
 * Drives the card-reader device over Bluetooth. It is a process-wide singleton whose static
 * controller is created and connected by NLInit and then used by the card read, key loading, MAC
 * and reset calls. Card reads hand their result to an NLTransferListener, which reports back
 * through EMVCallBack. Failures are reported as a readParam serialized to JSON with statu "ERROR".
 * Key loading and AID/RID setup are also routed through a short-lived NLTransferListener and
 * report success as a boolean.
 */
package com.brareria.mpos.newland;

import android.content.Context;

import com.google.gson.Gson;
import com.brareria.mpos.newland.listener.NLTransferListener;
import com.brareria.mpos.newland.util.CommonUtil;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.MacUtil;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * connect to device newlandPay me30
 */
public class NL_Connect extends AbstractConnect {

    private static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static NL_Connect instance;

    /**
     * Static and shared, it stays set until close nulls it, and every device method after NLInit
     * depends on it being non-null.
     */
    private static DeviceController controller;

    private DecimalFormat df = new DecimalFormat("#0.00");
    private Gson gson = new Gson();

    private Context context;

    public interface EMVCallBack {
        public void emv_Success(String str);

        public void emv_Error(String str);
    }

    private NL_Connect(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; the context passed on later calls is ignored.
     */
    public static NL_Connect getInstance(Context context) {
        if (null == instance) {
            instance = new NL_Connect(context);
        }
        return instance;
    }


    @Override
    public void initController() {

    }

    /**
     * An existing controller is reused as is, so deviceName only matters on the first call or
     * after close. If connecting throws, one more connect is tried: for example, a first attempt
     * that fails and a retry that works still gives "SUCCESS", while two failures give "ERROR".
     */
    public String NLInit(String deviceName) {
        Me3xDeviceDriver deviceDriver = new Me3xDeviceDriver(context);
        if (null == controller) {
            controller = deviceDriver.initMe3xDeviceController(ME3X_DRIVER_NAME, new BlueToothV100ConnParams(deviceName));
        }
        try {
            if (!controller.isConnected()) {
                controller.connect();
            }
            return "SUCCESS";
        } catch (Exception e) {
            try {
                controller.connect();
                return "SUCCESS";
            } catch (Exception e1) {
                e1.printStackTrace();
                return "ERROR";
            }
        }
    }

    /**
     * Nulling the controller makes the next NLInit build a new one, possibly for a different
     * device name.
     */
    public void close() {
        if (controller != null) {
            controller.disConnect();
            controller = null;
        }
    }

    /**
     * Needs a controller from a successful NLInit; getController returns null before that.
     */
    public String getNLSN() {
        return getController().getDeviceInfo().getSN();
    }

    /**
     * The amount string is converted with formatFenToYuan, both for the prompt shown on the device
     * and for the BigDecimal passed to startTransfer. Swipe, contact IC and contactless cards are
     * all accepted, and the timeout is in seconds. The read result arrives later through the
     * listener, which is given the callback.
     */
    public void readcard(String money, int timeout, readParam param, EMVCallBack callBack) {
        BigDecimal pay = new BigDecimal(CommonUtil.formatFenToYuan(money));

        try {
            controller.startTransfer(context,
                    new OpenCardType[]{OpenCardType.SWIPER, OpenCardType.ICCARD, OpenCardType.NCCARD},
                    "金额:" + CommonUtil.formatFenToYuan(money) + "\n请刷卡或者插入IC卡",
                    pay, (long) timeout, TimeUnit.SECONDS, CardRule.ALLOW_LOWER, new NLTransferListener(this, param, context, callBack));
        } catch (Exception e) {
            // Every exception type gives the same outcome: statu is set to "ERROR" and the
            // still-empty param is sent to emv_Error as JSON.
            if (e instanceof ProcessTimeoutException) {
                param.statu = "ERROR";
                callBack.emv_Error(gson.toJson(param, readParam.class));
            } else if (e instanceof DeviceRTException) {
                param.statu = "ERROR";
                callBack.emv_Error(gson.toJson(param, readParam.class));
            } else {
                param.statu = "ERROR";
                callBack.emv_Error(gson.toJson(param, readParam.class));
            }
        }
    }

    /**
     * 加载密钥（工作密钥）
     */
    public boolean loadKey(String pinkey, String pinEckey, String mackey, String macEckey, readParam param) {
        // No callback is given because key loading is synchronous; any exception from the listener
        // gives false.
        NLTransferListener listener = new NLTransferListener(this, param, context, null);
        try {
            listener.loadMacAndPin(pinkey, pinEckey, mackey, macEckey);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 加载主密钥
     */
    public boolean loadMainKey(String tmk, String mainKeyInfo, readParam param) {
        NLTransferListener listener = new NLTransferListener(this, param, context, null);
        try {
            LogUtil.e("NL_CONNECT", "params received");
            // The server's key is transformed with MacUtil.DES_3_32 under a fixed hex constant
            // before it is written to the device; the mainKeyInfo argument is passed along
            // unchanged.
            String principalKey = MacUtil.DES_3_32(tmk, "31313131313131313131313131313131", 0);
            LogUtil.e("NL_CONNECT", "params des encrypted");
            listener.loadMainKey(principalKey, mainKeyInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * A non-static inner class, so callers create it with connect.new readParam(). Its fields are
     * filled by the card read, and NL_Service turns it back from JSON to check statu.
     */
    public class readParam {
        //状态默认为空，异常赋值ERROR
        public String cardno = "";
        public String secondTrackData = "";
        public String cardpin = "";
        public String cardtype = "";

        public String icCard55Data = "";
        public String icCardSerialNumber = "";
        public String reset55Date = "";

        public String statu = "";
    }


    /**
     * Unlike close, this keeps the controller reference, so isControllerAlive still returns true
     * afterwards.
     */
    @Override
    public void disconnect() {
        controller.disConnect();
    }


    @Override
    public boolean isControllerAlive() {
        return controller != null ? true : false;
    }

    @Override
    public DeviceController getController() {
        return controller;
    }

    //使用先决条件为getController不为空
    @Override
    public void connectDevice() {
        // Any connect failure is rethrown unchecked, unlike NLInit, which turns it into an "ERROR"
        // string.
        try {
            controller.connect();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void cancle() {
        if (controller != null) {
            // Resetting the controller is how a pending card read is cancelled; nothing happens
            // when no controller exists.
            controller.reset();
        }
    }

    /**
     * Returns true only if both initAID and then initRID complete without throwing; the listener
     * gets no readParam or callback because neither step uses them.
     */
    public boolean addAidAndRid() {
        NLTransferListener listener = new NLTransferListener(this, null, context, null);
        try {
            listener.initAID();
            listener.initRID();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String calculateMac(String tradeData) {
        // The hex input is turned into bytes, the device computes an X9.9 MAC over them, and the
        // MAC is returned as a hex string; NL_Service puts this value in the "mac" field of each
        // request.
        byte[] macData = controller.caculateMac(MacAlgorithm.MAC_X99, ISOUtils.hex2byte(tradeData));
        return ISOUtils.hexString(macData);
    }
}
