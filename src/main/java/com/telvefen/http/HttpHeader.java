/*
 * Holds an ordered list of headers and an optional body for a request or a response. addHeader
 * replaces a header by name, while parseHeader appends every line it reads, so parsed duplicates
 * are kept and lookups see the first one. toString gives only the header lines; HttpRequest wraps
 * them with the request line and the closing blank line.
 */
package com.telvefen.http;

import com.telvefen.global.ConstGlobal;
import com.telvefen.socket.LineSocketAction;
import com.telvefen.string.StringAction;

import java.util.ArrayList;

/**
 * HTTP 头和包体，请求和应答共用；头名不区分大小写
 */
public class HttpHeader {

	public static class Header {
		public String sName;
		public String sValue;

		public Header(String sName, String sValue) {
			this.sName = sName;
			this.sValue = sValue;
		}
	}

	protected ArrayList<Header> lsHeader = new ArrayList<Header>();
	protected byte[] arrBody = null;

	private Header findHeader(String sName) {
		for (Header one : lsHeader) {
			// The first match wins, and case is ignored.
			if (one.sName.equalsIgnoreCase(sName)) return one;
		}
		return null;
	}

	// 没有该头返回 null
	public String getHeaderValue(String sName) {
		Header one = findHeader(sName);
		return one == null ? null : one.sValue;
	}

	public boolean checkHeaderValue(String sName, String sValue) {
		String sHave = getHeaderValue(sName);
		// Spaces around the stored value are ignored, and the comparison ignores case.
		return sHave != null && sHave.trim().equalsIgnoreCase(sValue);
	}

	// 没有 Content-Length 返回 0
	public int getContentLength() {
		return StringAction.toNumber(getHeaderValue("Content-Length"));
	}

	// 同名的头替换其值，否则加在最后
	public void addHeader(String sName, String sValue) {
		Header one = findHeader(sName);
		if (one != null) {
			one.sValue = sValue;
		} else {
			lsHeader.add(new Header(sName, sValue));
		}
	}

	// 读取头，直到空行；读到空行返回 true
	public boolean parseHeader(LineSocketAction ls) {
		String sLine;
		while ((sLine = ls.readLine(ConstGlobal.sHttpCharset)) != null) {
			// This empty line ends the head; the caller reads the body afterwards.
			if (sLine.length() == 0) return true;
			int iPos = sLine.indexOf(':');
			// Lines without a colon, or starting with one, are skipped.
			if (iPos > 0) {
				lsHeader.add(new Header(sLine.substring(0, iPos).trim(), sLine.substring(iPos + 1).trim()));
			}
		}
		// The stream ended or failed before the blank line arrived.
		return false;
	}

	// 只设置包体，不改动头
	public void setBodyNoHeader(byte[] arrBody) {
		this.arrBody = arrBody;
	}

	public byte[] getByteBody() {
		return arrBody;
	}

	// 没有包体返回 null
	public String getBody() {
		try {
			// An encoding failure also gives null.
			return arrBody == null ? null : new String(arrBody, ConstGlobal.sHttpCharset);
		} catch (Exception e) {
			return null;
		}
	}

	// 只输出头，每行以 \r\n 结束
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Header one : lsHeader) {
			sb.append(one.sName).append(": ").append(one.sValue).append("\r\n");
		}
		return sb.toString();
	}
}
