/*
 * Keeps at most one HTTP request in flight. Every start method cancels the previous
 * AsyncHttpClient, which also drops its listener, and then builds a new one, because a task runs
 * only once. The stored receive time is multiplied by 1000 (15 becomes 15000), and only startPost
 * passes it on.
 */
package com.telvefen.os.async;

import com.telvefen.http.HttpGet;
import com.telvefen.http.HttpPost;
import com.telvefen.http.HttpRequest;

public class AsyncHttpClientManager {
	private	AsyncHttpClient	sockObj = null;
	private int				iRecvTime = 0;

	public AsyncHttpClientManager()
	{
	}

	public void setRecvTime(int iRecvTime)
	{
		this.iRecvTime = iRecvTime * 1000;
	}

	public void startHttp(HttpRequest oRequest, DataRecvInterface oLsner, int iRequestCode)
	{
		if (sockObj!=null)
			sockObj.cancelAsyncTask(true);
		sockObj = new AsyncHttpClient();
		sockObj.startAsyncTask(oRequest, oLsner, iRequestCode);
	}

	public void startPost(String strURL, String strPostData, DataRecvInterface oLsner, int iRequestCode)
	{
		if (sockObj!=null)
			sockObj.cancelAsyncTask(true);
		sockObj = new AsyncHttpClient();
		if (this.iRecvTime>0)
			sockObj.setRecvTime(iRecvTime);
		HttpPost	oRequest	= new HttpPost(strURL);
		// The POST body is labelled as JSON in utf-8.
		oRequest.setBody(strPostData, "application/json", "utf-8");
		sockObj.startAsyncTask(oRequest, oLsner, iRequestCode);
	}

	public void startGet(String strURL, String strGetData, DataRecvInterface oLsner, int iRequestCode)
	{
		if (sockObj!=null)
			sockObj.cancelAsyncTask(true);
		sockObj = new AsyncHttpClient();
		HttpGet	oRequest	= new HttpGet(strURL);
		// The body is attached only when data is given, and no content type is set.
		if (strGetData!=null)
			oRequest.setBody(strGetData, null, "utf-8");
		sockObj.startAsyncTask(oRequest, oLsner, iRequestCode);
	}

	public void cancel()
	{
		if (sockObj!=null)
		{
			sockObj.cancelAsyncTask(true);
			// Nulled so a second cancel, or the next start, has nothing to cancel.
			sockObj	= null;
		}
	}
}
