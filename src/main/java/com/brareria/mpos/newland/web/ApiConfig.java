/*
 * Holds only string constants that name remote service methods, grouped by feature: login and
 * registration; POS sign-in, consume, cancel, query and correction; coupons; orders and the mall;
 * attendance; project tasks; reports; logistics; and card balance. Nothing here builds a request;
 * callers pass a constant to the network layer, as BaseService does with URL_GET_MPOS_INFO. Most
 * values are dotted names, but a few are slash-separated paths or the single word pay. Some
 * constants share a value, so two names can address one method. All of them are final except
 * URL_GET_ORDER_DETAIL.
 */
package com.brareria.mpos.newland.web;

/**
 * 接口配置类
 */
public class ApiConfig {
	/**
	 * The value is a dotted service-method name, not an address; callers hand constants like this
	 * one to the request layer, as BaseService does when it passes URL_GET_MPOS_INFO to
	 * VolleyRequestNew.postJson.
	 */
	public static final String URL_LOGIN = "brareria.base.com.user.login";
	/**
	 * Cash payment method in the pay group, kept separate from the card-based pospay and
	 * basepospay methods defined further down.
	 */
	public static final String URL_CASH_PAY = "brareria.pay.com.cashpay.payment";
	/**
	 * Not final, unlike the constants around it, so code elsewhere can reassign it at runtime and
	 * every later reader sees the new value; it is also a slash-separated path rather than a
	 * dotted name.
	 */
	public static String URL_GET_ORDER_DETAIL = "com/pos/getmailpaymentinformation";
	/**
	 * Slash-separated path whose last segment is paymentreportconfirmt0; the next constant ends in
	 * the same segment, written in dotted form under a posdeal group.
	 */
	public static final String URL_PAYMENT_CONFIRM = "com/pos/paymentreportconfirmt0";
	/**
	 * Dotted form of the confirmation name; a caller chooses between this and the path form above,
	 * and the two strings are not interchangeable.
	 */
	public static final String URL_PAYMENT_CONFIRM_TWO = "brareria.posdeal.com.pos.paymentreportconfirmt0";
	//POS签到
	public static final String URL_POS_SIGN_IN = "brareria.pay.com.pospay.signin";
	// 注册
	public static final String URL_REGISTER = "brareria.base.com.companystaff.reg";
	// 消费
	public static final String URL_POS_CONSUME = "brareria.pay.com.pospay.consume";
	// 消费撤销
	public static final String URL_POS_REFUND = "brareria.pay.com.basepospay.reject";
	// 消费查询
	public static final String URL_FIND_RECORD = "brareria.pay.com.pospay.findConsumeRecord";
	/**
	 * Query method of the pospay group, distinct from URL_POS_BASE_QUERY under basepospay. Each
	 * group has its own consume, query and correction names, so mixing groups within one flow
	 * addresses different services.
	 */
	public static final String URL_POS_QUERY = "brareria.pay.com.pospay.query";
	// 获得商户交易信息
	public static final String URL_GET_MPOS_INFO = "brareria.pay.com.pospay.get";
	// 获取断线获取清算信息
	public static final String URL_GET_SETTLEMENT = "brareria.pay.com.pospay.findunsettlement";
	// 获得产业
	public static final String URL_GET_INDUSTRY = "brareria.base.com.industry.get";
	// 获得公司类型
	public static final String URL_GET_COMPANY_TYPE = "brareria.base.com.companytypeindustry.get";
	// 获取银行卡类型
	public static final String URL_GET_BANK = "brareria.base.com.bankcarbin.get";
	// 获得商圈
	 public static final String URL_GET_DISTRICT = "brareria.base.com.district.find";
	 // 发送订单至服务器加盟商
	 public static final String URL_SEND_PURCHASE = "brareria.pay.com.pospay.signorder";
	// 签名后订单保存
	 public static final String URL_SAVE_PURCHASE = "brareria.pay.com.pospay.savepicture";  
	//签名后订单保存至数据库
	 public static final String URL_ADD_CONSUME_RECORD = "brareria.pay.com.pospay.addConsumeRecord";
	 //请求最新版本
	 public static final String CHECK_UPDATE = "brareria.base.com.appversion.checkupdate";
	 //发送验证码
	 public static final String URL_SEND_VERIFICATION_CODE = "brareria.base.com.sendsms.sendVerificationCode";
   //修改用户密码
	 public static final String URL_MODIFY_PASSWORD = "brareria.base.com.sendsms.modify";;
  //获取银行卡类型
	 public static final String GET_CARD_ISS = "brareria.base.com.bankcarbin.get";
	 //银联在线支付
	 public static final String URL_UNION_ONLINE_PAY = "pay";
	 //冲正交易
	 public static final String URL_CONSUME_CORRECT = "brareria.pay.com.pospay.consumeCorrect";
	 //更新交易流水
	 public static final String URL_UPDATE_RECORD = "brareria.pay.com.pospay.updateConsumeRecord";
	 /**
	  * Same string as URL_UPDATE_RECORD, so both constants name one service method; changing one
	  * value does not change the other.
	  */
	 public static final String URL_SETTLE_UP = "brareria.pay.com.pospay.updateConsumeRecord";
	 //基础POS消费
	 public static final String URL_POS_BASE_CONSUME = "brareria.pay.com.basepospay.consume";
	 //基础POS撤销
	 public static final String URL_POS_BASE_CANCEL = "brareria.pay.com.basepospay.cancel";
	 //基础POS查询
	 public static final String URL_POS_BASE_QUERY = "brareria.pay.com.basepospay.query";
	 //基础POS冲正
	 public static final String URL_BASE_CONSUME_CORRECT = "brareria.pay.com.basepospay.reset";
	 //支付方式
	 public static final String URL_GET_PAYMENT_TYPE = "brareria.pay.com.basepospay.paytype";
	 //订单记录
	 public static final String URL_ORDER_RECORD = "brareria.pay.compay.order.get";
	 //订单码详情
	 public static final String URL_ORDERCODE_GET_DETAIL = "brareria.pay.compay.router.ordercode.get";
	 //订单码支付
	 public static final String URL_ORDERCODE_PAY = "brareria.pay.compay.router.ordercode.back.pay";
	 //下载列表
	 public static final String URL_DOWNLOAD_LIST = "brareria.base.app.download.list";

	 //员工打卡部分
	 public static final String URL_CARD= "brareria.attendance.attendance.info.update";
	 /**
	  * Shares the attendance.attendance.info prefix with URL_CARD and URL_CARD_DEAL; only the
	  * final segment differs, so each constant names a separate method of one service group.
	  */
	 public static final String URL_CARD_IS= "brareria.attendance.attendance.info.ispunch";
	 /**
	  * Read method of the same attendance group; as with its neighbours, the constant is only an
	  * identifier and carries no parameters.
	  */
	 public static final String URL_CARD_DEAL= "brareria.attendance.attendance.info.get";

	 //快捷疏通
	 public static final String URL_COMPAYN_TREE= "brareria.agentmanager.com.tree.getcompany";
	 //事务信息读取
	 public static final String URL_ITEM_PERSON = "brareria.base.member.info.select";
	 		//事务信息增加
	 public static final String URL_ITEM_ADD_ITEM= "brareria.projectmanager.project.manager.add";
	 		//事务信息修改
	 public static final String URL_ITEM_MODIFY_ITEM= "brareria.projectmanager.project.manager.update";
	 		//事务信息查询
	 public static final String URL_ITEM_ITEM_QUERY= "brareria.projectmanager.project.manager.select";
	 		//事务信息详情
	 public static final String URL_ITEM_DETAIL_ITEM= "brareria.projectmanager.project.manager.detail";
	 			//事务任务新增
	 public static final String URL_ITEM_ADD_TASK= "brareria.projectmanager.assign.ment.add";
	 			//事务任务修改
	 public static final String URL_ITEM_MODIFY_TASK= "brareria.projectmanager.assign.ment.update";
	 				//事务任务查询
	 public static final String URL_ITEM_TASK_QUERY= "brareria.projectmanager.assign.ment.select";
	 				//事务任务领取
	 public static final String URL_ITEM_TASK_RECEIVE= "brareria.projectmanager.assign.ment.start";
	 				//事务任务暂停
	 public static final String URL_ITEM_TASK_PAUSE= "brareria.projectmanager.assign.ment.suspend";
	 				//事务任务完成
	 public static final String URL_ITEM_TASK_FINISHL= "brareria.projectmanager.assign.ment.finish";
	 			  //事务任务取消
	 public static final String URL_iTEM_TASK_CANCEL= "brareria.projectmanager.assign.ment.cancel";
	 			  //任务详情
	 public static final String URL_ITEM_DETAIL_TASK= "brareria.projectmanager.assign.ment.detail";
	 	 //任务默认人员
	 public static final String URL_ITEM_DEFAULT_PERSON= "brareria.projectmanager.defaultperson.config.detail";
	 //钱包商户流水
	 public static final String URL_JOURNAL_QUERY= "brareria.report.pay.journal.query";
	 //获取流水查询汇总数据和利润数据
	 public static final String URL_TRENDQUERY_DAY = "brareria.report.pay.journal.trendquery.day";
	 //每日营业流水数据
	 public static final  String URL_SELLFORAPP = "brareria.report.pay.journal.query.sellforapp";
	 //钱包经营接口URL
	 public static final String URL_WEBURL_GET = "brareria.posrouter.com.compay.weburl.get";
	 //抵扣券接口URL
	 public static final String URL_DISCOUNT_GET = "brareria.posrouter.com.compay.discount.get";
	 //通过积分抵扣券
	 public static final String URL_JIFEN_DISCOUNT_GET = "brareria.posrouter.com.compay.jifen.discount.get";
	 //商城列表
	 public static final String URL_STORE_LIST = "brareria.orders.mall.order.list";
	 //商城状态修改
	 public static final String URL_STORE_VERIFY = "brareria.orders.mall.order.modify";
	 //商城订单详情
	 public static final String URL_STORE_DETAIL = "brareria.orders.mall.order.detail";
	 //车牌号查询
	 public static final	String URL_CHEPAI_GET = "brareria.base.vehiclerecord.get";
	 //查询货源详情
	 public static final String URL_SOURCE_BID_GET= "brareria.logistics.driver.source.bid.get";
	 //查询车辆长度
	 public static final 	String URL_VEHICLELENGTH_GET= "brareria.base.vehiclerecord.vehiclelength.get";
	 //货源确认装货
	 public static final String URL_CONFIRMLOAD= "brareria.logistics.driver.confirmload";
	 //司机货源查询
	 public static final	String URL_LOGISTICS_DRIVER_GET= "brareria.logistics.driver.get";
	 //货源确认签收
	 public static final String URL_CONFIRMSIGN= "brareria.logistics.driver.confirmsign";
	 //报价
	 public static final String URL_QUOTES= "brareria.logistics.quotes.quotes";
	 //卡联余额查询
	 public static final String URL_KALIAN_QUERY= "brareria.kalianpay.com.transaction.balance.query";
	 //卡联交易链接
	 public static final String URL_KALIAN_CONSUME = "brareria.kalianpay.financial.pay.consume";
		//卡联退货链接
	 public static final String URL_KALIAN_CANCEL = "brareria.kalianpay.financial.pay.consume.cancel";
	 //卡联状态查询
	 public static final String URL_KALIAN_STATUS_QUERY= "brareria.kalianpay.com.transaction.status.query";
 
	//消费抵扣券列表
	 public static final String URL_DISCOUNT_LIST = "brareria.coupon.coupon.order.getlist";
	 //抵扣券整单核销
	 public static final String URL_DISCOUNT_BATCH_DESTROY = "brareria.coupon.coupon.execute.batch";
	 //抵扣券单张详情
	 public static final String URL_DISCOUNT_ONE_DETAIL = "brareria.coupon.coupon.order.detail";
	 //抵扣券单张核销
	 public static final String URL_DISCOUNT_ONE_DESTROY = "brareria.coupon.coupon.execute.one";
	 //抵扣券单张撤销核销
	 public static final String URL_DISCOUNT_CANCEL_DESTROY = "brareria.coupon.coupon.execute.cancel";
	 //抵扣券核销列表
	 public static final String URL_DISCOUNT_LIST_DESTROY = "brareria.coupon.coupon.order.getlist";

	 //获取企业关联用户接口
	 public static final String URL_SUBORDINATEMERCHANT_QUERYBYID = "brareria.rboperationsmanager.agentmanage.companymerchant.subordinatemerchant.querybyid";
	//运输货源路线管理
	 //查询
	 public static final String URL_TRANSPORTATIONLINE_GET = "brareria.base.linemanager.get";
	 	//新增
	 public static final String URL_TRANSPORTATIONLINE_ADD = "brareria.base.linemanager.add";
	 	//删除
	 public static final String URL_TRANSPORTATIONLINE_DELETE = "brareria.base.linemanager.delete";



}
