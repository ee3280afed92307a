// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/** Runs one EMV flow on the stand-in test card: it goes straight to the online request. */
public class EmvTransController {
    private final EmvControllerListener listener;
    private boolean cancelled;

    public EmvTransController(EmvControllerListener listener) {
        this.listener = listener;
    }

    public void startEmv(BigDecimal amount) {
        EmvTransInfo info = EmvTransInfo.testCard(amount);
        try {
            listener.onRequestOnline(this, info);
            if (!cancelled) {
                listener.onEmvFinished(true, info);
            }
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    /** Contactless (QPBOC): the result comes back at once. */
    public EmvTransInfo startQPBOC(BigDecimal amount) {
        return EmvTransInfo.testCard(amount);
    }

    public void cancelEmv() {
        cancelled = true;
    }
}
