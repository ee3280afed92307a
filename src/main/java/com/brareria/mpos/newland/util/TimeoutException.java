/*
 * Timeout error that extends SocketTimeoutException, so handlers for that exception or for
 * IOException also catch it.
 */
package com.brareria.mpos.newland.util;

import java.net.SocketTimeoutException;

/**
 * 超时异常
 * @类名： TimeoutException
 */
public class TimeoutException extends SocketTimeoutException {


	private static final long serialVersionUID = 1L;
	public TimeoutException() {
		super();
	}
	public TimeoutException(String errorMessage) {
		super(errorMessage);
	}
}
