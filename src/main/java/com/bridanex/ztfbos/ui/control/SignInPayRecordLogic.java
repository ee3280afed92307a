/*
 * Pages through sign-in payment detail rows for the user's station. It keeps running counters so
 * callers can compare the rows loaded so far with the server's total.
 */
package com.bridanex.ztfbos.ui.control;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贵品支付记录Logic
 */

public class SignInPayRecordLogic {

	/**
	 * currentCount is the number of rows received since the last page-1 request, and total is the
	 * server's count from the latest response.
	 */
	public int currentCount = 0;
	public int total = 0;
	private SignInPayRecordLogic.OnGetSignInRecord listener;

	public interface OnGetSignInRecord {
		void onFalied();

		void onGetRecordList(ArrayList<Map<String, String>> rowsList);
	}

	public void setOnGetSignInRecordListener(SignInPayRecordLogic.OnGetSignInRecord listener) {
		this.listener = listener;
	}

	/***
	 * 获取贵品数据
	 * 
	 * @param page
	 *            当前页数
	 * @param pageCount
	 *            每页多少条数据
	 */
	public void getSignInPayRecordList(final int page, int pageCount) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
			jsonObject.put("pagecount", pageCount);
			jsonObject.put("page", page);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.post(ServerUrlUtil.getRandServer()
				+ "/App_GoodsSignIn_server/SelectApp_PDA_SignInDetailPage", content, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// With no listener set, the response is ignored entirely and neither counter
				// changes.
				if (listener != null) {
					Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
					if (map == null || map.size() == 0) {
						listener.onFalied();
					} else {
						ArrayList<Map<String, String>> dataList = JSONUtils
								.parseKeyAndValueToMapList(map.get("rows"));
						// Page 1 resets the count and later pages add to it, so 20 rows on page 1
						// and then 15 on page 2 give 35. page is final so this callback can read
						// it.
						if (page == 1) {
							currentCount = dataList.size();
						} else {
							currentCount += dataList.size();
						}
						// total is parsed after currentCount is updated and before the listener
						// runs, so the listener sees both values current.
						total = Integer.parseInt(map.get("total"));
						listener.onGetRecordList(dataList);
					}

				}
			}

			@Override
			public void onError(okhttp3.Call call, Exception e) {
				super.onError(call, e);
				if (listener != null) {
					listener.onFalied();
				}
			}
		});
	}

}
