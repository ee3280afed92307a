// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.emv;

import java.util.ArrayList;
import java.util.List;

public class EmvModule {
    private final List<AIDConfig> aids = new ArrayList<>();
    private final List<CAPublicKey> keys = new ArrayList<>();

    public boolean addAID(AIDConfig config) {
        return config != null && aids.add(config);
    }

    public boolean addCAPublicKey(byte[] rid, CAPublicKey key) {
        return rid != null && key != null && keys.add(key);
    }

    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(listener);
    }
}
