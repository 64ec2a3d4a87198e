/*
 * Runs one HttpRequest on an AsyncTask worker thread, retrying while the client returns null, and
 * hands the outcome to a DataRecvInterface on the UI thread. startAsyncTask stores the listener
 * and request code, then executes the task. doInBackground produces the response, and
 * onPostExecute maps it to status 4 with the body, or status 1 with null. cancelAsyncTask clears
 * the listener under lockObj so that a late result is dropped. setRecvTime only takes effect if
 * called before startAsyncTask.
 */
package com.telvefen.os.async;

import android.os.AsyncTask;

import com.telvefen.global.LogGlobal;
import com.telvefen.http.HttpRequest;
import com.telvefen.http.HttpResponse;
import com.telvefen.http.client.HttpClient;
import com.telvefen.sync.LockAction;

/**
 * 异步实现的HTTP请求
 *
 */
public class AsyncHttpClient extends AsyncTask<HttpRequest, Void, HttpResponse>
{
	private DataRecvInterface	oLsner		= null;
	private int					iRequestCode= 0;
	/**
	 * Total attempts, not extra retries: with 3, the loop below calls execute at most three times.
	 */
	private int					iSendRecvRetry	= 3;
	private LockAction			lockObj			= new LockAction();
	/**
	 * Passed as both timeouts to HttpClient; 0 leaves the client's own defaults in place.
	 */
	private	int					iRecvTime		= 0;

	public void setRecvTime(int iRecvTime)
	{
		this.iRecvTime = iRecvTime;
	}
	@Override
	protected HttpResponse doInBackground(HttpRequest... params)
	{
		HttpRequest		oRequest	= params[0];
		int				iRetry		= iSendRecvRetry;
		HttpClient		oClient		= new HttpClient();

		if (iRecvTime>0)
			oClient.setTimeOut(iRecvTime, iRecvTime);

		HttpResponse	oResponse	= null;
		// Each null response decrements iRetry: 3→2→1→0, and the loop stops at 0. Even a count of
		// 0 still gets one attempt, because the loop is do-while.
		do
		{
			oResponse = oClient.execute(oRequest);
			if (oResponse==null)
				iRetry--;
			else
				break;
		}
		while (iRetry>0);

		return (oResponse);
	}

	@Override
	protected void onPostExecute(HttpResponse oResponse)
	{
		LogGlobal.logClass("onPostExecute");
		// Shares lockObj with cancelAsyncTask, so the listener cannot be cleared between the null
		// check and the call. The catch swallows listener exceptions so the unlock below is
		// reached.
		lockObj.lock();
		try
		{
			if (oLsner!=null)
			{
				// 1:失败 4:成功
				String	strResult	= null;
				int	iStatus		= 1;
				if (oResponse!=null)
				{
					strResult	= oResponse.getBody();
					iStatus		= 4;
				}

				oLsner.onDataRecv(iStatus, strResult, iRequestCode);
			}
		}
		catch (Exception e) {}
		lockObj.unlock();
	}

	public void startAsyncTask(HttpRequest oRequest, DataRecvInterface oLsner, int iRequestCode)
	{
		LogGlobal.logClass("startAsyncTask");
		this.oLsner			= oLsner;
		this.iRequestCode	= iRequestCode;
		// An AsyncTask may be executed only once, so each instance serves a single request.
		this.execute(oRequest);
	}

	public void cancelAsyncTask(boolean mayInterruptIfRunning)
	{
		LogGlobal.logClass("cancelAsyncTask");
		lockObj.lock();
		// Cleared before cancel, so even a result already queued for onPostExecute is not
		// delivered.
		oLsner	= null;
		lockObj.unlock();
		super.cancel(mayInterruptIfRunning);
	}
}
