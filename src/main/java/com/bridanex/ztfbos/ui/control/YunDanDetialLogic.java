/*
 * Looks up a waybill by consign id, asking the server for a single row, and on a hit opens
 * YunDanDetialActivity with that row as the "map" extra. If the context is a BaseActivity, its
 * wait dialog is hidden whether the request succeeds or fails. An empty result shows a toast,
 * while a network error shows nothing.
 */
package com.bridanex.ztfbos.ui.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.repentrust.YunDanDetialActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 跳转到运单详情页 */

public class YunDanDetialLogic {

	/**
	 * 跳转
	 * 
	 * @param consignID
	 *            货运单号
	 */
	public static void skipDetial(final Context context, String consignID) {
		String content = "";
		try {
			JSONObject mJson = new JSONObject();

			mJson.put("page", 1);
			mJson.put("pagecount", 1);
			mJson.put("CurStationID", "000000");
			// Ids longer than 12 characters lose their last three, so a 15-character id is sent as
			// its first 12. Ids of 12 or fewer characters, and null or empty ids, are sent
			// unchanged.
			mJson.put("ConsignID", (!TextUtils.isEmpty(consignID) && consignID.length() > 12) ? consignID.substring(0,
					consignID.length() - 3) : consignID);

			content = mJson.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SearchInFoPage", content,
				new StringCallback() {
					@Override
					public void onResponse(String response) {
						// 取消进度框
						if (context instanceof BaseActivity) {
							((BaseActivity) context).hideWaitDialog();
						}
						// 根据面单号获取货物详情，找到则跳转
						Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
						if (map == null || map.size() == 0) {
							AppContext.showToast("没有查到相关信息");
							return;
						} else {

							ArrayList<Map<String, String>> singRow = JSONUtils.parseKeyAndValueToMapList(map
									.get("rows"));
							if (singRow == null || singRow.size() == 0) {
								AppContext.showToast("没有查到相关信息");
								return;
							} else {
								// 获取数据成功 执行跳转
								Intent intent = new Intent(context, YunDanDetialActivity.class);
								// Only the first row is passed, and the cast requires the parsed
								// row to be a HashMap at runtime, or it throws ClassCastException.
								intent.putExtra("map", (HashMap) singRow.get(0));
								context.startActivity(intent);
							}

						}
					}

					// An error only hides the dialog; no toast or navigation follows.
					@Override
					public void onError(okhttp3.Call call, Exception e) {
						super.onError(call, e);
						// 取消进度框
						if (context instanceof BaseActivity) {
							((BaseActivity) context).hideWaitDialog();
						}
					}
				});
	}

}
