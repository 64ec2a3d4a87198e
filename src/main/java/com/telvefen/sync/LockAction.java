package com.telvefen.sync;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Re-entrant lock: the thread holding it may lock again (e.g. a reply callback starting a new
 * request); each lock needs its unlock.
 */
public class LockAction
{
	private final ReentrantLock lockObj = new ReentrantLock();

	public void lock()
	{
		lockObj.lock();
	}

	public void unlock()
	{
		// ReentrantLock throws IllegalMonitorStateException when the calling thread does not hold
		// the lock.
		lockObj.unlock();
	}
}
