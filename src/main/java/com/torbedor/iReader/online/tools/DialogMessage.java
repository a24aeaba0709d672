/*
 * Shows a message whose characters, from index start onward at every space-th position, are turned
 * into dots one at a time every 300 ms. After each step the text is sent to the handler as a
 * message with what 10. Call start once to launch the worker thread; stop ends it after its
 * current sleep.
 */
package com.torbedor.iReader.online.tools;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;

//变动的msg
public class DialogMessage extends SpannableStringBuilder implements
		Runnable {
	int start;
	Handler handler;
	int startBuffer;
	int space;
	Thread t;
	boolean isRunning = true;

	public DialogMessage(String message, int start, int space, Handler handler) {
		super(message);
		this.start = start;
		startBuffer = start;
		this.space = space;
		this.handler = handler;
		t = new Thread(this);
	}

	public void run() {
		while (isRunning) {
			// Past the end, the tail after startBuffer is replaced by nine spaces and start is set
			// one step back, so the add below brings it to startBuffer for the next tick.
			if (start >= this.length()) {
				start = startBuffer - space;
				this.delete(startBuffer, this.length());
				this.append("         ");
			} else {
				this.replace(start, start + 1, ".");
			}
			Message msg = new Message();
			msg.what = 10;
			msg.obj = this.toString();
			handler.sendMessage(msg);
			start = start + space;
		 try {
		 Thread.sleep(300);
		 } catch (InterruptedException e) {
		 e.printStackTrace();
		 }
		}
	}
	public void stop() {
		isRunning = false;
	}
	public void start(){
		t.start();
	}
}
