/*
 * Exercises the library's threading helpers under Robolectric. A ThreadPool subclass drains a
 * shared queue holding 1 to 100 and signals a SyncAction once the running sum reaches 5050. A
 * LoopThreadList starts and then stops two counting LoopThreads. SemAction and SyncAction are
 * checked for permit counting and reset, TimeoutAction for an expiry shortened after start, and
 * RunnableHandler for repeating on the main looper. The pool's hooks run on worker threads, so all
 * shared bookkeeping uses atomics and a concurrent set.
 */
package com.telvefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telvefen.common.TimeoutAction;
import com.telvefen.os.timer.RunnableHandler;
import com.telvefen.sync.*;
import com.telvefen.thread.*;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 31: worker pool, loop threads, semaphores, timeouts and the repeating handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibThreadTest {

	@Test(timeout = 20000)
	public void poolWorksTheQueueAndLoopThreadsStopOnDemand() throws Exception {
		ConcurrentLinkedQueue<Integer> queue = new ConcurrentLinkedQueue<>();
		// live counts workers between onCreate and onDestroy; peak keeps its highest value through
		// accumulateAndGet with Math::max.
		AtomicInteger sum = new AtomicInteger(), ended = new AtomicInteger(), live = new AtomicInteger(), peak = new AtomicInteger();
		Set<Thread> workers = ConcurrentHashMap.newKeySet();
		SyncAction done = new SyncAction();
		ThreadPool pool = new ThreadPool() {
			protected boolean haveThingsToDo(Object data) { return !queue.isEmpty(); }
			protected void doAction(Object data) {
				Integer i = queue.poll();
				// 1+2+...+100 = 5050, so the release fires only after every number has been
				// polled. A null poll means another worker emptied the queue first.
				if (i != null && sum.addAndGet(i) == 5050) done.release();
			}
			protected Object onCreate() { workers.add(Thread.currentThread()); peak.accumulateAndGet(live.incrementAndGet(), Math::max); return null; }
			protected void onDestroy(Object data) { ended.incrementAndGet(); live.decrementAndGet(); }
		};
		pool.start(1, 3);
		for (int i = 1; i <= 100; i++) queue.add(i);
		// These three extra start requests come on top of start(1, 3), yet the peak check below
		// still expects no more than three workers alive at once.
		pool.startNewThread();
		pool.startNewThread();
		pool.startNewThread();
		assertTrue(done.acquire(5000));
		assertEquals(5050, sum.get());
		assertTrue(peak.get() <= 3);
		pool.waitToStop();
		// Every worker that ran onCreate must also have run onDestroy, and none may be alive once
		// waitToStop returns.
		assertEquals(workers.size(), ended.get());
		for (Thread t : workers) assertFalse(t.isAlive());

		AtomicInteger a = new AtomicInteger(), b = new AtomicInteger();
		LoopThreadList list = new LoopThreadList();
		for (AtomicInteger n : new AtomicInteger[] { a, b }) {
			LoopThread t = new LoopThread() {
				protected boolean doAction() { n.incrementAndGet(); return true; }
			};
			t.setSleep(100);
			list.add(t);
		}
		list.start();
		// Polls for up to about 2 s, in 20 ms steps, until each loop thread has run its action at
		// least twice.
		for (int i = 0; i < 100 && (a.get() < 2 || b.get() < 2); i++) Thread.sleep(20);
		list.stop();
		// Snapshots both counters right after stop, then waits 200 ms, two sleep periods, so a
		// thread still looping would have changed its count.
		int ia = a.get(), ib = b.get();
		Thread.sleep(200);
		assertTrue(ia >= 2 && ib >= 2);
		assertEquals(ia, a.get());
		assertEquals(ib, b.get());
	}

	@Test
	public void semaphoresResetAndTimeoutsTrip() throws Exception {
		SemAction sem = new SemAction();
		// A new SemAction grants one permit without waiting and refuses a second. After
		// release(3), reset discards the extra permits: two cannot be taken, but the single
		// restored one can.
		assertTrue(sem.acquire(1, 0));
		assertFalse(sem.acquire(1, 0));
		sem.release(3);
		sem.reset();
		assertFalse(sem.acquire(2, 0));
		assertTrue(sem.acquire(0));
		sem.reset();
		assertTrue(sem.acquire(0));

		SyncAction sync = new SyncAction();
		// A new SyncAction is not signalled. Two releases followed by reset leave it unsignalled
		// again, and one release then lets one acquire succeed.
		assertFalse(sync.acquire(10));
		sync.release();
		sync.release();
		sync.reset();
		assertFalse(sync.acquire(10));
		sync.release();
		assertTrue(sync.acquire(10));

		TimeoutAction timeout = new TimeoutAction(60000);
		timeout.start();
		assertFalse(timeout.isTimeOut());
		// Shrinking the wait to 5 after start makes the already running timer expire within the 20
		// ms sleep; the 60000 alone would not.
		timeout.setWaitTime(5);
		Thread.sleep(20);
		assertTrue(timeout.isTimeOut());
	}

	/** The handler repeats every period (it measures wall time, so the test sleeps too); removed, it stops. */
	@Test
	public void runnableHandlerRepeatsUntilRemoved() throws Exception {
		AtomicInteger count = new AtomicInteger();
		RunnableHandler h = new RunnableHandler() {
			public void doAction() { count.incrementAndGet(); }
		};
		h.startRunnable(200);
		// idleFor advances the main looper's clock by 200 ms, which runs the first scheduled call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, count.get());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, count.get());
		// Once removed, a further second of looper time plus real sleep runs nothing more.
		h.removeRunnable();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(2, count.get());
	}
}
