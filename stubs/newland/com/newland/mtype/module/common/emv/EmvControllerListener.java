// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
    void onEmvFinished(boolean isSuccess, EmvTransInfo info) throws Exception;

    void onError(EmvTransController controller, Exception e);

    void onFallback(EmvTransInfo info) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception;
}
