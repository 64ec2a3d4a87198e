/*
 * Starts a group of LoopThreads together, then stops and joins them one after another.
 */
package com.telvefen.thread;

import java.util.ArrayList;

public class LoopThreadList 
{
	private ArrayList< LoopThread > lsThreads;

	public LoopThreadList()
	{
		lsThreads = new ArrayList< LoopThread >();
	}

	public void add( LoopThread pt )
	{
		lsThreads.add( pt );
	}

	public void start()
	{
		for( Thread t : lsThreads )
		{
			t.start();
		}
	}

	public void stop()
	{
		for( LoopThread t : lsThreads )
		{
			t.stopRunning();
		}

		// Emptying the list keeps finished threads from being started again by a later start.
		lsThreads.clear();
	}

}
