/*
 * Uploads files over a raw socket. It writes the request header string first, then each stored
 * byte chunk of the file. The status line, header and body of the reply are then read back on the
 * same connection through GetBodyAction.
 */
package com.telvefen.http;

import com.telvefen.global.ConstGlobal;
import com.telvefen.socket.LineSocketAction;

import java.util.ArrayList;

public class HttpFileUpload {

	private HttpBodyInterface bodyListener =new GetBodyAction();
	public HttpFileUpload() {

	}

	/**以文件形式上传文件
	 */
	public HttpResponse execute(HttpFileRequest hr){
		String requestStr = hr.toString();
		LineSocketAction lineSocket = new LineSocketAction();
		boolean isConnect = lineSocket.connect(hr.getServerIP(), hr.getServerPort());
		HttpResponse ret = null;
		if(isConnect){				
			// If the header fails to send, nothing is read and null is returned, but the socket is
			// still closed.
			boolean isSend = lineSocket.write(requestStr,ConstGlobal.sHttpCharset); //请先发送HTTP的包头内容，包含Content-Length长度
			if(isSend){	
				ArrayList<byte[]> lst = hr.getBodyList();
			    if(lst!=null){
			    	for(byte[] buf:lst){
			    		lineSocket.write(buf); //写入文件二进制内容
			    	}
			    }
				// A null first line returns null. Otherwise a response object is returned even if
				// the status line does not parse.
				String firstLine = lineSocket.readLine(ConstGlobal.sHttpCharset);
				if(firstLine!=null){
					ret = new HttpResponse();
					if(ret.parseResponse(firstLine)){
						ret.parseHeader(lineSocket);
						bodyListener.onContentRecv(ret, lineSocket);
					}
				}
			}
			lineSocket.close();			
		}
		return ret; 
	}

	public  boolean execute(String hostUrl,String file) {
		HttpFileRequest hr = new HttpFileRequest(hostUrl);
		hr.addFile(file);
		hr.addEndLine(); //尾部增加一个空行		
		HttpResponse hrf = execute(hr);
		if(hrf != null) {
			// Success means the reply's status text is exactly "200"; a failed connect or no reply
			// gives false.
			if(HttpResponse.csCode.equals(hrf.getStatusCode())) { //返回码正确
				return true;
			}
		}
		return false;
	}
}
