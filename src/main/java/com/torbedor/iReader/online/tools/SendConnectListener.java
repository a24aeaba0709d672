/*
 * Starts itself from the constructor and runs one GET on the given HttpThread, so creating it is
 * enough to send.
 */
package com.torbedor.iReader.online.tools;

/**
 * Sends the request of an HttpThread on its own thread, started at once.
 */
public class SendConnectListener extends Thread {
	private HttpThread ht;

	public SendConnectListener(HttpThread ht) {
		this.ht = ht;
		this.start();
	}

	@Override
	public void run() {
		ht.startConnect(HttpThread.GET);
	}
}
