/*
 * Sends one string over IntSocketAction on an AsyncTask worker thread. It retries the
 * connect-send-receive cycle until a reply arrives or the retries run out, tracking in iStatus how
 * far the last attempt got. On the UI thread, onPostExecute passes that status, the reply (null on
 * failure) and the caller's request code to the listener once. Server and timeout setters must run
 * before startAsyncTask. cancelAsyncTask clears the listener under synchronized(this), so no
 * result is delivered afterwards.
 */
package com.telvefen.os.async;

import android.os.AsyncTask;

import com.telvefen.global.LogGlobal;
import com.telvefen.socket.IntSocketAction;
import com.telvefen.string.StringAction;

public class AsyncTaskSocket extends AsyncTask<String, Void, String>
{
	/**
	 * setTimeOut replaces this with its argument times 1000, so 5 gives 5000. The same value is
	 * used for both directions.
	 */
	private int					iSendRecvTimeOut= 30 * 1000;
	private int					iSendRecvRetry	= 3;
	private String				sCharset		= "utf-8";
	private String				strIP			= null;
	private int					iPort			= 0;
	private DataRecvInterface	oDRLsner		= null;
	// 1:失败 2:已连接 3:已发送 4:已收到
	private int					iStatus			= 1;
	private int					iRequestCode	= 0;

	public AsyncTaskSocket()
	{
	}

	public AsyncTaskSocket(String strIP, int iPort)
	{
		setServer(strIP, iPort);
	}

	public void setTimeOut(int iTimeOut, int iRetry)
	{
		iSendRecvTimeOut	= iTimeOut * 1000;
		iSendRecvRetry		= iRetry;
	}

	public void setServer(String strIP, int iPort)
	{
		this.strIP		= strIP;
		this.iPort		= iPort;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String			strSend		= params[0];
		// The loop test while (iRetry-- > 0) passes for 3, 2 and 1, giving four attempts when the
		// retry count is 3.
		int				iRetry		= iSendRecvRetry;
		IntSocketAction	oAction		= new IntSocketAction();
		String			strReturn	= null;

		LogGlobal.log("AsyncTaskSocket:Send:" + strSend);
		oAction.setTimeOut(iSendRecvTimeOut, iSendRecvTimeOut);
		do
		{
			// Starts each attempt at failure. A connect that succeeds followed by a failed send on
			// the final attempt reports 2.
			iStatus	= 1;
			if (oAction.connect(strIP, iPort)==true)
			{
				iStatus	= 2;
				if (oAction.sendString(strSend, sCharset)==true)
				{
					iStatus		= 3;
					strReturn	= oAction.recvString(sCharset);
					if (strReturn!=null)
					{
						iStatus	= 4;
						// The close must happen before break, since break bypasses the close
						// further down.
						oAction.close();
						break;
					}
				}

				oAction.close();
			}
		}
		while (iRetry-- > 0);

		if (iStatus==4)
			LogGlobal.log("AsyncTaskSocket:Recv:" + strReturn);
		else
			LogGlobal.log("AsyncTaskSocket:RecvErr:" + iStatus);

		return (strReturn);
	}

	@Override
	protected void onPostExecute(String strRecv)
	{
		try
		{
			synchronized (this)
			{
				if (oDRLsner!=null)
				{
					oDRLsner.onDataRecv(iStatus, strRecv, iRequestCode);
					// Cleared after delivery so a listener is notified no more than once.
					oDRLsner = null;
				}
			}
		}
		catch (Exception e)
		{
			LogGlobal.log("AsyncTaskSocket:onPostExecute:" + StringAction.trim(e.getMessage()));
		}
	}

	public void startAsyncTask(String strSend, DataRecvInterface oDRLsner, int iRequestCode)
	{
		// Null input is ignored silently: the task never runs and no callback follows.
		if (strSend==null || oDRLsner==null)
			return;

		this.oDRLsner			= oDRLsner;
		this.iRequestCode	= iRequestCode;
		this.execute(strSend);
	}

	public void cancelAsyncTask(boolean mayInterruptIfRunning)
	{
		synchronized (this)
		{
			this.oDRLsner	= null;
		}
		super.cancel(mayInterruptIfRunning);
	}
}
