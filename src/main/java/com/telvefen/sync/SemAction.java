/*
 * Holds a semaphore that starts with one permit. acquire waits up to the given number of seconds
 * and reports success as a boolean, and reset brings the count back to exactly one available
 * permit.
 */
package com.telvefen.sync;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
* The SemAction provides the following methods:<ul>
* <li> reset : Reset semaphore.
* <li> acquire : Acquire semaphore.
* <li> release : Release semaphore.
* </ul>
*/
public class SemAction 
{
	private final int iSemp = 1;
	private final Semaphore semObj;

	public SemAction()
	{
		semObj = new Semaphore( iSemp );
	} 

	public void reset()
	{
		int iCount = semObj.availablePermits();
		// For example, 3 available permits are drained and 1 is released, while 0 available leads
		// to 1 being released.
		if( iCount > iSemp )
		{
			semObj.drainPermits(); 
			semObj.release( iSemp );
		}
		else if( iCount < iSemp )
		{
			semObj.release( iSemp - iCount );
		}
	}

	public boolean acquire( int iTimeout )
	{
		return acquire( 1, iTimeout );
	}

	public boolean acquire( int iCount, int iTimeout )
	{
		boolean bSuc = false;
		try
		{
			// Any exception, such as an interruption or a negative count, leaves bSuc false.
			bSuc = semObj.tryAcquire( iCount, iTimeout, TimeUnit.SECONDS );
		}
		catch( Exception e )
		{
		}

		return bSuc;
	}

	public void release( int iCount )
	{
		semObj.release( iCount );
	}

	public void release()
	{
		semObj.release();
	}

}
