/*
 * Station cash-balance and withdrawal requests, shared through one instance obtained from
 * Singlton. getInfo and settleMoney post the logged-in user's station details to the recharge
 * server and parse the reply into a map. The result goes to every observer from getObservers
 * through the four on… methods. A null or empty parsed map and a transport error both count as
 * failure.
 */
package com.bridanex.ztfbos.control;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseAppLogic;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.Singlton;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPackLogic extends BaseAppLogic<CahsPackObserver> {

    public static CashPackLogic getInstance() {
        return Singlton.getInstance(CashPackLogic.class);
    }
    /**
     * 申请划款
     *
     * @param money
     */
    public void settleMoney(final Double money) {
        // The Double becomes its string form, for example 12.5 becomes "12.5" and null becomes
        // "null"; the string overload does the work.
        settleMoney(money + "");
    }

    /**
     * 申请划款
     *
     * @param money
     */
    public void settleMoney(final String money) {
        // Reads station id, station name, user name and user id from the current user info; a JSON
        // failure leaves the body empty.
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("stationID", AppContext.getInstance().getUserInfo().getStationID());
            json.put("stationname", AppContext.getInstance().getUserInfo().getStationName());
            json.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
            json.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
            json.put("CashWithdrawalAmount", money);

            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/ClearingAccountWithdrawal", jsonStr,  new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (null == map || map.size() == 0) {
                    onSettlementFalied("服务错误");
                } else {
                    // The sent amount is written into the reply map, replacing any server value
                    // under that key, so observers see the amount that was requested.
                    map.put("CashWithdrawalAmount", money);
                    onSettlementSuccess(map);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                onSettlementFalied("服务错误");
            }
        });
    }

    /**
     * 获取信息
     */
    public void getInfo() {
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("stationID", AppContext.getInstance().getUserInfo().getStationID());
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the station id is sent for the balance lookup.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/SelectFN_StationBalanceInformation", jsonStr,  new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (null == map || map.size() == 0) {
                    onCashPackInfoFailed("服务错误");
                } else {
                    onCashPackInfoSuccess(map);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                onCashPackInfoFailed("服务错误");
            }
        });

    }

    public void onCashPackInfoSuccess(Map<String, String> map) {
        for (CahsPackObserver bpo : getObservers()) {
            bpo.onCashPackInfoSuccess(map);
        }
    }

    public void onCashPackInfoFailed(String erro) {
        for (CahsPackObserver bpo : getObservers()) {
            bpo.onCashPackInfoFailed(erro);
        }
    }

    public void onSettlementSuccess(Map<String, String> map) {
        for (CahsPackObserver bpo : getObservers()) {
            bpo.onSettlementSuccess(map);
        }
    }

    /**
     * The observer method takes no argument, so erro is not passed on.
     */
    public void onSettlementFalied(String erro) {
        for (CahsPackObserver bpo : getObservers()) {
            bpo.onSettlementFalied();
        }
    }
}
