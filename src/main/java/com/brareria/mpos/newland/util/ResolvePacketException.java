/*
 * Checked exception that ResolvePacket8583.resovePacket throws whenever parsing fails; its four
 * constructors pass message and cause straight through to Exception.
 */
package com.brareria.mpos.newland.util;

/**
 * 
 * @类名： ResolvePacketException
 */
public class ResolvePacketException extends Exception {
	private static final long serialVersionUID = 2L;

	public ResolvePacketException() {
		super();
	}

	public ResolvePacketException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ResolvePacketException(String detailMessage) {
		super(detailMessage);
	}

	public ResolvePacketException(Throwable throwable) {
		super(throwable);
	}
}
