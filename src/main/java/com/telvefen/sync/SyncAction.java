package com.telvefen.sync;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The SyncAction provides the following methods:<ul>
 * <li> reset : Reset semaphore.
 * <li> acquire : Acquire semaphore.
 * <li> release : Release semaphore.
 * </ul>
 */
public class SyncAction 
{
	private final Semaphore semObj;

	public SyncAction()
	{
		// Starts with no permits, so acquire blocks until some thread calls release.
		semObj = new Semaphore( 0 );
	} 

	/**
	 * Discards pending signals so the next acquire waits for a fresh release.
	 */
	public void reset()
	{
		int iCount = semObj.availablePermits();
		if( iCount > 0 )
		{
			semObj.drainPermits();
		}
		else if( iCount < 0 )
		{
			semObj.release( -iCount );
		}
	}

	/**
	 * Timeout is in milliseconds, unlike SemAction; an interrupt returns false.
	 */
	public boolean acquire( int iTimeout )
	{
		boolean bSuc = false;
		try
		{
			bSuc = semObj.tryAcquire( 1, iTimeout, TimeUnit.MILLISECONDS );
		}
		catch( Exception e )
		{
		}

		return bSuc;
	}

	public void release()
	{
		semObj.release();
	}

}
