/*
 * Starts SOAP requests, each on a new AsyncSoapClient set up from the call's arguments. It keeps
 * every client it starts so that cancelAsyncTask can stop them all at once. Each call builds a
 * fresh request object from its namespace and method, and the listener given with a call serves
 * only that request.
 */
package com.telvefen.soap;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.ksoap2.serialization.SoapObject;

public class AsyncSoapClientManager {

	private ArrayList<AsyncSoapClient> mClientArray = null;
	
	public AsyncSoapClientManager()
	{
		mClientArray = new ArrayList<AsyncSoapClient>();
	}

	public void startAsyncTask(String url, 
			                   String mNameSpace, 
			                   String mMethods, 
			                   int iVersion,
	                           boolean mWhetherDotNet, 
	                           ArrayList<NameValuePair>list, 
	                           DataRecvSoapInterface l,
			                   Object obj)
	{
		AsyncSoapClient oAsyncSoapClient = new AsyncSoapClient();
		
		SoapObject soap= new SoapObject(mNameSpace, mMethods);
		oAsyncSoapClient.setmMethods(mMethods);
		oAsyncSoapClient.setmNameSpace(mNameSpace);
		oAsyncSoapClient.setmWhetherDotNet(mWhetherDotNet);
		oAsyncSoapClient.setSoapEnvelopeVersion(iVersion);
		oAsyncSoapClient.startAsyncTask(url, list, soap, l, obj);
		
		// Finished clients stay in the list until cancelAsyncTask clears it; cancelling one of
		// them only clears its listener.
		mClientArray.add(oAsyncSoapClient);
	}	
	
	/**
	 * Cancels every task started so far; the manager stays usable for later requests.
	 */
	public void cancelAsyncTask()
	{
		if((mClientArray != null)&&(mClientArray.size() > 0))
		{
			for(AsyncSoapClient ob : mClientArray)
			{
				ob.cancelAsyncTask(true);
			}
			mClientArray.clear();
		}		
	}
}
