/*
 * Reads a chunked HTTP body from the socket into one buffer. Each pass reads a size line and
 * parses it with hexToInt, reads that many bytes, then reads the line that ends the chunk.
 */
package com.telvefen.http;

import com.telvefen.common.ByteArrayInputStream;
import com.telvefen.socket.LineSocketAction;
import com.telvefen.string.StringAction;

public class ChunkedAction
{
	final static int iMaxContentLenLimited = HttpConst.iMaxContentLenLimited;
	
	public static ByteArrayInputStream decode(LineSocketAction recvSocket,String charset){
		if(recvSocket == null) return null;
		ByteArrayInputStream bis = new ByteArrayInputStream();
		int i = 0;
		int iLen = 0;
		String line;
		while(true){
			line = recvSocket.readLine(charset);
			iLen = StringAction.hexToInt(line);
			
			// A size of 0 ends the body. A size at or above 1 MB, or reaching the 128th chunk,
			// also stops reading.
			if(iLen <= 0 || iLen >= HttpConst.iMaxChunkedLenLimited) break; //0表示结束
			byte[] byBuf = new byte[iLen];
			if(recvSocket.read(byBuf) > 0){
				bis.add(byBuf);
			}
			line = recvSocket.readLine(charset);
			if(++i>=HttpConst.iMaxChunkedCount) break;
		}
		return bis;
	}


}
