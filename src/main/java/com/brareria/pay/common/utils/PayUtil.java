/*
 * Starts payments, refunds and order queries for a ComPayOrder. The screen-based methods store the
 * caller's callback on the PayApp singleton, stamp a payment-type id on the order and open an
 * Activity, passing the order as the "comPayOrder" extra. The network methods send order fields to
 * a backend route through VolleyRequestNew and call the callback's getResult or getError from the
 * JSON handler. A loading dialog shown before a request is dismissed in each response branch. Most
 * entry points return at once when the callback is null.
 */
package com.brareria.pay.common.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.ResultData;
import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.activity.ConsumeActivity;
import com.brareria.pay.common.activity.JieSuanhuWalletnumSDKPayActivity;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.pay.common.view.PayLoadDialog;
import com.brareria.pay.offline.YinlianFLActivity;
import com.brareria.pay.offline.beisao.PassiveScanActivity;
import com.brareria.pay.offline.zhusao.activity.CaptureActivity;
import com.brareria.pay.online.AlipayActivity;
import com.brareria.pay.online.AlipayAppActivity;
import com.brareria.pay.online.WXAppActivity;
import com.brareria.pay.online.YinLianQuickpassActivity;
import com.brareria.pay.online.YinlianOLActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付工具类
 */
public class PayUtil {
	// 支付(交易类型)
	public static final int ACTION_TYPE_CONSUME = 0;
	public static final int ACTION_TYPE_REVOKE = 1;// 撤销
	public static final int ACTION_TYPE_QUERY = 2;// 交易查询
	public static final int ACTION_TYPE_REFUND = 3;// 退款
	public static final int ACTION_TYPE_CONSUMESCANCODE = 4;// 扫码消费

	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	private final static ExecutorService executorService = Executors.newFixedThreadPool(10);

	public static final int PAY_WAY_POS = 2;
	/**
	 * Values for the PayType argument of payZhifubao, payWeixin, payQuickpass and payYinlian; any
	 * other value stores the callback but opens no screen.
	 */
	public static final int PAY_TYPE_OFFLINE = 1;
	public static final int PAY_TYPE_ONLINE = 2;

	/**
	 * These ids are compared against the order's subpayment type in the offline branches; for
	 * example, an order with subtype "16" opens CaptureActivity in payZhifubao.
	 */
	public static final int PAY_WAY_ZHIFUBAO = 12;// 支付宝
    public static final int PAY_WAY_ZHIFUBAO_SCAN = 16;// 支付宝扫码
	public static final int PAY_WAY_ZHIFUBAO_APP = 45;// 支付宝app

	public static final int PAY_WAY_WEIXIN = 13;// 微信
    public static final int PAY_WAY_WEIXIN_SCAN = 17;// 微信扫码
	public static final int PAY_WAY_WEIXIN_APP = 27;// 微信app

    public static final int PAY_WAY_QUICKPASS = 46;// 云闪付
    public static final int PAY_WAY_QUICKPASS_SCAN = 34;// 云闪付扫码
	public static final int PAY_WAY_QUICKPASS_CODE = 30;// 云闪付条码

    public static final int PAY_WAY_YINLIAN = 4;// 银联
	public static final int PAY_WAY_YINLIAN_QR = 14;// 银联二维码

	public static final int PAY_WAY_JSH = 50;// 结算户
	public static final int PAY_WAY_JSH_SCAN = 51;// 结算户
	public static final int PAY_WAY_JSH_APP = 52;// 结算户

	private static final String mMode = "00";

	/**
	 * Asks the backend pay route for a token before the wallet SDK screen opens. That screen
	 * receives the order, the returned tokenid and the caller's appid, session and key as extras.
	 */
	public static void payJSHApp(Context context, ComPayOrder comPayOrder, String appid, String session, String key, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		final PayLoadDialog mPayLoadDialog = new PayLoadDialog(context);
		mPayLoadDialog.show();
		mPayLoadDialog.showData("请稍后...");

		comPayOrder.setPaymenttypeid(PAY_WAY_JSH_APP + "");
		String json = new Gson().toJson(comPayOrder);
		LogUtils.e("结算户app 发送 参数 strPayOrder = " + json);
		// The order is turned into JSON and back into a map so that each serialized field becomes
		// a request parameter; Gson reads numbers into an Object-typed map as Double.
		Map<String, Object> mapParams = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>(){}.getType());
		VolleyRequestNew.postJson(true, "brareria.pay.compay.router.back.pay", mapParams, new JSONResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {

				try {
					// The dialog is closed before any parsing, so it also goes away when a missing
					// field throws.
					if (mPayLoadDialog != null && mPayLoadDialog.isShowing()) {
						mPayLoadDialog.dismiss();
					}

					LogUtils.e("结算户app 返回参数 " + response.toString());

					// getInt and getJSONObject throw JSONException when "ret", "data" or "tokenid"
					// is missing; the catch below reports it through getError.
					if (response.getInt("ret") == 0) {

						JSONObject jsonObjectData = response.getJSONObject("data");
						Intent intent = new Intent(context, JieSuanhuWalletnumSDKPayActivity.class);
						intent.putExtra("comPayOrder", comPayOrder);
						intent.putExtra("tokenid", jsonObjectData.getString("tokenid"));
						intent.putExtra("appid", appid);
						intent.putExtra("session", session);
						intent.putExtra("key", key);
						context.startActivity(intent);

					} else {
						callBack.getError(response.getString("message"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					callBack.getError(e.getMessage());
				}
			}

			@Override
			public void onFail(VolleyError error) {

				if (mPayLoadDialog != null && mPayLoadDialog.isShowing()) {
					mPayLoadDialog.dismiss();
				}

				callBack.getError(error.getMessage());
			}
		});

	}

	public static void payQuickpassApp(Context activity, ComPayOrder comPayOrder, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		// Uses the same value as PAY_WAY_QUICKPASS; no request is sent, and the screen opens
		// directly.
		comPayOrder.setPaymenttypeid("46");
		Intent intent = new Intent(activity, YinLianQuickpassActivity.class);
		intent.putExtra("comPayOrder", comPayOrder);
		activity.startActivity(intent);

	}

	public static void payWXApp(Context activity, ComPayOrder comPayOrder, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		// The payment type id is left as the caller set it.
		Intent intent = new Intent(activity, WXAppActivity.class);
		intent.putExtra("comPayOrder", comPayOrder);
		activity.startActivity(intent);
	}

	public static void payAlipayApp(Context activity, ComPayOrder comPayOrder, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		Intent intent = new Intent(activity, AlipayAppActivity.class);
		intent.putExtra("comPayOrder", comPayOrder);
		activity.startActivity(intent);
	}

    public static void payZhifubao(Context activity, ComPayOrder comPayOrder, int PayType, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		// The id is set before branching, so every screen opened below receives an order that
		// already carries type 12.
		comPayOrder.setPaymenttypeid("12");

		if (PayType == PAY_TYPE_OFFLINE) {
			try {
                // A null or non-numeric subtype throws NumberFormatException, which is reported
                // through getError. An unmatched number falls through, so no screen opens
                // and the stored callback never fires.
                if (Integer.valueOf(comPayOrder.getSubpaymenttypeid()) == PAY_WAY_ZHIFUBAO_SCAN) {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("comPayOrder", comPayOrder);
                    activity.startActivity(intent);
				} else if (Integer.valueOf(comPayOrder.getSubpaymenttypeid()) == PAY_WAY_ZHIFUBAO) {
					Intent intent = new Intent(activity, PassiveScanActivity.class);
					intent.putExtra("comPayOrder", comPayOrder);
					activity.startActivity(intent);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				callBack.getError(e.getMessage());
			}

		} else if (PayType == PAY_TYPE_ONLINE) {
			// The online path ignores the subpayment type.
			Intent intent = new Intent(activity, AlipayActivity.class);
			intent.putExtra("comPayOrder", comPayOrder);
			activity.startActivity(intent);
		}
	}

    public static void payWeixin(Context activity, ComPayOrder comPayOrder, int PayType, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		comPayOrder.setPaymenttypeid("13");

		// Only the offline path opens a screen here: subtype 17 opens CaptureActivity and subtype
		// 13 opens PassiveScanActivity.
		if (PayType == PAY_TYPE_OFFLINE) {
			try {
                if (Integer.valueOf(comPayOrder.getSubpaymenttypeid()) == PAY_WAY_WEIXIN_SCAN) {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("comPayOrder", comPayOrder);
                    activity.startActivity(intent);
				} else if (Integer.valueOf(comPayOrder.getSubpaymenttypeid()) == PAY_WAY_WEIXIN) {
					Intent intent = new Intent(activity, PassiveScanActivity.class);
					intent.putExtra("comPayOrder", comPayOrder);
					activity.startActivity(intent);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				callBack.getError(e.getMessage());
			}
		}
	}

    public static void payQuickpass(Context activity, ComPayOrder comPayOrder, int PayType, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		// In the offline path, subtype 34 opens CaptureActivity and subtype 30 opens
		// PassiveScanActivity; a non-numeric subtype is reported through getError.
		comPayOrder.setPaymenttypeid("30");

		if (PayType == PAY_TYPE_OFFLINE) {
			try {
				if (Integer.valueOf(comPayOrder.getSubpaymenttypeid()) == PAY_WAY_QUICKPASS_SCAN) {
					Intent intent = new Intent(activity, CaptureActivity.class);
					intent.putExtra("comPayOrder", comPayOrder);
					activity.startActivity(intent);
				} else if (Integer.valueOf(comPayOrder.getSubpaymenttypeid()) == PAY_WAY_QUICKPASS_CODE) {
					Intent intent = new Intent(activity, PassiveScanActivity.class);
					intent.putExtra("comPayOrder", comPayOrder);
					activity.startActivity(intent);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				callBack.getError(e.getMessage());
			}
		}
	}

    public static void payYinlian(Context activity, ComPayOrder comPayOrder, int PayType, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		comPayOrder.setPaymenttypeid("4");

		// Neither branch reads the subpayment type; only PayType decides between the two screens.
		if (PayType == PAY_TYPE_OFFLINE) {
			Intent intent = new Intent(activity, YinlianFLActivity.class);
			intent.putExtra("comPayOrder", comPayOrder);
			activity.startActivity(intent);
		} else if (PayType == PAY_TYPE_ONLINE) {
			Intent intent = new Intent(activity, YinlianOLActivity.class);
			intent.putExtra("comPayOrder", comPayOrder);
			activity.startActivity(intent);
		}
	}

	// 新大陆
    public static void comsumeNewland(Context context, ComPayOrder comPayOrder, int actionType, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		PayApp.getInstance().setCallback(callBack);

		comPayOrder.setPaymenttypeid("2");

		// Consume (0) and revoke (1) build the same intent and differ only in the "type" extra;
		// other action types open nothing.
		if (actionType == ACTION_TYPE_CONSUME) {
			Intent intent = new Intent(context, ConsumeActivity.class);
			intent.putExtra("comPayOrder", comPayOrder);
			intent.putExtra("type", actionType);
			context.startActivity(intent);
		} else if (actionType == ACTION_TYPE_REVOKE) {
			Intent intent = new Intent(context, ConsumeActivity.class);
			intent.putExtra("comPayOrder", comPayOrder);
			intent.putExtra("type", actionType);
			context.startActivity(intent);
		}
	}

	// 在线退款
    public static void onlineRefund(final Context act, ComPayOrder comPayOrder, PayResultHandler.Callback callBack) {

		// The dialog appears before the callback is stored and before the request is built; the
		// catch below dismisses it if building the request throws.
		final PayLoadDialog mPayLoadDialog = new PayLoadDialog(act);
		mPayLoadDialog.show();
		mPayLoadDialog.showData("请稍后...");

		PayApp.getInstance().setCallback(callBack);

		try {
			Map<String, Object> mapReturnView = new HashMap<String, Object>();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			long time = System.currentTimeMillis();
			Date currentTime = new Date(time);

			// The order's body is sent as the refund order number and its amount as the refund
			// amount, with a fixed remark.
			mapReturnView.put("refundordernumber", comPayOrder.getBody());
			mapReturnView.put("ordernumber", comPayOrder.getOrdernumber());
			mapReturnView.put("refundamount", comPayOrder.getAmount());
			mapReturnView.put("remark", "退款");
			mapReturnView.put("loginname", comPayOrder.getLoginname());

			LogUtil.e("撤销 onlineRefund 参数=" + ResultData.gson.toJson(mapReturnView));

			VolleyRequestNew.postJson(true, "brareria.pay.compay.router.refund", mapReturnView, new JSONResponseHandler() {
				@Override
				public void onSuccess(JSONObject result) {
					mPayLoadDialog.dismiss();

					LogUtils.e("申请退款返回=" + result.toString());

					// optInt returns 0 when "ret" is absent or not a number, so such a response
					// takes the success branch.
					if (result.optInt("ret") == 0) {
						JSONObject jsonObject = result.optJSONObject("data");
						if (jsonObject != null) {
							try {
								// The response data is marked with respcode 7 before it is passed
								// on. A failed put is only logged, so getResult still fires; when
								// data is absent the result is "{}".
								jsonObject.put("respcode", 7);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						callBack.getResult(jsonObject != null ? jsonObject.toString() : "{}");

					} else {

						// optString returns an empty string for a missing key, so blank messages
						// are replaced by the fixed fallback text.
						String errorMessage = result.optString("message");
						if (errorMessage == null || errorMessage.trim().equals(""))
							errorMessage = "系统错误";

						callBack.getError(errorMessage);
					}

				}

				@Override
				public void onFail(VolleyError error) {
					mPayLoadDialog.dismiss();
					LogUtils.e("申请退款请求失败=" + error.toString());
					// toString is used here rather than getMessage, so the text includes the
					// error's class name even when the message is null.
					callBack.getError(error.toString());
				}
			});

		} catch (Exception e) {
			mPayLoadDialog.dismiss();
			e.printStackTrace();
			LogUtil.e(e.getMessage());
			callBack.getError(e.getMessage());
		}
	}

	// 交易查询
    public static void queryOrder(final ComPayOrder comPayOrder, PayResultHandler.Callback callBack) {

		if (callBack == null) {
			return;
		}

		// Only the company id and order number are sent; no dialog is shown and the callback is
		// not stored on PayApp.
		Map<String, Object> queryDataMap = new HashMap<>();
		queryDataMap.put("companyid", comPayOrder.getCompanyid());
		queryDataMap.put("ordernumber", comPayOrder.getOrdernumber());

		VolleyRequestNew.postJson(true, "brareria.pay.compay.router.paymentjournal.get", queryDataMap, new JSONResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {

				try {
					if (json.getInt("ret") == 0) {
						JSONObject jsonObject = json.getJSONObject("data");

						int respcode = jsonObject.getInt("respcode");

						// Only respcode 2 counts as a result. Any other code, for example 7, is
						// reported as an error with the fixed pending-payment text.
						if (respcode == 2) {
							callBack.getResult(jsonObject.toString());
						} else {
							callBack.getError("待支付");
						}
					} else {
						callBack.getError(json.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callBack.getError(e.getMessage());
				}
			}

			@Override
			public void onFail(VolleyError error) {
				callBack.getError(error.getMessage());
			}
		});

	}

	// 退款Pos
    public static void posRefund(Context act, final ComPayOrder comPayOrder, Map<String, Object> formMap, final PayResultHandler.Callback callBack) {

		// The dialog is shown before the null check, so the early return below must dismiss it.
		final PayLoadDialog mPayLoadDialog = new PayLoadDialog(act);
		mPayLoadDialog.show();
		mPayLoadDialog.showData("请稍后...");

		if (callBack == null) {
			mPayLoadDialog.dismiss();
			return;
		}

		// Bank and identity fields come from formMap, and an absent key sends a null value. The
		// flag 3 and account type "1" are fixed for every call.
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("ordernumber", comPayOrder.getOrdernumber());
		mapParam.put("refundordernumber", comPayOrder.getBody());
		mapParam.put("refundamount", comPayOrder.getAmount());
		mapParam.put("allamountflag", 3);
		mapParam.put("remark", "pos退款");
		mapParam.put("accountname", formMap.get("accountname"));
		mapParam.put("bankaccount", formMap.get("bankaccount"));
		mapParam.put("accounttype", "1");
		mapParam.put("bank", formMap.get("bank"));
		mapParam.put("mobilephone", formMap.get("mobilephone"));
		mapParam.put("certificateno", formMap.get("certificateno"));
		mapParam.put("loginname", comPayOrder.getLoginname());

		VolleyRequestNew.postJson(true, "brareria.webapi.transfer.refund.apply", mapParam, new JSONResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				mPayLoadDialog.dismiss();

				// A default of -1 makes a response without "ret" a failure. On success the order's
				// respcode becomes "7" and the whole order is serialized for getResult.
				if (response.optInt("ret", -1) == 0) {
					comPayOrder.setRespcode("7");
					callBack.getResult(ResultData.gson.toJson(comPayOrder));
				} else {
					callBack.getError(response.optString("message"));
				}

			}

			@Override
			public void onFail(VolleyError error) {
				mPayLoadDialog.dismiss();
				callBack.getError(error.getMessage());
			}
		});

	}
}
