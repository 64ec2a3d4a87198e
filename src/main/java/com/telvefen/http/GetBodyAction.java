/*
 * Reads a response body after its header is parsed, using chunked decoding or a fixed
 * Content-Length read. It then gunzips the body when Content-Encoding is gzip and stores it on the
 * header object.
 */
package com.telvefen.http;

import com.telvefen.common.ByteArrayInputStream;
import com.telvefen.global.ConstGlobal;

import com.telvefen.socket.LineSocketAction;

public class GetBodyAction implements HttpBodyInterface{
	@Override
	public boolean onContentRecv(HttpHeader hr,LineSocketAction recvSocket) {
		boolean isOK = false;
				
		String line = hr.getHeaderValue("Transfer-Encoding");
		// A chunked body goes through ChunkedAction; either body is gunzipped when it is gzip encoded.
		if(line!=null && line.compareToIgnoreCase("chunked") == 0){//分块
			ByteArrayInputStream bodyInput = ChunkedAction.decode(recvSocket, ConstGlobal.sHttpCharset);
			// ChunkedAction.decode returns null only for a null socket, so bodyInput is used
			// unchecked; a chunked body always counts as success.
			setBody(hr, bodyInput.getByte());
			bodyInput.close();
			isOK = true;
		}else{
			int iLen = hr.getContentLength();
			if(iLen > 0 && iLen<ChunkedAction.iMaxContentLenLimited){
				byte[] byBuf = new byte[iLen];
				// A single read must return exactly iLen bytes; any other count leaves no body and
				// returns false.
				if(recvSocket.read(byBuf) == iLen){
					setBody(hr, byBuf);
					isOK = true;
				}
				
			}else if(iLen == 0){
				// An empty body succeeds; any length at or above 64 MB, or below zero, returns
				// false.
				isOK = true;
			}
		}	
		return isOK;
	}

	/**
	 * Sets the body, gunzipped when the reply is gzip encoded (GZIP压缩处理).
	 */
	private static void setBody(HttpHeader hr, byte[] abBody) {
		hr.setBodyNoHeader(hr.checkHeaderValue("Content-Encoding", "gzip") ? gunzip(abBody) : abBody);
	}

	private static byte[] gunzip(byte[] byBuf) {
		ByteArrayInputStream bis = new ByteArrayInputStream();
		bis.add(byBuf);
		ByteArrayInputStream out = GZIPAction.decode(bis);
		bis.close();
		// A gzip body that fails to decode is stored as a null body.
		if(out == null) return null;
		byte[] ret = out.getByte();
		out.close();
		return ret;
	}

}
