/*
 * Keeps at most one ThreadHttpClient: each start cancels the previous one, so only the newest
 * request's listener is called.
 */
package com.telvefen.os.async;

public class ThreadHttpClientManager {
	private ThreadHttpClient sockObj = null;
	
	public void start(String sUrl, String sXml, DataRecvInterface oLsner, int requestCode) {
		if (sockObj != null) {
			sockObj.cancelAsyncTask(true);
		}
		
		sockObj = new ThreadHttpClient();
		sockObj.startAsyncTask(sUrl, sXml, oLsner, requestCode);
	}

	public void cancel() {
		if (sockObj != null) {
			sockObj.cancelAsyncTask(true);
			sockObj = null;
		}
	}
}
