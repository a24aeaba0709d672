/*
 * Runs HttpThread.startConnect with GET on its own thread, started as soon as it is constructed.
 */
package com.torbedor.iReader.online.imagethread;

/**
 * 此线程任务主要用于发送请求, 请求发送出去后本线程结束, 接收线程继续接收反馈数据.
 */
public class SendConnectListener extends Thread {
	private HttpThread ht;

	/**
	 * 构造函数
	 */
	public SendConnectListener(HttpThread ht) {
		this.ht = ht;
		this.start();
	}

	@Override
	public void run() {
		ht.startConnect("GET");
	}
}
