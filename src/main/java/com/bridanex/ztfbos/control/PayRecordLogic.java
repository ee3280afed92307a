/*
 * Fetches one page of charge-operation records for the current user's station, filtered by
 * operation type, time range and status. The parsed rows go to a single listener. The response's
 * total count is kept in the public total field for paging. The listener is read when the response
 * arrives, not when the request is sent, and every failure path reports the same "系统错误" message.
 */
package com.bridanex.ztfbos.control;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordLogic {
	public int total;
	private OnGetRecordList onGetRecordList;
	
	public void setOnGetRecordListLis(OnGetRecordList onGetRecordListLis){
		onGetRecordList = onGetRecordListLis;
	}
	
	/**
	 * Page and PageCount are sent as given. StationID and OperStationID both come from the current
	 * user's station, and status is sent as a number.
	 */
	public void getOderList(final int page,int pageCount,String operType,String beginTime,String EndTime,int status){
		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("Page", page);
			obj.put("PageCount", pageCount);
			obj.put("OperStationID",AppContext.getInstance().getUserInfo().getStationID());
			obj.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
			obj.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
			obj.put("OperType", operType);
			obj.put("StartOperTime", beginTime);
			obj.put("EndOperTime", EndTime);
			obj.put("Status", status);
			params = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Recharge_BL_server/SelectPDA_ChargeOperList", params, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				// Only a null parse result counts as failure here. An empty map fails at the total
				// check below, because Integer.parseInt(null) throws NumberFormatException.
				if(map == null){
					if(onGetRecordList != null)
						onGetRecordList.onOnGetRecordListFalied("系统错误");
				}else{
					// The response must carry a numeric "total"; otherwise the listener is told
					// it failed. This is set even when no listener is registered.
					try {
						total = Integer.parseInt(map.get("total"));
					} catch (NumberFormatException e) {
						if(onGetRecordList != null)
							onGetRecordList.onOnGetRecordListFalied("系统错误");
						return;
					}
					// total is already updated when the listener runs, so it can read the new
					// count. Rows come from parsing the "rows" value as a list of maps.
					if(onGetRecordList != null)
						onGetRecordList.onOnGetRecordListSuccess(JSONUtils.parseKeyAndValueToMapList(map.get("rows")));
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				if(onGetRecordList != null)
					onGetRecordList.onOnGetRecordListFalied("系统错误");
			}
		});
	}
	
	public interface OnGetRecordList{
		public void onOnGetRecordListSuccess(List<Map<String, String>> list);
		public void onOnGetRecordListFalied(String msg);
	}
}
