package com.torbedor.down;

public class TimeOutListener extends Thread{
	
	private volatile long startTime;
	
	private int maxTimeOut;
	
	private boolean isRun;
	
	private boolean isTimeOut;
	
	/**
	 * 构造器
	 * @param startTime 开始时间
	 * @param maxTimeOut 最大超时时间
	 */
	public TimeOutListener(long startTime, int maxTimeOut){
		this.startTime = startTime;
		this.maxTimeOut = maxTimeOut;
		this.isRun = true;
		this.isTimeOut = false;
		this.start();
	}
	
	/**
	 * 重新开始计时
	 * @param value
	 */
	public void resetStartTime(long value)
	{
		this.startTime=value;
	}
	
	/**
	 * 移除此监听器
	 */
	public void removeListener(){
		this.isRun = false;
		setIsTimeOut(false);
	}
	
	/**
	 * 是否响应超时
	 * @return true超时,false继续访问		
	 */
	public boolean isTimeOut(){
		// Still true once the run loop has stopped on the timeout; removeListener clears it.
		return this.isTimeOut;
	}
	
	private void setIsTimeOut(boolean b){
		this.isTimeOut=b;
	}

	@Override
	public void run() {
		long curTime = System.currentTimeMillis();
		while(isRun)
		{
			if (curTime - startTime >= maxTimeOut)
			{
				setIsTimeOut(true);
				isRun = false;
			}
			else{
				curTime = System.currentTimeMillis();
				this.setIsTimeOut(false);
			}
			try {
				this.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
