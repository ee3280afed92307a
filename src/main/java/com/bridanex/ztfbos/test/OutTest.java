/*
 * Test screen that sends fixed sample requests to the dispatch-center service and shows each raw
 * reply in a toast. A click on the request button sends the confirm-departure call. The other
 * builders fill either a string map or a JSON array with literal values. Map builders go through
 * the first startRequest, which converts the map to JSON, and array builders serialize their array
 * and use the second. Both overloads show the wait dialog before posting and hide it in
 * onResponse. initView also computes an MD5 digest and prints it to standard output.
 */
package com.bridanex.ztfbos.test;

import android.view.View;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout has one request button, and the activity itself is registered as its click listener,
 * so every request sent from this screen starts in onClick.
 */
public class OutTest extends BaseActivity {

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {
        // The layout must be set before findViewById runs; without it the lookup finds no button
        // and the setOnClickListener call fails.
        setContentView(R.layout.aty_test);
        findViewById(R.id.btn_request).setOnClickListener(this);


        // md5 declares Exception because the algorithm lookup and the charset conversion can
        // throw. A failure here only prints the stack trace, and the screen still opens.
        try {
            String md5 = makeMd5("", "");
            // print adds no newline, so the marker suffix helps pick the 32-character hex digest
            // out of standard output.
            System.out.print(md5+"@!@!@!@!@!@");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void initData() {

    }

    /**
     * Converts the map to JSON with MapUtils.toJson and posts it as the body. The wait dialog goes
     * up just before the post and is hidden in onResponse, so it stays visible until the server
     * answers.
     */
    private void startRequest(String url, Map<String, String> mapParams) {
        String genUri = MapUtils.toJson(mapParams);
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // The response text is shown exactly as received; nothing here parses or checks
                // it.
                AppContext.showToastShort(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(url, genUri, callback);
    }

    /**
     * Same flow as the map overload, for callers that already hold a JSON string, such as a
     * serialized array.
     */
    private void startRequest(String url,String json) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                AppContext.showToastShort(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(url, json, callback);
    }

    @Override
    public void onClick(View v) {
        // Only btn_request is handled; a click from any other view matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_request:
                confirmDeparture();
                break;
        }
    }



    /** 参数未使用，始终对固定的测试值计算摘要 */
    public static String makeMd5(String data,String partnerKey) throws Exception{
        // Hashes the concatenation of the two fixed literals and returns the uppercase hex string
        // built by md5 and byte2hex.
        String md5 = md5(""+"111111"+"ZTWL");
        return md5;
    }

    /**
     * Digests the UTF-8 bytes of source. An MD5 digest is 16 bytes, which byte2hex turns into 32
     * hex characters.
     */
    public static String md5(String source) throws Exception
    {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] byteArray = messageDigest.digest(source.getBytes("utf-8"));
        return byte2hex(byteArray);
    }

    /**
     * Turns each byte into two uppercase hex digits, in array order; an empty array gives an empty
     * string.
     */
    private static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (int n = 0; n < b.length; n++)
        {
            // Masking with 0xFF removes sign extension: byte -1 becomes 255 and prints as ff
            // rather than ffffffff.
            tmp = (Integer.toHexString(b[n] & 0XFF));
            // Values below 16 produce one digit, for example 10 gives a, so a leading 0 is added
            // to make 0A and keep every byte two characters wide.
            if (tmp.length() == 1)
            {
                sb.append("0");
            }
            sb.append(tmp.toUpperCase());
        }
        return sb.toString();
    }

    /** 查询始发出库任务 */
    private void checkOutTask() {
        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("StationID", "010");
        mapParams.put("TaskType", "始发出库");

        // The URL is built when the call is made, by appending the service path to the base
        // returned by getRandServer.
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/SelectTask", mapParams);
    }

    /** 生成批次号码 */
    private void genForecastId() {
        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("LineCode", "010022470006");
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/GetForecastID", mapParams);
    }

    /** 新增出库 */
    private void insertOutTask() {
        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("StationID", "010");
        mapParams.put("StationName", "北京分拨中心");
        mapParams.put("Operator", "100101");
        // The same batch number appears in getMainTaskId, the scan records and the deletion
        // bodies, so these samples all refer to one batch and should be changed together.
        mapParams.put("ForecastID", "010028201608261635022");
        mapParams.put("TaskType", "始发出库");
        mapParams.put("LineCode", "010028");
        mapParams.put("LineName", "北京分拨中心-成都分拨中心");
        mapParams.put("LineID", "36D9EABE-8A8D-4E56-9A73-655AA5B0815C");
        mapParams.put("TansportMode", "公路");
        mapParams.put("LineType", "干线");
        mapParams.put("NextStationID", "028");
        mapParams.put("NextStationName", "成都分拨中心");
        mapParams.put("IsAddTruck", "1");

        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/CreateTask", mapParams);

    }

    /** 按预报批次号查询始发出库任务 */
    private void getMainTaskId() {
        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("StationID", "010");
        // Uses the same endpoint as checkOutTask, narrowed by ForecastID to the batch that
        // insertOutTask creates.
        mapParams.put("ForecastID", "010028201608261635022");
        mapParams.put("TaskType", "始发出库");

        startRequest(ServerUrlUtil.getRandServer()
                + "/Task_server/SelectTask", mapParams);
    }

    /** 加入任务 */
    private void joinTask() {
        Map<String, String> mapParams = new HashMap<>(16);
        // TaskID 89 is also sent by updateCount and updateOver, which update the detail joined
        // here.
        mapParams.put("TaskID", "89");
        mapParams.put("StationID", "010");
        mapParams.put("Operator", "100101");
        mapParams.put("StationName", "北京分拨中心");
        // SN is read from the app properties when the request is built, so the request carries
        // this device's stored value.
        mapParams.put("SN", AppContext.getInstance().getProperty("SN"));

        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/InsertDetail", mapParams);

    }

    /** 始发出库扫码 */
    private void uploadBarcode() {
        // Two scan records go into one array, so a single call uploads both.
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only printed, and the record is still added with whatever
        // fields were set before the failure.
        try {

            jsonObject.put("ForecastID","010028201608261635022");
            jsonObject.put("ConsignCode","888000001234");
            jsonObject.put("StationID","010"); //出发站id
            jsonObject.put("StationName","北京分拨中心");//出发站名称
            jsonObject.put("EndStationID","028"); //目的站id
            jsonObject.put("EndStationName","成都分拨中心");//目的站名称
            jsonObject.put("LineID","36D9EABE-8A8D-4E56-9A73-655AA5B0815C");//线路ID
            jsonObject.put("LineCode","010028");//线路CODE
            jsonObject.put("LineName","北京分拨中心-成都分拨中心");//线路名称
            jsonObject.put("OperType","0");//0-正常 1-不正常
            jsonObject.put("OperUserID","100101");//操作人编号
            jsonObject.put("OperUserName","张三");//操作人名称
            jsonObject.put("OperTime","2016-08-29 11:28:03");
            jsonObject.put("IfDel","0");//是否删除
            jsonObject.put("SN", AppContext.getInstance().getProperty("SN"));
            jsonObject.put("SendGoodsType","干线");//货物类型：干线：干线提货 支线：支线提货
            jsonObject.put("IsAddTruck","1");//是否重新装车 0-否 1-是

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);


        // 复制第一条记录，只换单号和时间
        Map<String, String> item = JSONUtils.parseKeyAndValueToMap(jsonObject);
        // The map is taken after every field is set, so the second record also carries SN, IfDel
        // and the other fields.
        JSONObject jsonObject2 = new JSONObject(item);
        try {
            jsonObject2.put("ConsignCode","888000001235");
            jsonObject2.put("OperTime","2016-08-29 11:28:04");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject2);


        // toString gives compact JSON array text with two objects, which the string overload posts
        // without further encoding.
        String json = jsonArray.toString();
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/InsertSendOutGoods", json);

    }

    /** 扫码删除 */
    private void deleteBarcode() {
        // Posts to the same endpoint as uploadBarcode. The record differs only by IfDel 1 and the
        // extra IsPDA 2, and it targets consignment 888000001234.
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ForecastID","010028201608261635022");
            jsonObject.put("ConsignCode","888000001234");
            jsonObject.put("StationID","010"); //出发站id
            jsonObject.put("StationName","北京分拨中心");//出发站名称
            jsonObject.put("EndStationID","028"); //目的站id
            jsonObject.put("EndStationName","成都分拨中心");//目的站名称
            jsonObject.put("LineID","36D9EABE-8A8D-4E56-9A73-655AA5B0815C");//线路ID
            jsonObject.put("LineCode","010028");//线路CODE
            jsonObject.put("LineName","北京分拨中心-成都分拨中心");//线路名称
            jsonObject.put("OperType","0");//0-正常 1-不正常
            jsonObject.put("OperUserID","100101");//操作人编号
            jsonObject.put("OperUserName","张三");//操作人名称
            jsonObject.put("OperTime","2016-08-29 11:28:03");
            jsonObject.put("IfDel","1");//是否删除
            jsonObject.put("SN", AppContext.getInstance().getProperty("SN"));
            jsonObject.put("SendGoodsType","干线");//货物类型：干线：干线提货 支线：支线提货
            jsonObject.put("IsAddTruck","1");//是否重新装车 0-否 1-是
            jsonObject.put("IsPDA","2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);

        String json = jsonArray.toString();
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/InsertSendOutGoods", json);
    }

    /** 更新数量 */
    private void updateCount() {
        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("TaskID", "89");
        mapParams.put("StationID", "010");
        mapParams.put("SN", AppContext.getInstance().getProperty("SN"));
        mapParams.put("Upcount", "2");

        startRequest(ServerUrlUtil.getRandServer()
                + "/Task_server/UpdateDetail", mapParams);
    }

    /** 更新 完成 */
    private void updateOver() {
        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("TaskID", "89");
        mapParams.put("StationID", "010");
        mapParams.put("SN", AppContext.getInstance().getProperty("SN"));
        mapParams.put("TaskState", "1");//0未完成，1完成

        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/UpdateDetail", mapParams);
    }

    /** 检验预报批次号 */
    private void verifyForecastId() {
        Map<String, String> mapParams = new HashMap<>(16);
        // This batch number starts with the LineCode sent by genForecastId, followed by further
        // digits.
        mapParams.put("ForecastID", "010022470006160829001");
        mapParams.put("StartStationID", "022");
        mapParams.put("StartStationName", "天津分拨中心");


        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/CheckOutForecastID", mapParams);
    }

    // 配载功能
    /** 1.生成交接批次号 */
    private void genSendPrimId() {
        // The same id 888003 fills the user and station fields, and uploadSendBarcode reuses it
        // for sender, station and operator.
        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("UserID", "888003");
        mapParams.put("UserName", "示例商户");
        mapParams.put("StationID", "888003");
        mapParams.put("StationName", "示例商户1ZZZ");
        mapParams.put("SendUserName", "示例商户");


        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/GetSendPrimID", mapParams);
    }
    /** 2.开始扫码 */
    private void uploadSendBarcode() {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {

            // SendBillCode is a fixed literal; nothing returned by genSendPrimId is fed into it.
            jsonObject.put("SendBillCode","88800320160831134136049");
            jsonObject.put("ConsignCode","888000001234");
            jsonObject.put("SendUserID","888003");
            jsonObject.put("SendUserName","示例商户");
            jsonObject.put("StationID","888003");
            jsonObject.put("StationName","示例商户1ZZZ");
            jsonObject.put("OperUserID","888003");
            jsonObject.put("OperUserName","示例商户");
            jsonObject.put("OperTime","2016-08-30 14:09:03");
            jsonObject.put("SN", AppContext.getInstance().getProperty("SN"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);


        // 复制第一条记录，只换单号和时间
        Map<String, String> item = JSONUtils.parseKeyAndValueToMap(jsonObject);
        // As in uploadBarcode, the copy is made after all fields are set, so only the two keys
        // changed below differ between the records.
        JSONObject jsonObject2 = new JSONObject(item);
        try {
            jsonObject2.put("ConsignCode","888000001235");
            jsonObject2.put("OperTime","2016-08-29 14:10:22");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject2);


        String json = jsonArray.toString();
        // The two-record array goes to the delivery endpoint, not the outbound-scan endpoint used
        // by uploadBarcode.
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/InsertDeliveryGoods", json);

    }

    //其它

    /** 删除出库扫码记录 */
    private void deleteOut() {
        // The body is a one-element array keyed by batch, station and TaskId; this key is spelled
        // TaskId, unlike the TaskID used by the map requests.
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ForecastID","010028201608261635022");
            jsonObject.put("StationID","010");
            jsonObject.put("TaskId","1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);

        String json = jsonArray.toString();
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/DeleteSendOutGoods", json);
    }

    /** 更新PDA出库扫码记录 */
    private void recoverOut() {
        // Builds the same record as deleteOut; only the endpoint it posts to differs.
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ForecastID","010028201608261635022");
            jsonObject.put("StationID","010");
            jsonObject.put("TaskId","1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);

        String json = jsonArray.toString();
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/UpdatePDA_SendOutGoods", json);
    }

    /** 确认装车 */
    private void confirmLoad() {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {

            // This batch and route use a line through three stations, unlike the two-station
            // samples above.
            jsonObject.put("ForecastID","010020769201608301815214");
            jsonObject.put("LineCode","010020769");
            jsonObject.put("LineName","北京分拨中心-广州分拨中心-东莞分拨中心");
            jsonObject.put("OperType","0");
            jsonObject.put("TransType","1");//运输方式：1公路 2铁路 3直飞
            jsonObject.put("SendGoodsType","干线");
            jsonObject.put("IsAddTruck","0");
            jsonObject.put("EndStationID","769");
            jsonObject.put("EndStationName","东莞分拨中心");
            // QianFengCode and QianFengCodeFlag each hold two comma-separated entries, so their
            // counts match.
            jsonObject.put("QianFengCode","123457,F1234567");
            jsonObject.put("QianFengCodeFlag","0,1");//是否采用批次封签
            jsonObject.put("IsPDA","2");
            jsonObject.put("OperUserID","000111");//操作人编号
            jsonObject.put("OperUserName","王五");//操作人名称
            jsonObject.put("StationID","010");//出发站编号
            jsonObject.put("StationName","北京分拨中心");//出发站名称

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);

        String json = jsonArray.toString();
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/UpdateConfirmOut", json);
    }

    /** 确认发车 */
    private void confirmDeparture() {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {

            // Reached from onClick. It sends the same batch, route and end station as confirmLoad,
            // plus the vehicle code TransToolsCode.
            jsonObject.put("ForecastID","010020769201608301815214");
            jsonObject.put("LineCode","010020769");
            jsonObject.put("StationID","010");
            jsonObject.put("StationName","北京分拨中心");
            jsonObject.put("EndStationID","769");
            jsonObject.put("EndStationName","东莞分拨中心");
            jsonObject.put("TransToolsCode","010A12345");
            jsonObject.put("OperType","0");//0正常，1异常
            jsonObject.put("IfScan","1");//1手动，2PDA

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Even a single record is wrapped in an array, as in the other App_Oper_server bodies in
        // this class.
        jsonArray.put(jsonObject);

        String json = jsonArray.toString();
        startRequest(
                ServerUrlUtil.getRandServer()
                        + "/App_Oper_server/UpdateConfirmOutDepart", json);
    }

}
