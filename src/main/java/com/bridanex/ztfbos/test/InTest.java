/*
 * Test screen that posts fixed sample data to the server. The request button calls uploadBarcode,
 * which sends a two-item JSON array to the InsertInConsign endpoint. Both startRequest overloads
 * post a JSON body and show a wait dialog. The callback hides that dialog and shows the raw
 * response as a toast, so each request pairs one show with one hide. checkForecastID and
 * getDetails build key/value parameters for two other endpoints in the same way.
 */
package com.bridanex.ztfbos.test;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.MoLocalBean;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InTest extends BaseActivity  {

    @Override
    public void initView() {
        setContentView(R.layout.aty_test);
        // The activity itself is the listener; clicks are routed through the onClick switch below.
        findViewById(R.id.btn_request).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private void startRequest(String url,Map<String,String> params){
        //利用json做参数或返回值
        String json = MapUtils.toJson(params);
        StringCallback callback = new StringCallback(){

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                AppContext.showToastShort(response);
            }
        };
        showWaitDialog();
        // The reply arrives through the callback, which is where the wait dialog shown above gets
        // hidden.
        HttpUtil.post(url,json,callback);
    }

    private void startRequest(String url,String json){
        //利用json做参数或返回值
        StringCallback callback = new StringCallback(){

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                AppContext.showToastShort(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(url,json,callback);
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_request:
                uploadBarcode();
                break;
        }


    }

    private void checkForecastID(){
        // Initial capacity 16 is only a sizing hint; the map holds two entries.
        Map<String, String> params = new HashMap<>(16);
        params.put("NextStationID","025");
        params.put("ForecastID","888003025470001201608301307186");
        String url = ServerUrlUtil.getRandServer() + "/App_Oper_server/CheckForecastID";
        startRequest(url,params);
    }

    private void uploadBarcode(){
        JSONArray arrays = new JSONArray();
        JSONObject o1 = new JSONObject();
        try{
            o1.put("ForecastID","888003025470001201608301307186");
            o1.put("ConsignCode","888000001234");
            o1.put("StationID","025");
            o1.put("StationName","南京分拨中心");
            o1.put("UpStationID","888003");
            o1.put("UpStationName","示例站点1ZZZ");
            o1.put("OperType","0");
            o1.put("OperUserID","025");
            o1.put("OperUserName","南京分拨");
            o1.put("OperTime","2016-08-31 11:28:30");
            // SN is read from the app's stored properties, so its value depends on the device's
            // saved settings.
            o1.put("SN",AppContext.getInstance().getProperty("SN"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        arrays.put(o1);
        // The second record starts as a copy of the first, made from its parsed key/value map, so
        // o1 and o2 share every field except the two overwritten below.
        JSONObject o2 = new JSONObject(JSONUtils.parseKeyAndValueToMap(o1));
        try{
            o2.put("ConsignCode","888000001235");
            o2.put("OperTime","2016-08-29 11:28:42");
        }catch (JSONException e){
            e.printStackTrace();
        }
        arrays.put(o2);
        // The array is sent as text, using the String overload of startRequest.
        String json = arrays.toString();
        String url = ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertInConsign";
        startRequest(url,json);
    }

    private void getDetails(){
        Map<String, String> params = new HashMap<>(16);
        params.put("ConfigToCompID","888003025470001201608301307186");
        params.put("NextStationID","025");
        String url = ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDetailByForecastID";
        startRequest(url,params);
    }

}
