/*
 * Sends one HTTP POST on its own thread and passes the reply to a listener. Delivery and
 * cancelling both take lockObj, so once cancelAsyncTask has cleared the listener, a later reply
 * calls nothing.
 */
package com.telvefen.os.async;

import com.telvefen.global.LogGlobal;
import com.telvefen.os.http.HttpSendAndRecv;
import com.telvefen.sync.LockAction;

public class ThreadHttpClient extends Thread {
	private String sUrl = null;
	private String sXml = null;
	private DataRecvInterface oLsner = null;
	private int iRequestCode = 0;
	private volatile boolean bRunning = false;
	private LockAction lockObj = new LockAction();

	@Override
	public void run() {
		// Blocks until HttpPost returns; bRunning is cleared before the listener is called.
		String sResult = HttpSendAndRecv.HttpPost(sUrl, sXml);
		bRunning = false;
		onPostExecute(sResult);
	}

	protected void onPostExecute(String s) {
		LogGlobal.logClass("onPostExecute");

		lockObj.lock();

		if (oLsner != null) {
			try {
				int iStatus;
				// The listener gets 1 when HttpPost returned null and 4 otherwise.
				if (s == null) {
					iStatus = 1;
				}else{
					iStatus = 4;
				}
				oLsner.onDataRecv(iStatus, s, iRequestCode);
			} catch (Exception e) {
				LogGlobal.logClass(e.getMessage());
			}
		}
		
		lockObj.unlock();
	}

	// 启动异步任务
	public void startAsyncTask(String sUrl, String sXml, DataRecvInterface oLsner, int iRequestCode) {
		// The fields are set before start so run sees them; a Thread can be started only once, so
		// each instance serves one request.
		LogGlobal.logClass("startAsyncTask");
		
		this.sUrl = sUrl;
		this.sXml = sXml;
		this.oLsner = oLsner;
		this.iRequestCode = iRequestCode;
		bRunning = true;

		start();
	}

	// 关闭异步任务
	public void cancelAsyncTask(boolean mayInterruptIfRunning) {
		LogGlobal.logClass("cancelAsyncTask");
		lockObj.lock();
		
		oLsner = null;
		bRunning = false;
		
		lockObj.unlock();
		
		try {
			// The listener is already cleared, so any reply that arrives after this is dropped.
			interrupt();
		} catch (Exception e) {

		}
	}

	public boolean isRunning() {
		return bRunning;
	}
}
