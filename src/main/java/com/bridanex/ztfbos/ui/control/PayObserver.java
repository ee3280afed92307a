package com.bridanex.ztfbos.ui.control;

/** 支付观察者 */

public interface PayObserver {
	/**
	 * 获取支付订单回调
	 * 
	 * @param reValue
	 *            订单结果
	 */
	void notifyGetPayOder(String reValue);

	/**
	 * 支付成功
	 * 
	 * @param reValue
	 *            支付订单结果
	 */
	void notifyPaySuccess(String reValue);

	/**
	 * 支付失败回调
	 * 
	 * @param aPIInfo
	 *            错误信息
	 */
	void notifyPayFalied(String aPIInfo);

}
