/*
 * Runs the payment flow against the server. It fetches the payment types allowed for an operation
 * type, and registers a charge record to get an order number. It turns that number into a
 * ComPayOrder for the pay SDK, calls the aggregated-pay endpoint, and reports the final pay state
 * back. Each request is an asynchronous HttpUtil.post. Its callback reports to a listener, which
 * for the pay-type and order-number requests is read from a field when the response arrives, so a
 * later setter call redirects replies to requests still in flight. Operator and station values in
 * every request body are read from AppContext's current user info at call time.
 */
package com.bridanex.ztfbos.control;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.PayUtil;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseAppLogic;
import com.bridanex.ztfbos.pay.PayCallBack;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.MoneyUtils;
import com.bridanex.ztfbos.util.Singlton;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLogic extends BaseAppLogic<PayObserver>{
	/**
	 * The accessors below are the only code in this class that reads or writes these values.
	 */
	private String lastOderNumber = "";
	private String lastOperType = "";
	private String lastPayType = "";
	private String lastConsinId = "";
	
	
	/**
	 * Operation type codes sent as OperType. getDescByOperType has a description for "1" to "4"
	 * only, so "5" gets its fallback text.
	 */
	public static String OPER_TYPE_DAOFU = "1";
	public static String OPER_TYPE_YUNFEI = "2";
	public static String OPER_TYPE_CHONGZHI = "3";
	public static String OPER_TYPE_COD ="4";
	public static String OPER_TYPE_TIXIAN = "5";
	
	public static String OPER_KEY = "OPER_KEY";
	
	/**
	 * Pay type codes. getStatusByPayType compares the payType string with their decimal text, so
	 * PAY_TYPE_MOPS matches "1". These fields are static but not final, so reassigning one changes
	 * those comparisons.
	 */
	public static int PAY_TYPE_SYSTEM=10;//账户余额
	public static int PAY_TYPE_MOPS = 1;
	public static int PAY_TYPE_ALI_PAY_POXY = 4;
	public static int PAY_TYPE_WEI_XIN_POXY = 3;
	public static int PAY_TYPE_WANG_YIN = 5;
	public static int PAY_TYPE_QUKLY_PAY  = 6;
	public static int PAY_TYPE_YU_E_CHONG = 7;
	public static int PAY_TYPE_WEI_XIN_PAY = 8;
	public static int PAY_TYPE_ALI_PAY = 9;
	
	
	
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
	
	private OnRongHeAPI onRongHeAPI;
	/**
	 * @param onRongHeAPI the onRongHeAPI to set
	 */
	public void setOnRongHeAPI(OnRongHeAPI onRongHeAPI) {
		this.onRongHeAPI = onRongHeAPI;
	}
	/**
	 * Returns whatever Singlton.getInstance gives for this class.
	 */
	public static PayLogic getInstance() {
		return Singlton.getInstance(PayLogic.class);
	}
	private OnGetOderNumber getOderNumberListener;
	/**
	 * @param onGetOderNumberListener the onGetOderNumberListener to set
	 */
	public void setOnGetOderNumberListener(OnGetOderNumber onGetOderNumberListener) {
		getOderNumberListener = onGetOderNumberListener;
	}
	
	//获取支付的方式列表
	private OnGetPayType getOnGetPayType;
	public void setGetOnGetPayTypeListener(OnGetPayType ongetPayType){
		getOnGetPayType = ongetPayType;
	}
	/**
	 * If building the JSON fails, params stays "" and the request is still sent with an empty
	 * body.
	 */
	public void getPayTypeList(String operType){
		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("OperType", operType);
			params = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_GoodsSignIn_server/GetPayTypeData", params, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// The response is only parsed when a listener is registered. An empty or
				// unparsable reply gives onFalied(""), while a network error gives onFalied(null),
				// so the listener must handle both.
				if(getOnGetPayType != null){
					Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
					if(map == null || map.size() == 0){
						getOnGetPayType.onFalied("");
					}else{
						getOnGetPayType.onSuccess(map);
					}
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				if(getOnGetPayType != null){
					getOnGetPayType.onFalied(null);
				}
			}
		});
	}
	
	/**
	 * A null order only shows a toast and returns, so the callback is never told. Otherwise the
	 * order goes to PayUtil.comsumeNewland with 0 as its third argument.
	 */
	public void newlandPay(Activity act,ComPayOrder order,final PayCallBack callback){
		if(order==null){
			Toast.makeText(act, "初始化支付参数错误", Toast.LENGTH_LONG).show();
			return;
		}
		PayUtil.comsumeNewland(act, order, 0, callback);
	}
	/***
	 * 获取支付订单号，payType 是需要支付的方式，获取到订单号后生成支付订单并通知监听器
	 * @param payType
	 * @param oderType  OPER_TYPE_CHONGZHI,OPER_TYPE_COD,OPER_TYPE_DAOFU,OPER_TYPE_YUNFEI
	 * @param bankMoney
	 * @param congsignId
	 */
	
	
	public void getOderNumber(String payType,String oderType,String bankMoney,String congsignId,OnGetOderNumber number){
		// A null listener keeps the one already stored, and that listener also receives the result
		// of this request.
		if(number != null){
			this.getOderNumberListener = number;
		}
		// Arguments are reordered for the eight-parameter overload: congsignId becomes ConsignCode
		// and payType stays PayType. ClientID is fixed to "1" with a fixed client name, and the
		// receiving station is "000000". The amount is passed through MoneyUtils.formantMoneyF
		// first.
		getOderNumber(congsignId, oderType, payType, "1",
				"示例商贸集团", 
				MoneyUtils.formantMoneyF(bankMoney),
				"000000","总部");
	}
	
	/***
	 * 获取支付订单号，接口中传递的是运单的 id及支付方式
	 * @param consignCode
	 * @param operType  充值，代收货款，到付，及运费
	 * @param payType    支付方式
	 * @param clientID 需要金额收款客户id
	 * @param clientName 需要金额收款客户名称
	 * @param bankMoney  需要支付的金额
	 * @param getStationID   需要金额收款站点id
	 * @param getStationName  需要金额收款站点名称
	 */
	public void getOderNumber(String consignCode,String operType,final String payType,String clientID,String clientName,String bankMoney,String getStationID,String getStationName){
		// The payer is the current user's station: its ID fills PayStationID, PayAccount and
		// OperStationID alike. SourceType 2, Type 1 and OperStatus "0" are sent as constants.
		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("ConsignCode", consignCode);
			obj.put("OperType", operType);
			obj.put("SourceType", 2);
			obj.put("PayType", payType);
			obj.put("PayStationID", AppContext.getInstance().getUserInfo().getStationID());
			obj.put("PayStationName", AppContext.getInstance().getUserInfo().getStationName());
			obj.put("PayAccount", AppContext.getInstance().getUserInfo().getStationID());
			obj.put("GetStationID", getStationID);
			obj.put("GetStationName", getStationName);
			obj.put("ClientID", clientID);
			obj.put("ClientName", clientName);
			obj.put("BankMoney", bankMoney);
			obj.put("OperUserID", AppContext.getInstance().getUserId_2());
			obj.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
			obj.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
			obj.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
			obj.put("OperStatus", "0");
			obj.put("Type", 1);
			params = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Recharge_BL_server/InsertPDA_ChargeOperListNew", params, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				// Success needs Result to equal "True" with a capital T. rongHePay checks for
				// lowercase "true" instead. Any other reply passes the server's Error value, if
				// any, to the listener.
				if(map == null || map.size() == 0 || !"True".equals(map.get("Result"))){
					if(getOderNumberListener != null){
						getOderNumberListener.onGetOderNumberFalied(MapUtils.getMapValue(map, "Error"));
					}
				}else{
					if(getOderNumberListener != null){
						if("1".equals(payType)){
							
						}else if("2".equals(payType)){
							
						}else{
							
						}
						// The order is built with payWay 2 and activeScan false, so none of the
						// sub-type branches in generatePayOrder apply. Without a PayApp app id the
						// order passed here is null even though the request succeeded.
						getOderNumberListener.onGetOderNumberSuccess(payType,generatePayOrder(2, false, bankMoney, MapUtils.getMapValue(map, "Ordernumber"), operType));
					}
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				if(getOderNumberListener != null){
					getOderNumberListener.onGetOderNumberFalied("系统异常");
				}
			}
		});
	}
	/**
	 * Keeps only the integer part of the amount, so "12.50" becomes "12" and "0.99" becomes "0".
	 * payWay becomes paymenttypeid as text. Only payWay 12, 13 and 30 set a subpaymenttypeid,
	 * picked by activeScan: for example, 13 with activeScan true gives "17" and with false gives
	 * "13". Returns null when PayApp has no app id.
	 */
	private ComPayOrder generatePayOrder(int payWay,boolean activeScan,String money,String oderNumber,String opertype){
		ComPayOrder order = new ComPayOrder();
		order.setOrdernumber(oderNumber);// 订单号
		if(!TextUtils.isEmpty(money)&&money.contains(".")){
			money = money.split("\\.")[0];
		}
		order.setAmount(money);// 订单金额
		order.setFronturl("");// 支付完成跳转
		order.setBody(getDescByOperType(opertype));// 支付描述
		order.setPaymenttypeid(payWay + "");
		if (payWay == 12) {
			if (activeScan)
				order.setSubpaymenttypeid("16");
			else
				order.setSubpaymenttypeid("12");
		} else if (payWay == 13) {
			if (activeScan)
				order.setSubpaymenttypeid("17");
			else
				order.setSubpaymenttypeid("13");
		}else if(payWay == 30){
			if(activeScan)
				order.setSubpaymenttypeid("34");
			else
				order.setSubpaymenttypeid("30");
		}
		String appid = PayApp.getInstance().getAppId();
		if (appid != null)
			order.setCompanyid(appid);
		else {
			//没秘钥
			return null;
		}
		return order;
	}
	
	/****
	 * 聚合支付
	 */
	public void rongHePay(String orderNumber,String operType,String payType,String bankMoney,String body,OnRongHeAPI onRongHeAPI){
		// The field is updated through the setter, but the callback below captures the parameter
		// of the same name, so each request reports to the listener passed with it. A null or
		// non-numeric bankMoney throws here, before any request is sent.
		setOnRongHeAPI(onRongHeAPI);
		BigDecimal bank = new BigDecimal(bankMoney);
		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("Ordernumber", orderNumber);
			obj.put("OperType", operType);
			obj.put("PayType", payType);
			// Formats the amount with two decimals, so "5" is sent as "5.00" and "0.5" as "0.50".
			// An empty body falls back to the description for operType.
			DecimalFormat df = new DecimalFormat("#0.00");
			obj.put("request_type","01");
			obj.put("trans_amt", df.format(bank));
			obj.put("goods_desc", TextUtils.isEmpty(body)?getDescByOperType(operType):body);
			params = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Recharge_BL_server/HuifuPaymentMethod", params, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				// Here success needs lowercase "true". onSuccess receives the whole parsed reply
				// map.
				if(map == null || map.size() == 0 || !"true".equals(map.get("Result"))){
					if(onRongHeAPI != null){
						onRongHeAPI.onFalied(MapUtils.getMapValue(map, "Error"));
					}
				}else{
					if(onRongHeAPI != null){
						onRongHeAPI.onSuccess(map);
					}
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				if(onRongHeAPI != null){
					onRongHeAPI.onFalied("系统异常");
				}
			}
		});
	}
	
	/***
	 * 更新支付状态
	 * @param oderId   订单id
	 * @param consignCode  运单号
	 * @param oderType  订单类型  充值，代收货款，到付，及运费
	 * @param payType   支付方式   1:MOPS pos机  3:微信 5:网银 6:快联 7:余额充值 9:支付宝 10:账户余额
	 * @param payState   0:无结果   1:交易成功  2:交易失败 3:系统异常 4:非法二维码 5:取消 6:冲正/撤销 7:支付中  8:用户订单存在
	 */
	public void upDatePayInfo(String oderId,String consignCode,String oderType,String payType,String payState){
		// Sends the result and ignores the reply. onError is not overridden, so a failure is
		// handled only by StringCallback's own code. The Status sent comes from
		// getStatusByPayType, so payType must not be null.
		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("ordernumber", oderId);
			obj.put("ConsignCode", consignCode);
			obj.put("Type", 1);
			obj.put("OperType", oderType);
			obj.put("SourceType", 2);
			obj.put("PayType", payType);
			obj.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
			obj.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
			obj.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
			obj.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
			obj.put("OperTime","");
			obj.put("Status",getStatusByPayType(payType,payState));
			params = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Recharge_BL_server/UpdatePDA_ChargeOperListNew", params, new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
			}
		});
	}
	/***
	 * 根据支付方式及支付状态，得到要保存的订单状态
	 */
	public static String getStatusByPayType(String payType,String payState){
		// MOPS ("1"): payState "1" gives "0", "2" and "5" keep the default "5", and every other
		// state gives "2". Pay types 3, 4, 5 and 6 return payState unchanged, and 7, 8, 9 and 10
		// return "". Any other pay type gets the long negative string at the end. For example,
		// ("1","3") gives "2" and ("3","1") gives "1". A null payType throws NullPointerException.
		String oderStatus = "5";
		
		if(payType.equals(PayLogic.PAY_TYPE_MOPS+"")){
			if("1".equals(payState)){//交易成功
				oderStatus = "0";
			}else if("2".equals(payState)){//	交易失败
				;
			}else if("3".equals(payState)){//系统异常
				oderStatus = "2";
			}else if("4".equals(payState)){//非法二维码
				oderStatus = "2";
			}else if("5".equals(payState)){//取消
				;
			}else if("6".equals(payState)){//冲正/撤销
				oderStatus = "2";
			}else if("7".equals(payState)){//支付中
				oderStatus = "2";
			}else{
				oderStatus = "2";
			}
			return oderStatus;
		}else if(payType.equals(PayLogic.PAY_TYPE_ALI_PAY_POXY+"")|| payType.equals(PayLogic.PAY_TYPE_WEI_XIN_POXY+"") || payType.equals(PayLogic.PAY_TYPE_QUKLY_PAY+"") || payType.equals(PayLogic.PAY_TYPE_WANG_YIN+"")){//直接使用返回的支付状态
			return	payState;
		}else if("3".equals(payType)){//微信
			return "";
		}else if("4".equals(payType)){
			return "";
		}else if("5".equals(payType)){//网银
			return "";
		}else if("6".equals(payType)){//快联
			return "";
		}else if("7".equals(payType)){//余额充值
			return "";
		}else if("8".equals(payType)){
			return "";
		}else if("9".equals(payType)){//支付宝
			return "";
		}else if("10".equals(payType)){//账户余额
			return "";
		}
		return "-999999999999";
	}
	/**
	 * The prefix holds the station name and ID in parentheses. operType must not be null. An
	 * unmatched type returns the bare recharge text without the station prefix.
	 */
	public static String getDescByOperType(String operType){
		String str = "当前"+AppContext.getInstance().getUserInfo().getStationName()+"("+AppContext.getInstance().getUserInfo().getStationID()+")网点发起";
		if(operType.equals(PayLogic.OPER_TYPE_CHONGZHI)){
			return str+"充值支付";
		}else if(operType.equals(PayLogic.OPER_TYPE_COD)){
			return str+"签收代收货款";
		}else if(operType.equals(PayLogic.OPER_TYPE_DAOFU)){
			return str+"签收到付";
		}else if(operType.equals(PayLogic.OPER_TYPE_YUNFEI)){
			return str+"运费支付";
		}
		return "充值支付";
	}
	/**
	 * Delivers to every observer that getObservers returns, in its iteration order. The three
	 * notify methods do the same, each calling a different PayObserver method.
	 */
	public void notifyPaySuccess(String msg){
		for(PayObserver observer : this.getObservers()){
			observer.notifyPaySuccess(msg);
		}
	}
	public void notifyPayFailed(String msg){
		for(PayObserver observer : this.getObservers()){
			observer.notifyPayFalied(msg);
		}
	}
	public void notifyGetOderNumber(String msg){
		for(PayObserver observer : this.getObservers()){
			observer.notifyGetPayOder(msg);
		}
	}
	/**
	 * 获取订单号监听
	 */
	public interface OnGetOderNumber{
		/**
		 * payType is the string the request was sent with, and order may be null when no app id is
		 * set.
		 */
		public void onGetOderNumberSuccess(String payType,ComPayOrder order);
		public void onGetOderNumberFalied(String msg);
	}
	/**
	 * 融合到 API 返回结果
	 */
	public interface OnRongHeAPI{
		/**
		 * onSuccess receives every key of the parsed server reply. onFalied receives the server's
		 * Error value or "系统异常" on a network error.
		 */
		public void onSuccess(Map<String, String> map);
		public void onFalied(String msg);
	}
	
	public interface OnGetPayType{
		/**
		 * onFalied gets "" for an empty reply and null for a network error.
		 */
		public void onSuccess(Map<String, String> map);
		public void onFalied(String msg);
	}
}
