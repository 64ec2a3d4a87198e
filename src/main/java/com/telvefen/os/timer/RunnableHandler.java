/*
 * Repeats the abstract doAction() on the handler's thread every iLoopTime milliseconds through a
 * Runnable that reposts itself. startRunnable() posts the first run and removeRunnable() stops it.
 * resetStartTicket() pushes the next action back by restarting the elapsed-time count.
 */
package com.telvefen.os.timer;

import android.os.Handler;

public abstract class RunnableHandler extends Handler {

    abstract public void doAction();

    private int iLoopTime = 5000; // 循环时间,
    private long startTicket = 0; // 任务开始时间

    public void init(int _iLoopTime) {
        iLoopTime = _iLoopTime;
    }

    public void resetStartTicket() {
        startTicket = System.currentTimeMillis();
    }

    public void removeRunnable() {
        removeCallbacks(runnable);
    }

    public void startRunnable() {
        // Each call posts another copy of the same runnable; removeCallbacks in removeRunnable()
        // removes every pending copy.
        postDelayed(runnable, iLoopTime);
    }

    public void startRunnable(int _iLoopTime) {
        iLoopTime = _iLoopTime;
        postDelayed(runnable, iLoopTime);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long nowTicket = System.currentTimeMillis();
            long lElapsed = nowTicket - startTicket;
            // The 50 ms margin lets a run that fires slightly early still count as due. E.g. with
            // iLoopTime 5000, 4960 ms elapsed runs the action, while 4900 ms defers it by 100 ms.
            if ((lElapsed + 50) > iLoopTime) {
                doAction();
                startTicket = nowTicket;

                postDelayed(this, iLoopTime); // 按循环时间重复执行
            } else {
                // Fires early when resetStartTicket() moved the start forward, deferring the
                // action by iLoopTime - lElapsed ms.
                postDelayed(this, iLoopTime - lElapsed);
            }
        }
    };
}
