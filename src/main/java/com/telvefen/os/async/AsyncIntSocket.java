/*
 * Sends one string to a configured host and port through IntSocketAction on a worker thread. Each
 * attempt runs connect, send and receive, and the attempt is repeated until a reply arrives or the
 * retries run out. iStatus records how far the last attempt got. onPostExecute delivers that
 * status, the reply (null on failure) and the request code to the listener once. setServer and
 * setTimeOut must be called before startAsyncTask, and cancelAsyncTask silences delivery under
 * synchronized(this).
 */
package com.telvefen.os.async;

import android.os.AsyncTask;

import com.telvefen.global.LogGlobal;
import com.telvefen.socket.IntSocketAction;
import com.telvefen.string.StringAction;

public class AsyncIntSocket extends AsyncTask<String, Void, String>
{
	/**
	 * The value setTimeOut stores is its argument times 1000 (10 gives 10000). It is applied as
	 * both the send and the receive timeout.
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

	public AsyncIntSocket()
	{
	}

	public AsyncIntSocket(String strIP, int iPort)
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
		// Because of the post-decrement, the test while (iRetry-- > 0) passes for 3, 2 and 1. That
		// makes 4 attempts for a retry count of 3.
		int				iRetry		= iSendRecvRetry;
		IntSocketAction	oAction		= new IntSocketAction();
		String			strReturn	= null;

		LogGlobal.log("AsyncIntSocket:Send:" + strSend);

		oAction.setTimeOut(iSendRecvTimeOut, iSendRecvTimeOut);
		do
		{
			// Reset at each attempt. For example, if the connect succeeds but the send fails on
			// the last attempt, the reported status is 2.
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
						// Closed here because break skips the close below.
						oAction.close();
						break;
					}
				}

				oAction.close();
			}
		}
		while (iRetry-- > 0);

		if (iStatus==4)
			LogGlobal.log("AsyncIntSocket:Recv:" + strReturn);
		else
			LogGlobal.log("AsyncIntSocket:RecvErr:" + iStatus);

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
					// Nulled after the call, so the listener gets at most one result.
					oDRLsner = null;
				}
			}
		}
		catch (Exception e)
		{
			LogGlobal.log("AsyncIntSocket:onPostExecute:" + StringAction.trim(e.getMessage()));
		}
	}

	public void startAsyncTask(String strSend, DataRecvInterface oDRLsner, int iRequestCode)
	{
		// With null input the method returns without executing, so the listener is never called.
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
