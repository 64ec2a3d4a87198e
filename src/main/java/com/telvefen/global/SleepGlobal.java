/*
 * Sleeps the current thread for the given milliseconds and ignores any exception, including an
 * interruption.
 */
package com.telvefen.global;

public class SleepGlobal {
	public static void sleep(int iMillis){
		try{
			Thread.sleep(iMillis);
		}catch(Exception err){
		}
	}
}
