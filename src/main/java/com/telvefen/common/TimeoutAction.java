/*
 * Tracks elapsed milliseconds against a limit: start() stores the current clock, and isTimeOut and
 * getMilliseconds subtract it from a fresh reading.
 */
package com.telvefen.common;

public class TimeoutAction {

	private long lstartTime =0;
    private int iTimeout = 0 ;
    public TimeoutAction()
    {

    }
    public TimeoutAction(int iTimeout)
    {
        this.iTimeout = iTimeout ;
     
    }
    public void setWaitTime(int iTimeout)
    {
        this.iTimeout = iTimeout;
    }

    public  boolean isTimeOut()
    {
        long lendTime = System.currentTimeMillis();
        int iElapsed = (int)(lendTime - lstartTime);
        // The test is strictly greater, so with iTimeout 500 an elapsed time of exactly 500 ms is
        // not yet a timeout.
        if (iElapsed > iTimeout)
        {
            return true;
        }
        return false ;
    }

    public void start()
    {
        lstartTime = System.currentTimeMillis();
    }

    public  int getMilliseconds()
    {
        long lendTime = System.currentTimeMillis();
        int iElapsed = (int)(lendTime - lstartTime);

        return iElapsed;
    }
}
