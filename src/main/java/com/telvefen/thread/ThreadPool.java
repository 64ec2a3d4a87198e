package com.telvefen.thread;

import com.telvefen.global.SleepGlobal;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Worker pool: each worker gets its data from onCreate, calls doAction while haveThingsToDo, then
 * onDestroy. The first iMinThreads workers wait (50 ms steps) when idle; the extra ones that
 * startNewThread adds, up to iMaxThreads, end when idle.
 */
public abstract class ThreadPool
{
	private AtomicBoolean bRunning = new AtomicBoolean( false );
	private ArrayList<Thread> lsThread = new ArrayList<Thread>();
	private int iMinThreads = 1;
	private int iMaxThreads = 1;

	public synchronized void start( int iMin, int iMax )
	{
		iMinThreads = iMin;
		// An iMax below iMin is raised to iMin, so the extra-worker limit is never under the kept
		// count.
		iMaxThreads = Math.max( iMin, iMax );
		bRunning.set( true );
		// The count includes workers from an earlier start that have not yet removed themselves.
		while( lsThread.size() < iMinThreads )
		{
			newThread( true );
		}
	}

	// Adds one worker when started and under iMaxThreads
	public synchronized void startNewThread()
	{
		if( bRunning.get() && lsThread.size() < iMaxThreads )
		{
			newThread( false );
		}
	}

	// Stops the workers and waits for each to finish its current doAction
	public void waitToStop()
	{
		ArrayList<Thread> lsJoin;
		synchronized( this )
		{
			bRunning.set( false );
			// Joined from a copy, because workers remove themselves from lsThread under this
			// monitor while we wait.
			lsJoin = new ArrayList<Thread>( lsThread );
		}
		for( Thread thread : lsJoin )
		{
			try
			{
				thread.join();
			}
			catch( Exception e )
			{
			}
		}
	}

	private void newThread( final boolean bKeep )
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				Object data = onCreate();
				// The flag is read only between calls, so a running doAction always completes
				// before the worker exits.
				while( bRunning.get() )
				{
					if( haveThingsToDo( data ) )
					{
						doAction( data );
					}
					else if( bKeep )
					{
						SleepGlobal.sleep( 50 );
					}
					else
					{
						break;
					}
				}
				onDestroy( data );
				// Same monitor as start and startNewThread, so their size checks see this removal.
				synchronized( ThreadPool.this )
				{
					lsThread.remove( this );
				}
			}
		};
		// The thread is added before start so its own removal at exit always finds it.
		lsThread.add( thread );
		thread.start();
	}

	protected abstract boolean haveThingsToDo( Object data );

	protected abstract void doAction( Object data );

	protected abstract Object onCreate();

	protected abstract void onDestroy( Object data );
}
