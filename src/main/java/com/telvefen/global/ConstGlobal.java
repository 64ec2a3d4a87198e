package com.telvefen.global;

/**
 * 程序默认使用utf-8字符编码
 *
 */

public class ConstGlobal {
	/**
	 * Socket默认使用的字符编码
	 */
	public final static String sSocketCharset = "utf-8";

	/**
	 * 文件默认使用的字符编码
	 */
	public final static String sFileCharset = "utf-8";

	/**
	 * Http协议默认使用的字符编码
	 */
	public final static String sHttpCharset = "utf-8";
}
