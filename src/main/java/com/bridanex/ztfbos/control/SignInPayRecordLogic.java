/*
 * Loads pages of sign-in payment records for the current user's station and keeps paging counters.
 * currentCount is the number of rows received so far and total is the server's overall count. Page
 * 1 resets currentCount and later pages add to it, so a page fetched twice is counted twice. A
 * response is handled only while a listener is registered. Otherwise the counters stay unchanged.
 */
package com.bridanex.ztfbos.control;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInPayRecordLogic {
	public int currentCount = 0;
	public int total = 0;
	private OnGetSignInRecord listener;
	public void setOnGetSignInRecordListener(OnGetSignInRecord listener){
		this.listener = listener;
	}
	public void getSignInPayRecordList(final int page,int pagecount){
		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
			obj.put("pagecount", pagecount);
			obj.put("page", page);
			params = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_GoodsSignIn_server/SelectApp_PDA_SignInDetailPage", params, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				if(listener != null){
					Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
					if(map == null || map.size() == 0){
						if(listener != null)
							listener.onFalied();
					}else{
						ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
						// With 20 rows per page, page 1 sets currentCount to 20 and page 2 raises
						// it to 40. Compared with total, this tells whether more pages remain.
						if(page == 1){
							currentCount = list.size();
						}else{
							currentCount += list.size();
						}
							
						// Both counters are updated before the listener runs, so it sees the new
						// values.
						total = Integer.parseInt(map.get("total"));
						LogUtil.i("--------------"+list.toString());
						listener.onGetRecordList(list);
					}
				}
				
			}
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				// A network error leaves currentCount and total as they were.
				if(listener != null)
					listener.onFalied();
			}
		});
	}
	
	public interface OnGetSignInRecord{
		public void onGetRecordList(ArrayList<Map<String, String>> list);
		public void onFalied();
	}
}
