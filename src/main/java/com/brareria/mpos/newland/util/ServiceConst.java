/*
 * Constants shared across the app: user-facing message strings, integer codes that threads send
 * back to the UI, and integers naming the current operation. The UI codes 6 to 12, 111 and 1111
 * are all different, so a receiver can tell them apart in a single switch.
 */
package com.brareria.mpos.newland.util;

/**
 * 所有变量集合类
 * @类名： ServiceConst
 */
public class ServiceConst {
	/* ================开始全局消息==================== */
	public final static String query_card_money_error = "";
	public final static String consuming = "";
	public  static final String read_cardInfo_error = "";
	public static final String confirm_Message = "";
	public static final String ERROR_PIN = "";
	public static final String DOWNLOAD_ORDER_FAIL="下载订单失败";
	public static final String TIP_TIMEOUT="";
	public static final String ACTIVITY_STRING_MESSAGE = "@@@====活动开始啦！！！====@@@";//活动代码
	public static final String BAIMINGDAN_STRING_MESSAGE = "@@@====白名单活动开始啦！！！====@@@";//白名单活动代码

	/* ================结束全局消息==================== */

	/* ================开始线程返回UI消息码==================== */
	public  static final int READ_CARD_INFO_SUCCESS = 7;
	public final static int QUERY_CARD_SUCCESS = 8;
	public final static int consumeed = 6;
	public final static int PDA_MESSAGE = 9;
	public final static int MEMBER_MESSAGE = 10;
	public final static int TO_ONLINE = 11;
	public final static int GET_ACTIVITY_AMOUNT=12;
	public final static int TO_ONLINE_SHIDA = 111;
	public final static int TO_ONLINE_POSJOB = 1111;//POS业务在线
	/* ================结束线程返回UI消息码==================== */

	/* ================开始通用变量==================== */
	public static final int ACCOUNT_NO = 13;//账号长度
	public final static String confirm_cardNo = "";
	public final static String sign_Message = "";
	public static final String loading_key_error = "";
	public static final String GETDISCOUNT_MESSAGE="正在获取优惠信息...";//获取优惠消息
	/**
	 * Operation values run from 0 to 5, with default_type at -1. All seven are distinct, so one
	 * int can hold the current operation.
	 */
	public static final int confirming = 0;//确认为闲置状态
	public static final int confirm_type = 1;
	public static final int sign_type = 2;
	public static final int consume_type = 3;
	public static final int reset_type = 4;
	public static final int cancle_type = 5;
	public static final int default_type = -1;

	/* ================结束通用变量==================== */
}
