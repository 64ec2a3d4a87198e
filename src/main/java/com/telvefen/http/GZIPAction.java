/*
 * Gunzips a buffered stream into a new buffer, or returns null when GZIPInputStream throws.
 */
package com.telvefen.http;

import com.telvefen.common.ByteArrayInputStream;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZIPAction {
	
	public static ByteArrayInputStream decode(ByteArrayInputStream bis){
		ByteArrayInputStream out = null;
		try {
			GZIPInputStream gzin = new GZIPInputStream(bis);
			byte[] buf;
			int iLen = 1;
			int iTotal = 0;
			out = new ByteArrayInputStream();
			do{
				buf = new byte[1024];
				// The read length shrinks to what is left under the 64 MB cap; once the cap is
				// reached it is 0, read returns 0 and the loop ends.
				iLen = gzin.read(buf, 0, Math.min(buf.length, HttpConst.iMaxContentLenLimited - iTotal));
				if(iLen>0){
					out.add(buf,iLen);
					iTotal += iLen;
				}
			}while(iLen>0);
			gzin.close();
		} catch (IOException e) {
			out = null; // corrupt or cut data: no body rather than part of one
		}
		return out;
	}
}
