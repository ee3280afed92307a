/*
 * Callbacks that PayLogic's notify methods deliver to every registered observer.
 */
package com.bridanex.ztfbos.control;

public interface PayObserver {
	public void notifyPaySuccess(String msg);
	public void notifyPayFalied(String msg);
	public void notifyGetPayOder(String msg);
}
