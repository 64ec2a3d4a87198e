/*
 * Reads query values and the last path segment from URL strings, without decoding them.
 */
package com.telvefen.http;

/**
 * URL 的参数和路径处理
 */
public class UrlParam {

	// 查询参数 sKey 的值（原样，不解码）；没有返回 null
	public static String findValue(String sUrl, String sKey) {
		int iPos = sUrl == null ? -1 : sUrl.indexOf('?');
		if (iPos < 0 || sKey == null) return null;
		String sQuery = sUrl.substring(iPos + 1);
		iPos = sQuery.indexOf('#');
		if (iPos >= 0) sQuery = sQuery.substring(0, iPos);
		for (String sPair : sQuery.split("&")) {
			iPos = sPair.indexOf('=');
			// The key must match exactly, with case, and the first pair wins. "k=" gives "", a
			// bare "k" is not matched, and key y in "a?x=1&y=2#f" gives "2".
			if (iPos >= 0 && sPair.substring(0, iPos).equals(sKey)) {
				return sPair.substring(iPos + 1);
			}
		}
		return null;
	}

	// 路径的最后一段（不含参数），如 http://h/pdf/getdebitpdf?iouId=1 -> getdebitpdf
	public static String getUrlLastPart(String sUrl) {
		if (sUrl == null) return null;
		int iPos = sUrl.indexOf('?');
		if (iPos >= 0) sUrl = sUrl.substring(0, iPos);
		iPos = sUrl.indexOf('#');
		if (iPos >= 0) sUrl = sUrl.substring(0, iPos);
		// With no slash the whole string is returned; a trailing slash returns "".
		return sUrl.substring(sUrl.lastIndexOf('/') + 1);
	}
}
