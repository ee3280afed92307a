/*
 * Fetches one page of charge-operation records for the current user's station, filtered by
 * operation type, time range and status. The rows go to a single OnGetRecordList listener. The
 * server's total is stored in the public total field before the listener runs, so it can be read
 * inside onOnGetRecordListSuccess.
 */
package com.bridanex.ztfbos.ui.control;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付记录Logic
 */

public class PayRecordLogic {

	/**
	 * Holds the total from the last response that parsed; it keeps its old value when parsing
	 * fails.
	 */
	public int total;
	private OnGetRecordList onGetRecordList;

	public void setOnGetRecordListLis(OnGetRecordList onGetRecordList) {
		this.onGetRecordList = onGetRecordList;
	}

	public interface OnGetRecordList {
		/** 获取数据 */
		void onOnGetRecordListSuccess(List<Map<String,String>> listData);

		/** 获取数据失败 */
		void onOnGetRecordListFalied(String error);

	}

	/**
	 * 获取数据 
	 * @param page  当前页数
	 * @param pageCount  每页条数
	 * @param operType  操作类型
	 * @param beginTime  开始时间
	 * @param EndTime  结束时间
	 * @param status  当前状态
	 */
	public void getOderList(int page, int pageCount, String operType, final String beginTime,
						   final String EndTime, int status) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Page", page);
			jsonObject.put("PageCount", pageCount);
			jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
			jsonObject.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
			jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
			jsonObject.put("OperType", operType);
			jsonObject.put("StartOperTime", beginTime);
			jsonObject.put("EndOperTime", EndTime);
			jsonObject.put("Status", status);
			
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.post(ServerUrlUtil.getRandServer()
				+ "/App_Recharge_BL_server/SelectPDA_ChargeOperList", content, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				// A map without a numeric total lands in the NumberFormatException branch, because
				// Integer.parseInt throws that for null too. This includes an empty map, where the
				// key is absent. Success is therefore reported only when total parses.
				if (map != null) {
					try {
						total = Integer
								.parseInt(map.get("total"));
					} catch (NumberFormatException e) {
						// Bad responses and network errors all report the same fixed message, so
						// the listener cannot tell them apart.
						if (onGetRecordList != null) {
							onGetRecordList.onOnGetRecordListFalied("系统错误");
						}
						return;
					}
					if (onGetRecordList != null) {
						onGetRecordList.onOnGetRecordListSuccess(JSONUtils
								.parseKeyAndValueToMapList(map
										.get("rows")));
					}
				} else {
					if (onGetRecordList != null) {
						onGetRecordList.onOnGetRecordListFalied("系统错误");
					}
				}

			}

			@Override
			public void onError(okhttp3.Call call, Exception e) {
				super.onError(call, e);
				if (onGetRecordList != null) {
					onGetRecordList.onOnGetRecordListFalied("系统错误");
				}
			}
		});
	}
}
