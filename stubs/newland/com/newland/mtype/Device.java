// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype;

import android.content.Context;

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

/** A reader as its driver (loaded by class name) offers it. */
public interface Device {
    void connect(Context context, DeviceConnParams params);

    void disconnect();

    boolean isAlive();

    void reset();

    DeviceInfo getDeviceInfo();

    EmvModule getEmvModule();

    /** Waits for a card; returns the kind presented, or null when the user cancels. */
    OpenCardType openCardReader(String showMsg, OpenCardType[] types, long timeout, TimeUnit unit, CardRule rule);

    SwipResult getTrackText(int trackType);

    void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue);

    void loadMainKey(KekUsingType type, int index, byte[] key, byte[] checkValue);

    PinInputEvent startPininput(String acctHash, int maxLength, String showMsg);

    byte[] calcMac(MacAlgorithm algorithm, byte[] data);

    void updateApp(String path, UpdateAppListener listener);
}
