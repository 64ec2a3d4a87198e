/*
 * Runs one SOAP request off the UI thread and reports its outcome once to a listener.
 * startAsyncTask stores the request object, parameters, listener and caller tag, then starts the
 * task. doInBackground adds the parameters to the request, sends it through HttpTransportSE and
 * sets iStatus. onPostExecute then passes the status, result, method name and tag to the listener
 * on the UI thread. Namespace, method, envelope version and the .NET flag must be set before
 * startAsyncTask, because the background work reads them. cancelAsyncTask and onPostExecute lock
 * on this object around the listener, so a cancelled task calls nothing back.
 */
package com.telvefen.soap;

import android.os.AsyncTask;

import com.telvefen.global.LogGlobal;
import com.telvefen.string.StringAction;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class AsyncSoapClient  extends AsyncTask<String, String, String> {

	/**
	 * Version codes for setSoapEnvelopeVersion, passed straight to the envelope; the default below
	 * is ksoap2's SoapEnvelope.VER11.
	 */
	public final static int VERSION_10  = 100;
	public final static int VERSION_11  = 110;
	public final static int VERSION_12  = 120;	
	
	private int  VERSION = SoapEnvelope.VER11;
	

	private ArrayList<NameValuePair>mListParams = null;
	private String mNameSpace = null, mMethods = null;
	private SoapObject mSoapObject = null;
	
	private boolean mWhetherDotNet = true;	
	/**
	 * When true, startAsyncTask runs the task on AsyncTask's shared thread pool; otherwise it uses
	 * the default executor through execute().
	 */
	private boolean mExecutionFlag = false;
	
	// Status codes passed to the listener: 1 = network failure, 3 = no usable result, 4 = success
	private  DataRecvSoapInterface oLsner = null;
	private  int                   iStatus = 0;
	/**
	 * Opaque tag from the caller, handed back unchanged in the callback so the caller can tell its
	 * requests apart.
	 */
	private  Object                iRequestCode = 0;
	/**
	 * Set and cleared on the background thread before the result is returned, so isRunning reads
	 * false once onPostExecute runs.
	 */
	private  boolean               bRunning = false;

	private int iSendRecvTimeOut;

	@Override
	protected String doInBackground(String... params) {
		bRunning = true;
		String url = params[0]; 
        String sResult = null;
        // Failure is assumed first, so a missing request object or a transport error that returns
        // an empty string leaves the status at 1.
        iStatus = 1;
        if(mSoapObject != null)
        {
        	sResult = executeSoapWebService(url);
        	// A null result, which comes from a null response, or the text "null" counts as no
        	// usable result; the empty string from a caught error matches neither, so it keeps
        	// status 1.
        	if((sResult == null)||(sResult.equals("null")))
			{
				iStatus = 3;        		
			}				
        }
        else
        {
        	LogGlobal.logClass("AsyncSoapClient mSoapObject is null");
        }
        bRunning = false;
		return sResult;
	}

	@Override
	protected void onPostExecute(String result) { 
		LogGlobal.logClass("onPostExecute");
		try
		{
			// Clearing the listener after the call means it is called at most once, and a listener
			// already cleared by cancelAsyncTask is never called.
			synchronized(this)
			{
				if(oLsner != null)
				{
					oLsner.onDataRecv(iStatus, result, mMethods, iRequestCode);
					oLsner = null;
				}
			}
			
		}
		catch(Exception e)
		{
			LogGlobal.logClass("exception");
			e.printStackTrace();
		}
	}

	public void startAsyncTask(String url, 
			                      ArrayList<NameValuePair>list,			                      
			                      SoapObject soap, 
			                      DataRecvSoapInterface l, 
			                      Object obj)
	{
		this.oLsner = l;
		this.mSoapObject   = soap;
		this.iRequestCode  = obj;
		this.mListParams = list;
		// mExecutionFlag must be set before this call to have any effect on the choice of
		// executor.
		if(mExecutionFlag)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		else
			execute(url);
		
	}	
	
    /**
     * Builds the envelope, posts it and turns the response into a string, setting iStatus as a
     * side effect: 4 on a non-null response, 1 on a timeout or unknown host, and unchanged for any
     * other exception.
     */
    private String executeSoapWebService(String WcfUrlstr)
    {
    	String  WcfResult = null;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(this.VERSION);
        envelope.encodingStyle = "UTF-8"; 
        if(mListParams != null)
        {
            // Properties are added in list order to the request object passed in; it is not reset
            // here.
            for(NameValuePair nv:mListParams)
            {
            	mSoapObject.addProperty(nv.getName(), nv.getValue());
            }
        }
        envelope.dotNet = this.mWhetherDotNet; 
        envelope.bodyOut = mSoapObject; 
        envelope.setOutputSoapObject(mSoapObject); 
        Object response;

        // 30000 ms is the connect timeout; HttpTransportSE allows three times that, 90000 ms, for
        // reads.
        HttpTransportSE oHttpTransport = new HttpTransportSE(WcfUrlstr, 30000);
        try
        {
            // SOAPAction is the namespace and method joined with no separator, so namespace "ns/"
            // and method "Login" give "ns/Login".
            oHttpTransport.callHttpClient(this.mNameSpace + this.mMethods, envelope);
            response = envelope.getResponse(); 
            if (response != null)
            {
                WcfResult = response.toString();
                iStatus = 4;
            }
        }
        catch(SocketTimeoutException e)
        {
        	LogGlobal.logClass(StringAction.trim(e.getMessage()));
        	iStatus = 1;
        	WcfResult = "";
        }
        catch(ConnectTimeoutException e)
        {
        	LogGlobal.logClass(StringAction.trim(e.getMessage()));
        	iStatus = 1;
        	WcfResult = "";
        }
        catch(UnknownHostException e)
        {
        	LogGlobal.logClass(StringAction.trim(e.getMessage()));
        	iStatus = 1;
        	WcfResult = "";
        } 
        catch(Exception e)
        {
        	LogGlobal.logClass(StringAction.trim(e.getMessage()));
        	WcfResult = "";
        }
    	return WcfResult;
		
    }	
    
    /**
     * Clears the listener under the same lock as onPostExecute before cancelling, so no callback
     * can start after this returns.
     */
    public void cancelAsyncTask(boolean bState)
    {
    	LogGlobal.logClass("cancelAsyncTask");
		synchronized(this)
		{
				oLsner = null;				
		}
		super.cancel(bState);
    }

	public boolean isRunning() {
		return bRunning;
	}

	public int getiSendRecvTimeOut() {
		return iSendRecvTimeOut;
	}

	public void setiSendRecvTimeOut(int iSendRecvTimeOut) {
		this.iSendRecvTimeOut = iSendRecvTimeOut;
	}

	public void setmExecutionFlag(boolean mExecutionFlag) {
		this.mExecutionFlag = mExecutionFlag;
	}
	
	public void setSoapEnvelopeVersion(int iVersion)
	{
		this.VERSION = iVersion;
	}

	public void setmWhetherDotNet(boolean mWhetherDotNet) {
		this.mWhetherDotNet = mWhetherDotNet;
	}

	public void setmMethods(String mMethods) {
		this.mMethods = mMethods;
	}

	public void setmNameSpace(String mNameSpace) {
		this.mNameSpace = mNameSpace;
	}
}
