/*
 * Runs HttpThread.startConnect with GET on its own thread, so the caller doesn't block.
 */
package com.torbedor.down;

/**
 * 创建收发连接监听器
 */
public class SendConnectListener extends Thread {
	private HttpThread ht;
	
	public SendConnectListener(HttpThread ht){
		this.ht = ht;
	}
	
	public void run() {		
		this.ht.startConnect(HttpThread.GET);
	}

}
