/*
 * Wraps one device driver, created by reflection from a class name, behind DeviceController. A
 * single process-wide instance holds the driver together with the context, connection parameters
 * and close listener set by init. connect uses these values, and disConnect clears the connected
 * flag and notifies the listener. Most other methods forward straight to the driver. startTransfer
 * opens the card reader and acts on the card type it reports: it reads magnetic track data, starts
 * a contact EMV flow or runs a contactless one, and sends each result to the TransferListener.
 */
package com.brareria.mpos.newland;

import android.content.Context;

import com.brareria.mpos.newland.listener.TransferListener;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.UpdateAppListener;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 刷卡器控制实现：按驱动类名加载设备驱动
 */
public class DeviceControllerImpl implements DeviceController {

    /**
     * Shared instance, created on the first getInstance call and kept for the rest of the process.
     */
    private static DeviceControllerImpl instance;
    private final Device device;
    private Context context;
    private DeviceConnParams params;
    /**
     * Notified from disConnect; may be null, in which case no event is sent.
     */
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    /**
     * Set from device.isAlive() after connect and cleared by disConnect; isConnected reads only
     * this flag, not the live device state.
     */
    private boolean connected;

    /**
     * The driver class must have an accessible no-argument constructor and implement Device. A
     * missing class, a failed construction or a wrong type each surfaces as a DeviceRTException
     * naming the driver.
     */
    private DeviceControllerImpl(String driverName) {
        try {
            device = (Device) Class.forName(driverName).newInstance();
        } catch (Exception e) {
            throw new DeviceRTException("加载驱动失败: " + driverName);
        }
    }

    /**
     * Synchronized so two threads cannot both create an instance. driverName only matters on the
     * first call; later calls return the existing object whatever name they pass.
     */
    public static synchronized DeviceController getInstance(String driverName) {
        if (instance == null) {
            instance = new DeviceControllerImpl(driverName);
        }
        return instance;
    }

    @Override
    public void init(Context context, String driverName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        this.context = context;
        this.params = params;
        this.closeListener = listener;
    }

    @Override
    public void connect() throws Exception {
        // Guards against connect before init, when there are no parameters to connect with.
        if (params == null) {
            throw new DeviceRTException("设备未初始化");
        }
        device.connect(context, params);
        // Records whether the driver reports the link alive, so a connect that returns without
        // error can still leave this false.
        connected = device.isAlive();
    }

    @Override
    public void disConnect() {
        device.disconnect();
        connected = false;
        // The close event is sent after the flag is cleared, so a listener that calls isConnected
        // sees the disconnected state and gets the exception.
        if (closeListener != null) {
            closeListener.onEvent(new ConnectionCloseEvent(true), closeListener.getUIHandler());
        }
    }

    @Override
    public boolean isConnected() {
        // Never returns false: a disconnected device is reported by the exception, so callers test
        // it with try/catch.
        if (!connected) {
            throw new DeviceRTException("设备未连接");
        }
        return true;
    }

    @Override
    public void reset() {
        device.reset();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return device.getDeviceInfo();
    }

    @Override
    public DeviceConnParams getDeviceConnParams() {
        return params;
    }

    @Override
    public EmvModule getEmvModule() {
        return device.getEmvModule();
    }

    @Override
    public SwipResult getTrackText(int trackType) {
        return device.getTrackText(trackType);
    }

    @Override
    public void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
        device.updateWorkingKey(type, key, checkValue);
    }

    @Override
    public void loadMainKey(KekUsingType type, int index, byte[] key, byte[] checkValue) {
        device.loadMainKey(type, index, key, checkValue);
    }

    @Override
    public PinInputEvent startPininput(String acctHash, int maxLength, String showMsg) {
        return device.startPininput(acctHash, maxLength, showMsg);
    }

    @Override
    public void startPininput(String acctHash, int maxLength, String showMsg, DeviceEventListener<PinInputEvent> listener) {
        // Runs the same driver call as the returning overload on the caller's thread, then passes
        // the event and the listener's own UI handler to onEvent.
        listener.onEvent(device.startPininput(acctHash, maxLength, showMsg), listener.getUIHandler());
    }

    @Override
    public void updateFirmware(String path, UpdateAppListener listener) {
        device.updateApp(path, listener);
    }

    @Override
    public byte[] caculateMac(MacAlgorithm algorithm, byte[] data) {
        return device.calcMac(algorithm, data);
    }

    @Override
    public void startTransfer(Context context, OpenCardType[] types, String showMsg, BigDecimal amt, long timeout,
                              TimeUnit unit, CardRule rule, TransferListener listener) {
        // The amount is stored on the application singleton before the reader opens, so it is set
        // even when the read is canceled or times out.
        BrareriaApplicaction.getInstance().setAmt(amt);
        OpenCardType type = device.openCardReader(showMsg, types, timeout, unit, rule);
        // A null card type from the driver means the reader closed without a card; the listener is
        // told and nothing else runs.
        if (type == null) {
            listener.onOpenCardreaderCanceled();
            return;
        }
        switch (type) {
            case SWIPER:
                // Track type 2 is read and kept on the application singleton next to the amount,
                // then passed on with the amount and 0.
                SwipResult result = device.getTrackText(2);
                BrareriaApplicaction.getInstance().setSwipResult(result);
                listener.onSwipMagneticCard(result, amt, 0);
                break;
            case ICCARD:
                // For a contact card the listener also serves as the EMV controller's listener, so
                // the rest of the EMV flow reports to it rather than returning here.
                device.getEmvModule().getEmvTransController(listener).startEmv(amt);
                break;
            case NCCARD:
                EmvTransController controller = device.getEmvModule().getEmvTransController(listener);
                // Contactless cards run a QPBOC flow whose result comes back from this call and is
                // handed to onQpbocFinished.
                listener.onQpbocFinished(controller.startQPBOC(amt));
                break;
            // Any other card type is treated as a read timeout.
            default:
                throw new ProcessTimeoutException("读卡超时");
        }
    }
}
