/*
 * Runs doAction repeatedly until the running flag is cleared. After each true result the thread
 * pauses in 50 ms steps and checks the flag between steps, so a stop request is seen within about
 * one step. stopRunning also joins the thread, while stopSlow returns at once.
 */
package com.telvefen.thread;

import com.telvefen.global.SleepGlobal;

import java.util.concurrent.atomic.AtomicBoolean;

/**
* LoopThread class.
*/
public abstract class LoopThread extends Thread
{
	protected AtomicBoolean bRunning;
	private int iSleepCount;

	public LoopThread()
	{
		bRunning = new AtomicBoolean();
		bRunning.set( true );
		iSleepCount = 1;
	}

	@Override
	public void run() 
	{
		while( bRunning.get() )
		{
			if( doAction() && iSleepCount > 0 )
			{
				for( int i=0; bRunning.get() && i<iSleepCount; i++ )
				{
					SleepGlobal.sleep( 50 );
				}
			}
		}
	}

	public void setSleep( int iTime )
	{
		// For example, 120 gives 2 steps (100 ms), and anything under 50 gives 0, which means no
		// pause.
		iSleepCount = iTime / 50;
	}

	public void stopSlow()
	{
		bRunning.set( false );
	}

	public void stopRunning()
	{
		bRunning.set( false );

		try
		{
			this.join();
		}
		catch( Exception e )
		{
		}
	}

	// SubClass need override
	protected abstract boolean doAction();
}
