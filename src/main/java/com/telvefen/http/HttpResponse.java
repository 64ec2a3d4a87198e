/*
 * Holds an HTTP status line as three tokens, on top of HttpHeader's header list. parseResponse
 * fills it from the first line of a reply, and toString writes the status line and headers back
 * out.
 */
package com.telvefen.http;

import com.telvefen.string.StringAction;

import java.util.ArrayList;

public class HttpResponse extends HttpHeader{

	/**
	 * the Status-Line: protocol version, status code and reason phrase.
	 */
	private String[] lsToken = new String[3];
	final public static String csCode = "200";
	final public static String csReason = "OK";

	public HttpResponse() {
		lsToken[0] = "HTTP/1.1";
		lsToken[1] = csCode;
		lsToken[2] = csReason;
	}
	public HttpResponse(String code,String reason) {
		lsToken[0] = "HTTP/1.1";
		lsToken[1] = code;
		lsToken[2] = reason;
	}
	
	public void setResponse(String code,String reason){
		lsToken[1] = code;
		lsToken[2] = reason;
	}
	
	public boolean parseResponse(String firstLine){
		// At least two tokens are needed. With only two, the reason phrase keeps its earlier
		// value, which is "OK" after the default constructor.
		String[] lsStr = StringAction.split(firstLine,' ',3);
		if(lsStr!=null && lsStr.length>1){
			lsToken[0] = lsStr[0];
			lsToken[1] = lsStr[1];
			if(lsStr.length>2){
				lsToken[2] = lsStr[2];
			}
			return true;
		}
		return false;
	}
	
	public String getProtocolVersion(){
		return lsToken[0];
	}
	
	public String getStatusCode(){
		return lsToken[1];
	}
	
	public String getReasonPhrase(){
		return lsToken[2];
	}
	
	public ArrayList<Header> getHeader()
	{
		return this.lsHeader;
	}	
	
	@Override
	public String toString() { //只输出头
		// Writes only the status line, the headers and the blank line that ends them, never the
		// body.
		String sRet = lsToken[0] + " " + lsToken[1] + " " + lsToken[2] + "\r\n";
		sRet += super.toString();
		sRet += "\r\n";
		return sRet;
	}

	
}
