/*
 * Collects SOAP request parameters as name-value pairs in insertion order, in the list form that
 * the clients' startAsyncTask takes. Duplicate names are kept. getPropertyInfoParams hands out the
 * live list, so anything added later shows up in it.
 */
package com.telvefen.soap;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private ArrayList<NameValuePair>mList = null;
	
	public RequestParams()
	{
		mList = new ArrayList<NameValuePair>(); 
	}
	
	public void AddPropertyInfo(String key, String value)
	{
		mList.add(new BasicNameValuePair(key, value));
	}
	
	public ArrayList<NameValuePair>getPropertyInfoParams()
	{
		return mList;
	}
}
