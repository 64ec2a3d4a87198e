/*
 * Size and count caps used when reading chunked, fixed-length and gzip bodies.
 */
package com.telvefen.http;

public final class HttpConst
{
	final static int iMaxChunkedLenLimited = 1024*1024*1;	//限制返回的chunked最大长度,避免超大报文 1024*1024*1 = 1048576
	final static int iMaxChunkedCount = 128;
	final static int iMaxContentLenLimited = 1024*1024*64; //最长只返回64M
	

}
