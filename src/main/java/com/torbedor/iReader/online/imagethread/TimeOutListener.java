/*
 * Polls every 10 ms on its own thread, started by the constructor, and sets the timeout flag once
 * maxTimeOut ms have passed since startTime; HttpThread reads that flag to end its read loop.
 */
package com.torbedor.iReader.online.imagethread;

/**
 * http 超时设定
 */
public class TimeOutListener extends Thread
{
    private long startTime;
    private int maxTimeOut;
    private boolean isRun,isTimeOut;
    public TimeOutListener(long startTime,int maxTimeOut)
    {
        this.startTime = startTime;
        this.maxTimeOut = maxTimeOut;
        isRun = true;
        isTimeOut = false;
        start();
    }
    /**
     * Moving the start forward extends the deadline: with maxTimeOut 20000, a reset 15000 ms in
     * expires about 35000 ms after the first start.
     */
    public void resetStartTime(long value)
    {
        startTime = value;
    }
    /**
     * Stops polling and clears the flag, so no timeout is reported afterwards.
     */
    public void removeListener()
    {
        isRun = false;
        setIsTimeOut(false);
    }
    
    public boolean isTimeOut()
    {
        // Still true once the run loop has stopped on the timeout; removeListener clears it.
        return isTimeOut;
    }
    
    private void setIsTimeOut(boolean b)
    {
        isTimeOut = b;
    }
    public void run()
    {
        long curTime = System.currentTimeMillis();
        while(isRun)
        {
            if((curTime-startTime)>=maxTimeOut)
            {
                setIsTimeOut(true);
                isRun = false;
            }
            else
            {
                curTime = System.currentTimeMillis();
                setIsTimeOut(false);
            }
            try
            {
                sleep(10);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

}
