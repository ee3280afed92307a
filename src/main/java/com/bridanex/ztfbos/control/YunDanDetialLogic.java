/*
 * Looks up a waybill by ID. It opens YunDanDetailActivity with the first matching row as a HashMap
 * extra, or shows a toast when nothing matches. The request asks for a single row at the fixed
 * station "000000". When the context is a BaseActivity, its wait dialog is hidden on both success
 * and error.
 */
package com.bridanex.ztfbos.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运单详情跳转逻辑
 */
public class YunDanDetialLogic {
	public static void skipDetial(final Context context,String consignID){
		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("page", 1);
			obj.put("pagecount",1);
			obj.put("CurStationID", "000000");
			// IDs longer than 12 characters lose their last three, so a 15-character ID is sent as
			// its first 12. Shorter, empty or null IDs are sent unchanged.
			obj.put("ConsignID", !TextUtils.isEmpty(consignID)&&consignID.length()>12?consignID.substring(0,consignID.length() - 3):consignID);
			params = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Waybill_server/SearchInFoPage", params, new StringCallback() {
			@Override
			public void onResponse(String response) {
				if(context instanceof BaseActivity){
					((BaseActivity)context).hideWaitDialog();
				}
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				if(map == null || map.size() == 0){
					AppContext.showToast("没有查到相关信息");
				}else{
					ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
					if(list == null || list.size() == 0){
						AppContext.showToast("没有查到相关信息");
					}else{
						Intent intent = new Intent(context, YunDanDetailActivity.class);// YunDanDetailActivity
						// putExtra needs a Serializable value, so the row map is cast to HashMap.
						// The cast only succeeds if the parsed row really is a HashMap.
						intent.putExtra("map", (HashMap)list.get(0));
						context.startActivity(intent);
					}
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				// A network error only hides the dialog; no toast is shown.
				super.onError(call, e);
				if(context instanceof BaseActivity){
					((BaseActivity)context).hideWaitDialog();
				}
			}
		});
	}
}
