/*
 * Builds an HTTP/1.1 request. parseURL sets the host, port, path and Host header, setBody sets the
 * body and its Content-Length, and toString gives the whole head to send before the body.
 */
package com.telvefen.http;

import com.telvefen.global.ConstGlobal;

/**
 * HTTP 请求：方法、URL 和包体；toString 为整个请求头（含结尾空行）
 */
public class HttpRequest extends HttpHeader {

	private String sMethod;
	private String sPath = "/";
	private String sServerIP = null;
	private int iServerPort = 80;
	private boolean bHttp = true;

	public HttpRequest(String sMethod) {
		this.sMethod = sMethod;
	}

	public HttpRequest(String sMethod, String sUrl) {
		this(sMethod);
		parseURL(sUrl);
	}

	/**
	 * http://host[:port][/path][?query]；不是 http:// 的都按 https 处理，默认端口 80/443
	 */
	public void parseURL(String sUrl) {
		int iPos = sUrl.indexOf("://");
		// A URL with no scheme counts as http.
		bHttp = iPos < 0 || sUrl.substring(0, iPos).equalsIgnoreCase("http");
		String sRest = iPos < 0 ? sUrl : sUrl.substring(iPos + 3);
		iPos = sRest.indexOf('/');
		int iQuery = sRest.indexOf('?');
		// A '?' before any '/' also ends the host, so "h.com?x=1" gives host h.com and path
		// "/?x=1".
		if (iQuery >= 0 && (iPos < 0 || iQuery < iPos)) iPos = iQuery;
		String sHost = iPos < 0 ? sRest : sRest.substring(0, iPos);
		sPath = iPos < 0 ? "/" : sRest.substring(iPos);
		if (sPath.startsWith("?")) sPath = "/" + sPath;
		iServerPort = bHttp ? 80 : 443;
		sServerIP = sHost;
		iPos = sHost.lastIndexOf(':');
		if (iPos >= 0) {
			sServerIP = sHost.substring(0, iPos);
			iServerPort = Integer.parseInt(sHost.substring(iPos + 1));
		}
		// Host keeps the port text as it was given.
		addHeader("Host", sHost);
	}

	public boolean isHttp() {
		return bHttp;
	}

	public String getServerIP() {
		return sServerIP;
	}

	public int getServerPort() {
		return iServerPort;
	}

	// 包体按 utf-8 编码，Content-Type 原样
	public void setBody(String sBody, String sContentType) {
		setBody(sBody, sContentType, null);
	}

	// sCharset 不为 null 时写入 Content-Type 的 charset；sContentType 为 null 时不写 Content-Type
	public void setBody(String sBody, String sContentType, String sCharset) {
		try {
			setBody(sBody.getBytes(sCharset == null ? ConstGlobal.sHttpCharset : sCharset));
		} catch (Exception e) {
			// An encoding failure leaves a null body and does not touch Content-Length.
			setBody((byte[]) null);
		}
		if (sContentType != null) {
			addHeader("Content-Type", sCharset == null ? sContentType : sContentType + "; charset=" + sCharset);
		}
	}

	// null 表示没有包体
	public void setBody(byte[] arrBody) {
		this.arrBody = arrBody;
		// A null body leaves any earlier Content-Length in place.
		if (arrBody != null) {
			addHeader("Content-Length", String.valueOf(arrBody.length));
		}
	}

	@Override
	public String toString() {
		return sMethod + " " + sPath + " HTTP/1.1\r\n" + super.toString() + "\r\n";
	}
}
