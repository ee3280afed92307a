/*
 * One-shot gate: startWait blocks until onEvent sets isClosed and notifies, but returns at once if
 * onEvent came first.
 */
package com.brareria.mpos.newland.util;

/**
 * 事件处理
 * @类名： ThreadEventHolder
 */
public class ThreadEventHolder {
private final Object syncObj = new Object();
	
	private boolean isClosed = false; 
	
	public void onEvent(){
		synchronized (syncObj) {
			this.isClosed = true;
			syncObj.notify();
		}
	}
	
	public void startWait() throws InterruptedException{
		synchronized (syncObj) {
			if(!isClosed){
				syncObj.wait();
			}
		}
	}
	
}
