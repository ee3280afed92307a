/*
 * Declares the card-reader operations the payment code relies on: connection setup, device
 * information, key loading and MAC calculation, PIN entry, firmware update, and a card-reading
 * flow whose outcome comes back through a TransferListener. DeviceControllerImpl implements it by
 * forwarding most calls to a driver object. init has to run before connect, which fails without
 * the stored connection parameters.
 */
package com.brareria.mpos.newland;

import android.content.Context;

import com.brareria.mpos.newland.listener.TransferListener;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.UpdateAppListener;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 刷卡器控制接口（对新大陆SDK的封装）
 */
public interface DeviceController {

    /**
     * Stores the context, the connection parameters and the listener that disConnect notifies;
     * nothing is opened until connect.
     */
    void init(Context context, String driverName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

    void connect() throws Exception;

    void disConnect();

    /** 未连接时抛出异常 */
    boolean isConnected();

    void reset();

    DeviceInfo getDeviceInfo();

    DeviceConnParams getDeviceConnParams();

    EmvModule getEmvModule();

    /**
     * trackType is passed to the driver unchanged; startTransfer uses 2 for swiped cards.
     */
    SwipResult getTrackText(int trackType);

    void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue);

    void loadMainKey(KekUsingType type, int index, byte[] key, byte[] checkValue);

    /**
     * Returns the PIN event directly; the overload below hands the same event to a listener
     * instead.
     */
    PinInputEvent startPininput(String acctHash, int maxLength, String showMsg);

    void startPininput(String acctHash, int maxLength, String showMsg, DeviceEventListener<PinInputEvent> listener);

    void updateFirmware(String path, UpdateAppListener listener);

    byte[] caculateMac(MacAlgorithm algorithm, byte[] data);

    /** 打开读卡器，按卡类型把事件交给 listener */
    void startTransfer(Context context, OpenCardType[] types, String showMsg, BigDecimal amt, long timeout,
                       TimeUnit unit, CardRule rule, TransferListener listener);
}
