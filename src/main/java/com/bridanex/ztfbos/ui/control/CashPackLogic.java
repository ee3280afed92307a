/*
 * Sends a station's balance query and cash-withdrawal request, then forwards each result to every
 * observer returned by getObservers. Both requests take the station and operator data of the
 * logged-in user in AppContext and are posted to a server picked by getRandServer. Each response
 * is parsed into a key-value map. A non-empty map counts as success; an empty or null map, or a
 * transport error, is reported as failure with a fixed service-error text. The instance is
 * obtained through Singlton.getInstance.
 */
package com.bridanex.ztfbos.ui.control;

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

public class CashPackLogic extends BaseAppLogic<CahsPackObserver>{
    public static CashPackLogic getInstance(){
        return Singlton.getInstance(CashPackLogic.class);
    }

    /**
     * String concatenation converts the Double, so 50.0 is sent as "50.0" and a null Double as
     * "null".
     */
    public void settleMoney(Double money) {
        settleMoney(""+money);
    }
    public void settleMoney(final String money) {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // A logged-in user is needed here, because the station and operator fields all come
            // from getUserInfo.
            jsonObject.put("stationID", AppContext.getInstance().getUserInfo().getStationID());
            jsonObject.put("stationname", AppContext.getInstance().getUserInfo().getStationName());
            jsonObject.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
            jsonObject.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
            // The amount is sent exactly as the string it was given, without parsing or
            // validation.
            jsonObject.put("CashWithdrawalAmount", money);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/ClearingAccountWithdrawal",
                jsonString, new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Map<String, String> map=JSONUtils.parseKeyAndValueToMap(response);
                        // Success needs a non-empty parsed map. The requested amount is then put
                        // into it, replacing any server value under that key, so observers see
                        // what was asked for.
                        if(map!=null&&map.size()!=0){
                            map.put("CashWithdrawalAmount",money);
                            onSettlementSuccess(map);
                        }else{
                            onSettlementFalied("服务错误");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Transport errors are reported the same way as an empty response.
                        onSettlementFalied("服务错误");
                    }
                });
    }
    public void getInfo() {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The balance query sends only the station id.
            jsonObject.put("stationID", AppContext.getInstance().getUserInfo().getStationID());
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/SelectFN_StationBalanceInformation",
                jsonString, new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);

                        Map<String, String> map=JSONUtils.parseKeyAndValueToMap(response);
                        if(map!=null&&map.size()!=0){
                            onCashPackInfoSuccess(map);
                        }else{
                            onCashPackInfoFailed("服务错误");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        onCashPackInfoFailed("服务错误");
                    }
                });
    }

    /**
     * Each relay method walks getObservers in order and forwards the call with its argument
     * unchanged.
     */
    public void onCashPackInfoSuccess(Map<String, String> map) {
        for (CahsPackObserver cahsPackObserver:getObservers()){
            cahsPackObserver.onCashPackInfoSuccess(map);
        }
    }public void onCashPackInfoFailed(String erro) {
        for (CahsPackObserver cahsPackObserver:getObservers()){
            cahsPackObserver.onCashPackInfoFailed(erro);
        }
    }


    public void onSettlementSuccess(Map<String, String> map) {
        for (CahsPackObserver cahsPackObserver:getObservers()){
            cahsPackObserver.onSettlementSuccess(map);
        }
    }
    /**
     * The error text is accepted but dropped, because the observer's settlement-failure callback
     * takes no argument.
     */
    public void onSettlementFalied(String erro) {
        for (CahsPackObserver cahsPackObserver:getObservers()){
            cahsPackObserver.onSettlementFalied();
        }
    }

}
