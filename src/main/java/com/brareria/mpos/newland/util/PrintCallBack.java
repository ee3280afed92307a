package com.brareria.mpos.newland.util;

/**
 * 打印回调接口
 * @类名： PrintCallBack
 */
public interface PrintCallBack {
	/**
	 * 打印成功
	 * @方法名：printSuccess
	 * @返回值：void
	 */
    public void printSuccess();
    /**
     * 打印失败
     * @方法名：printError
     * @返回值：void
     */
    public void printError(String errorMsg);
}
