package com.torbedor.iReader.online.tools;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;

//变动的msg
public class DialogMessage extends SpannableStringBuilder implements
		Runnable {
	int start;
	Handler handler;
	int startbuffer;
	int space;
	Thread t;
	boolean thread_Flag = true;
	int timce;

	public DialogMessage(String message, int start, int space, Handler hander) {
		super(message);
		this.start = start;
		startbuffer = start;
		this.space = space;
		this.handler = hander;
		t = new Thread(this);
	}

	public void run() {
		while (thread_Flag) {
			if (start >= this.length()) {
				start = startbuffer - space;
				this.delete(startbuffer, this.length());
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
		thread_Flag = false;
	}
	public void start(){
		t.start();
	}
}
