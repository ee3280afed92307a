/*
 * Receives CashPackLogic's balance-query and withdrawal outcomes; a settlement failure carries no
 * message.
 */
package com.bridanex.ztfbos.ui.control;

import java.util.Map;

public interface CahsPackObserver {

    public void onCashPackInfoSuccess(Map<String, String> map);
    public void onCashPackInfoFailed(String erro);
    public void onSettlementSuccess(Map<String, String> map);
    public void onSettlementFalied();
}
