// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.UpdateAppListener;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.util.concurrent.TimeUnit;

/**
 * The plain stand-in reader: connecting succeeds, the card presented is a test card (an IC card
 * unless {@link #presentedCard} says otherwise), PIN entry gives a fixed test PIN block, and the
 * MAC is the XOR of the 8-byte blocks (no key, no real cryptography).
 */
public class ME3xDriver implements Device {
    public static OpenCardType presentedCard = OpenCardType.ICCARD;
    private static final String TEST_CARD = "6200000000000000018";
    private final EmvModule emvModule = new EmvModule();
    private boolean alive;

    @Override
    public void connect(Context context, DeviceConnParams params) {
        alive = true;
    }

    @Override
    public void disconnect() {
        alive = false;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public void reset() {
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo("N7000000001");
    }

    @Override
    public EmvModule getEmvModule() {
        return emvModule;
    }

    @Override
    public OpenCardType openCardReader(String showMsg, OpenCardType[] types, long timeout, TimeUnit unit, CardRule rule) {
        for (OpenCardType type : types) {
            if (type == presentedCard) {
                return type;
            }
        }
        return null;
    }

    @Override
    public SwipResult getTrackText(int trackType) {
        return new SwipResult(new SwipResult.Account(TEST_CARD, "TESTHASH" + TEST_CARD.substring(TEST_CARD.length() - 4)),
                (TEST_CARD + "=30122010000000000").getBytes());
    }

    @Override
    public void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
        if (key == null || key.length == 0) {
            throw new DeviceRTException("工作密钥为空");
        }
    }

    @Override
    public void loadMainKey(KekUsingType type, int index, byte[] key, byte[] checkValue) {
        if (key == null || key.length == 0) {
            throw new DeviceRTException("主密钥为空");
        }
    }

    @Override
    public PinInputEvent startPininput(String acctHash, int maxLength, String showMsg) {
        return new PinInputEvent(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88});
    }

    @Override
    public byte[] calcMac(MacAlgorithm algorithm, byte[] data) {
        byte[] mac = new byte[8];
        for (int i = 0; i < data.length; i++) {
            mac[i % 8] ^= data[i];
        }
        return mac;
    }

    @Override
    public void updateApp(String path, UpdateAppListener listener) {
        listener.onDownloadStart(0);
        listener.onDownloadComplete();
    }
}
