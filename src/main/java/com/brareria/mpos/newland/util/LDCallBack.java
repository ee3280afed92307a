/*
 * Result or error text delivered when a scan finishes.
 */
package com.brareria.mpos.newland.util;

public interface LDCallBack {
    void handleSuccessScan(String result);
    void handleErrorScan(String errorInfo);

}
