/*
 * Callbacks for station balance lookups and withdrawal requests, each with a success and a failure
 * method.
 */
package com.bridanex.ztfbos.control;

import java.util.Map;

public interface CahsPackObserver {
    /**
     * 获取信息
     *
     * @param map
     */
    void onCashPackInfoSuccess(Map<String, String> map);

    void onCashPackInfoFailed(String erro);

    /**
     * 申请划款
     */
    void onSettlementSuccess(Map<String, String> map);

    void onSettlementFalied();

}
