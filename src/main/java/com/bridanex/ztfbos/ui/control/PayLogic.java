/*
 * Drives the app's payment steps by building JSON requests from the logged-in user's station and
 * user data, posting them to the server that ServerUrlUtil.getRandServer picks, and passing the
 * parsed responses to single-slot listener fields or to registered PayObserver instances. One path
 * through it is getOderNumber, which creates a charge record and returns a ComPayOrder built by
 * generatePayOrder. Then newlandPay or rongHePay carries out the payment, and upDatePayInfo posts
 * the result status after getStatusByPayType translates it. The listener fields live on the shared
 * instance from getInstance, so setting one replaces the old one for every pending response that
 * reads that field.
 */
package com.bridanex.ztfbos.ui.control;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.PayUtil;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseAppLogic;
import com.bridanex.ztfbos.ui.pay.PayCallBack;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.Singlton;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关类
 */
public class PayLogic extends BaseAppLogic<PayObserver> {

	/**
	 * These four fields only hold the last order number, operation type, pay type and consign id.
	 * No method here touches them except their accessors, so callers both set and read them.
	 */
	private String lastOderNumber = "";
	private String lastOperType = "";
	/** 最后一次支付类型 */
	private String lastPayType = "";
	/** 最后一次面单号 */
	private String lastConsinId = "";
	
	/** 到付 */
	public static String OPER_TYPE_DAOFU = "1";
	/** 运费 */
	public static String OPER_TYPE_YUNFEI = "2";
	/** 充值 */
	public static String OPER_TYPE_CHONGZHI = "3";
	/** 代收货款 */
	public static String OPER_TYPE_COD = "4";
	/** 提现 */
	public static String OPER_TYPE_TIXIAN = "5";
	/** 操作类型 */
	public static String OPER_KEY = "OPER_KEY";

	// 公共支付平台
	public static int PAY_TYPE_MOPS = 1;
	// 统生通
	public static int PAY_TYPE_SYSTEM = 10;
	// 微信代付
	public static int PAY_TYPE_WEI_XIN_POXY = 3;
	// 支付宝代付
	public static int PAY_TYPE_ALI_PAY_POXY = 4;
	// 网银代付
	public static int PAY_TYPE_WANG_YIN = 5;
	// 快捷支付
	public static int PAY_TYPE_QUKLY_PAY = 6;
	// 余额充值代付
	public static int PAY_TYPE_YU_E_CHONG = 7;
	// 微信刷卡
	public static int PAY_TYPE_WEI_XIN_PAY = 8;
	// 支付宝刷卡
	public static int PAY_TYPE_ALI_PAY = 9;

	/** 当前类实例 */
	public static PayLogic getInstance() {
		// Delegates to Singlton with PayLogic.class as the key; the listener fields and last-*
		// values belong to whatever instance it returns.
		return Singlton.getInstance(PayLogic.class);
	}

	/**
	 * Each listener is a single slot that a later setter or call replaces. Callbacks that read the
	 * field reach whichever listener is current when the response arrives, not the one set when
	 * the request went out.
	 */
	private OnRongHeAPI onRongHeAPI;
	private OnGetOderNumber getOderNumberListener;
	private OnGetPayType getOnGetPayType;

	public String getLastConsinId() {
		return lastConsinId;
	}

	public void setLastConsinId(String lastConsinId) {
		this.lastConsinId = lastConsinId;
	}

	public String getLastOperType() {
		return lastOperType;
	}

	public void setLastOperType(String lastOperType) {
		this.lastOperType = lastOperType;
	}

	public String getLastPayType() {
		return lastPayType;
	}

	public void setLastPayType(String lastPayType) {
		this.lastPayType = lastPayType;
	}

	public String getLastOderNumber() {
		return lastOderNumber;
	}

	public void setLastOderNumber(String lastOderNumber) {
		this.lastOderNumber = lastOderNumber;
	}

	public void setOnRongHeAPI(OnRongHeAPI onRongHeAPI) {
		this.onRongHeAPI = onRongHeAPI;
	}

	public void setOnGetOderNumberListener(OnGetOderNumber listener) {
		this.getOderNumberListener = listener;
	}

	public void setGetOnGetPayTypeListener(OnGetPayType listener) {
		this.getOnGetPayType = listener;
	}

	/**
	 * 获取支持支付类型
	 *
	 * @param operType 操作类型 详情见{@link PayLogic }
	 * */
	public void getPayTypeList(String operType) {
		// content stays empty if building the JSON fails, and the post is still sent with that
		// empty body; every request builder in this package follows this pattern.
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("OperType", operType);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/GetPayTypeData", content,
				new StringCallback() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						// The listener is checked before parsing, so with no listener the response
						// is dropped unparsed. A null or empty map fails with an empty string, and
						// a network error below fails with null, so the two cases pass different
						// values.
						if (getOnGetPayType != null) {
							Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
							if (map == null || map.size() == 0) {
								getOnGetPayType.onFalied("");
							} else {
								getOnGetPayType.onSuccess(map);
							}
						}
					}

					@Override
					public void onError(okhttp3.Call call, Exception e) {
						super.onError(call, e);
						if (getOnGetPayType != null) {
							getOnGetPayType.onFalied(null);
						}
					}
				});
	}

	/**
	 * 新大陆支付
	 * @param context
	 * @param comPayOrder
	 * @param callBack
	 */
	public void newlandPay(Activity context, ComPayOrder comPayOrder, PayCallBack callBack) {
		// A null order, which generatePayOrder returns when PayApp has no app id, is reported by a
		// toast and nothing is paid. Any other order goes straight to PayUtil.comsumeNewland with
		// 0 as its third argument.
		if (comPayOrder == null) {
			Toast.makeText(context, "初始化支付参数错误", Toast.LENGTH_LONG).show();
			return;
		}
		PayUtil.comsumeNewland(context, comPayOrder, 0, callBack);
	}

	/**
	 * 获取订单号
	 * 
	 * @param payType
	 *            支付类型
	 * @param oderType
	 *            操作类型
	 * @param bankMoney
	 *            支付金额
	 * @param congsignId
	 *            面单号
	 * @param getOderNumberListener
	 *            订单回调
	 */
	public void getOderNumber(String payType, String oderType, String bankMoney, String congsignId,
							   OnGetOderNumber getOderNumberListener) {
		// A null listener leaves the previously set listener in place instead of clearing it.
		if (getOderNumberListener != null) {
			this.getOderNumberListener = getOderNumberListener;
		}
		// The arguments are reordered for the eight-argument overload, with consign id first and
		// pay type third, and fixed values are used for client id, client name, receiving station
		// id and station name.
		getOderNumber(congsignId, oderType, payType, "1",
				"中铁物流集团",
				bankMoney, "000000",
				"总部");
	}

	/** 获取支付订单号 */
	public void getOderNumber(String consignCode, String operType, String payType, String clientID, String clientName,
			String bankMoney, String getStationID, String getStationName) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ConsignCode", consignCode);
			jsonObject.put("OperType", operType);
			// SourceType and Type go out as numbers while OperStatus is a string; the pay station
			// and pay account both take the current user's station id.
			jsonObject.put("SourceType", 2);
			jsonObject.put("PayType", payType);
			jsonObject.put("PayStationID", AppContext.getInstance().getUserInfo().getStationID());
			jsonObject.put("PayStationName", AppContext.getInstance().getUserInfo().getStationName());
			jsonObject.put("PayAccount", AppContext.getInstance().getUserInfo().getStationID());
			jsonObject.put("GetStationID", getStationID);
			jsonObject.put("GetStationName", getStationName);
			jsonObject.put("ClientID", clientID);
			jsonObject.put("ClientName", clientName);
			jsonObject.put("BankMoney", bankMoney);
			jsonObject.put("OperUserID", AppContext.getInstance().getUserid());
			jsonObject.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
			jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
			jsonObject.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
			jsonObject.put("OperStatus", "0");
			jsonObject.put("Type", 1);

			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/InsertPDA_ChargeOperListNew", content,
				new StringCallback() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						// Success needs a non-empty map whose Result is exactly "True". The
						// comparison is case-sensitive, unlike rongHePay, which expects "true".
						Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
						if (map == null || map.size() == 0 || !map.get("Result").equals("True")) {
							if (getOderNumberListener != null) {
								getOderNumberListener.onGetOderNumberFalied(MapUtils.getMapValue(map, "Error"));
							}
						} else {
							if (getOderNumberListener != null) {
								// str is "2" on every path, so generatePayOrder gets payWay 2,
								// which matches none of its sub-type branches. The order carries
								// the server's Ordernumber and the bankMoney string as received.
								String str = 2 + "";
								if(payType.equals("1")){
									str = 2 + "";
								}else if(payType.equals("2")){
									str = 2 + "";
								}
								getOderNumberListener.onGetOderNumberSuccess(payType, generatePayOrder(Integer.parseInt(str), false, bankMoney,
										MapUtils.getMapValue(map, "Ordernumber")));
							}
						}
					}

					@Override
					public void onError(okhttp3.Call call, Exception e) {
						super.onError(call, e);
						if (getOderNumberListener != null) {
							getOderNumberListener.onGetOderNumberFalied("系统异常");
						}
					}
				});
	}

	/**
	 * 支付订单
	 * @param payWay
	 * @param activeScan
     * @return
     */
	private ComPayOrder generatePayOrder(int payWay, boolean activeScan, String money, String oderNumber) {
		ComPayOrder comPayOrder = new ComPayOrder();

		comPayOrder.setOrdernumber(oderNumber);
		// Only the integer part of a decimal amount is kept: "12.50" becomes "12", "30" stays
		// "30", and null or empty passes through unchanged.
		comPayOrder.setAmount(!TextUtils.isEmpty(money) ? (money.contains(".") ? money.split("\\.")[0] : money) : money);
		comPayOrder.setFronturl("");
		comPayOrder.setBody("新的支付sdk测试");
		comPayOrder.setPaymenttypeid(payWay + "");
		// Only pay ways 12, 13 and 30 get a sub-type, and activeScan picks the second value of
		// each pair; any other pay way leaves the sub-type unset.
		if (payWay == 12) {
			if (activeScan) {
				comPayOrder.setSubpaymenttypeid("16");
			} else {
				comPayOrder.setSubpaymenttypeid("12");
			}
		} else if (payWay == 13) {
			if (activeScan) {
				comPayOrder.setSubpaymenttypeid("17");
			} else {
				comPayOrder.setSubpaymenttypeid("13");
			}
		} else if (payWay == 30) {
			if (activeScan) {
				comPayOrder.setSubpaymenttypeid("34");
			} else {
				comPayOrder.setSubpaymenttypeid("30");
			}
		}
		// Without an app id from PayApp the whole order is dropped and null is returned, which
		// newlandPay turns into an error toast.
		String companyId = PayApp.getInstance().getAppId();
		if (companyId != null) {
			comPayOrder.setCompanyid(companyId);
		} else {
			comPayOrder = null;
		}
		return comPayOrder;
	}

	/**
	 * 资金池更新状态
	 *
	 * @param oderId
	 *            订单号
	 * @param consignCode
	 *            面单号
	 * @param oderType
	 *            操作类型
	 * @param payType
	 *            支付类型
	 * @param status
	 *            支付状态
	 */
	public void upDatePayInfo(String oderId, String consignCode, String oderType, String payType, String status) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ordernumber", oderId);
			jsonObject.put("ConsignCode", consignCode);
			jsonObject.put("Type", 1);
			jsonObject.put("OperType", oderType);
			jsonObject.put("SourceType", 2);
			jsonObject.put("PayType", payType);
			jsonObject.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
			jsonObject.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
			jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
			jsonObject.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
			jsonObject.put("OperTime", "");
			// Status is the caller's raw status translated by getStatusByPayType, so payType must
			// not be null.
			jsonObject.put("Status", getStatusByPayType(payType, status));

			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The response body is ignored and onError is not overridden, so callers get no signal
		// about whether the update reached the server.
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/UpdatePDA_ChargeOperListNew", content,
				new StringCallback() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);

					}
				});

	}

	/**
	 * 处理支付状态
	 * 
	 * @param payType
	 * @param stutas 原始状态
	 * @return 改变后状态
	 */
	public static String getStatusByPayType(String payType, String stutas) {
		// This starting value is returned only when payType matches none of the branches below.
		String reValue = "-999999999999";
		// For pay type "1" the raw status maps as follows: "1" to "0", "2" or "5" to "5", and any
		// other value, null included, to "2". For example, status "3" gives "2".
		if (payType.equals(PAY_TYPE_MOPS + "")) {
			if ("1".equals(stutas)) {
				reValue = "0";
			} else if ("2".equals(stutas)) {
				reValue = "5";
			} else if ("3".equals(stutas)) {
				reValue = "2";
			} else if ("4".equals(stutas)) {
				reValue = "2";
			} else if ("5".equals(stutas)) {
				reValue = "5";
			} else if ("6".equals(stutas)) {
				reValue = "2";
			} else if ("7".equals(stutas)) {
				reValue = "2";
			} else {
				reValue = "2";
			}
		} else if (payType.equals(PAY_TYPE_ALI_PAY_POXY + "") || payType.equals(PAY_TYPE_WEI_XIN_POXY + "")
				|| payType.equals(PAY_TYPE_QUKLY_PAY + "") || payType.equals(PAY_TYPE_WANG_YIN + "")) {
			// Pay types "3", "4", "5" and "6" pass the raw status through unchanged; types "7" to
			// "10" yield an empty string.
			reValue = stutas;
		} else if (payType.equals("3")) {
			reValue = "";
		} else if (payType.equals("4")) {
			reValue = "";
		} else if (payType.equals("5")) {
			reValue = "";
		} else if (payType.equals("6")) {
			reValue = "";
		} else if (payType.equals("7")) {
			reValue = "";
		} else if (payType.equals("8")) {
			reValue = "";
		} else if (payType.equals("9")) {
			reValue = "";
		} else if (payType.equals("10")) {
			reValue = "";
		}

		return reValue;

	}

	/****
	 * 汇付支付app获取二维码
	 * 
	 * @param oderNumber
	 *            支付订单号
	 * @param operType
	 *            操作类型
	 * @param payType
	 *            支付类型
	 * @param money
	 *            支付金额
	 * @param desc
	 *            描述
	 * */

	public void rongHePay(String oderNumber, String operType, String payType, double money, String desc,
			OnRongHeAPI onRongHeAPI) {
		// The callback below reads the onRongHeAPI parameter, which shadows the field. Each
		// response therefore goes to the listener passed in this call, even if another one is set
		// later.
		setOnRongHeAPI(onRongHeAPI);
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Ordernumber", oderNumber);
			jsonObject.put("OperType", operType);
			jsonObject.put("PayType", payType);

			// The amount is sent with exactly two decimals, so 12.5 becomes "12.50" and 3 becomes
			// "3.00". An empty desc is replaced by the text from getDescByOperType.
			DecimalFormat df = new DecimalFormat("#0.00");
			jsonObject.put("request_type", "01");
			jsonObject.put("trans_amt", df.format(money));
			jsonObject.put("goods_desc", TextUtils.isEmpty(desc) ? getDescByOperType(operType) : desc);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/HuifuPaymentMethod", content,
				new StringCallback() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
						// Here Result must be exactly the lowercase "true". A failure forwards the
						// server's Error value, while a network error sends a fixed message
						// instead.
						if (map == null || map.size() == 0 || !map.get("Result").equals("true")) {
							if (onRongHeAPI != null) {
								onRongHeAPI.onFalied(MapUtils.getMapValue(map, "Error"));
							}
						} else {
							if (onRongHeAPI != null) {
								onRongHeAPI.onSuccess(map);
							}
						}

					}

					@Override
					public void onError(okhttp3.Call call, Exception e) {
						super.onError(call, e);
						if (onRongHeAPI != null) {
							onRongHeAPI.onFalied("系统异常");
						}
					}
				});

	}

	/**
	 * 通过操作类型获取描述信息
	 * 
	 * @param operType
	 *            操作类型
	 * @return 当前描述
	 */
	public static String getDescByOperType(String operType) {
		// Known operation types add their label after a prefix that names the user's station. Any
		// other type returns the bare recharge label with no station, and operType must not be
		// null.
		String reValue = "当前" + AppContext.getInstance().getUserInfo().getStationName() + "网点发起";
		if (operType.equals(OPER_TYPE_CHONGZHI)) {
			reValue = reValue + "充值支付";
		} else if (operType.equals(OPER_TYPE_COD)) {
			reValue = reValue + "签收代收货款";
		} else if (operType.equals(OPER_TYPE_DAOFU)) {
			reValue = reValue + "签收到付";
		} else {
			reValue = "充值支付";
		}

		return reValue;

	}

	/** 通知UI支付成功 */
	public void notifyPaySuccess(String ordrNumber) {
		// Fans the result out to every observer registered through BaseAppLogic.
		for (PayObserver observer : getObservers()) {
			observer.notifyPaySuccess(ordrNumber);
		}
	}
	
	/**
	 * 支付失败
	 * 
	 * @param msg
	 *            错误信息
	 */
	public void notifyPayFailed(String msg) {
		for (PayObserver observer : getObservers()) {
			observer.notifyPayFalied(msg);
		}
	}

	/**
	 * 获取订单通知
	 * 
	 * @param msg
	 *            订单结果
	 */
	public void notifyGetOderNumber(String msg) {
		for (PayObserver observer : getObservers()) {
			observer.notifyGetPayOder(msg);
		}

	}

	/**
	 * Depending on the failure path, the failure callbacks receive the server's Error text, a
	 * fixed message, an empty string or null.
	 */
	public interface OnGetOderNumber {
		void onGetOderNumberSuccess(String payType, ComPayOrder order);

		void onGetOderNumberFalied(String error);
	}

	public interface OnGetPayType {
		void onSuccess(Map<String, String> payTypeMap);

		void onFalied(String error);
	}

	public interface OnRongHeAPI {
		void onSuccess(Map<String, String> aPIInfoMap);

		void onFalied(String error);
	}

}
