/*
 * Callback for a consume attempt: consumeSuccess receives the result text, and consumeFail
 * receives an error message.
 */
package com.brareria.mpos.newland.web;

public interface AfterConsume {
	//消费成功相关返回结果
	public void consumeSuccess(String result);
	public void consumeFail(String errormessage);
	
}
