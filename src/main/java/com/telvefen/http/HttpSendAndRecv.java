/*
 * Blocking helpers that send a GET or POST through HttpClient and return the body of a 200 reply.
 * On 301, 302, 303 or 307 with a Location header, they make one more request to that location and
 * return its body whatever its status. Any other status logs the reply header and returns null.
 */
package com.telvefen.http;

import com.telvefen.file.FileGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.client.HttpClient;
import com.telvefen.string.StringAction;

public class HttpSendAndRecv {
	public static byte[] doHttpGetBody(String htURL) {
		HttpResponse retHr = doHttpGetInner(htURL);
		if(retHr!=null){
			int res = StringAction.toNumber(retHr.getStatusCode());
			if(res == 200){
				return retHr.getByteBody();
			}else if(isMoved(res)){//301,302,303,307
				String newLocation=null;
				if((newLocation = retHr.getHeaderValue("Location"))!=null){//这是自动跳转
					// Only one redirect is followed; if the new location redirects again, that
					// reply's body is returned as it stands.
					retHr = doHttpGetInner(newLocation);
					if(retHr!=null){
						return retHr.getByteBody();
					}
				}
			}else{
				LogGlobal.logClass(retHr.toString());
			}
		}
		return null;
	}
	/** 本过程可以进行自动跳转
	 * @param htURL
	 * @return  返回一个字符串
	 */
	public static String doHttpGet(String htURL) {
		HttpResponse retHr = doHttpGetInner(htURL);
		if(retHr!=null){
			int res = StringAction.toNumber(retHr.getStatusCode());
			if(res == 200){
				return retHr.getBody();
			}else if(isMoved(res)){//301,302,303,307
				String newLocation=null;
				if((newLocation = retHr.getHeaderValue("Location"))!=null){//这是自动跳转
					retHr = doHttpGetInner(newLocation);
					if(retHr!=null){
						return retHr.getBody();
					}
				}
			}else{
				LogGlobal.logClass(retHr.toString());
			}
		}
		return null;
	}
	/**通过POST方式发送网页
	 * @param htURL
	 * @param body
	 * @return 返回一个字符串
	 */
	public static String doHttpPost(String htURL,String body) {
		// A string body sent without a content type is labelled application/octet-stream.
		return doHttpPost(htURL,body,"application/octet-stream");
	}

	/**通过POST方式发送网页
	 * @param htURL
	 * @param body
	 * @return 返回一个字符串
	 */
	public static String doHttpPost(String htURL,String body,String Content_Type) {
		HttpResponse retHr = doHttpPostInner(htURL, body,Content_Type);
		if(retHr!=null){
			int res = StringAction.toNumber(retHr.getStatusCode());
			if(res == 200){
				return retHr.getBody();
			}else if(isMoved(res)){//301,302,303,307
				String newLocation=null;
				if((newLocation = retHr.getHeaderValue("Location"))!=null){//这是自动跳转
					// The redirected request is again a POST with the same body and content type,
					// whatever the redirect code was.
					retHr = doHttpPostInner(newLocation,body,Content_Type);
					if(retHr!=null){
						return retHr.getBody();
					}
				}
			}else{
				LogGlobal.logClass(retHr.toString());
			}
		}
		return null;
	}
	//内部的处理POST过程
	private static HttpResponse doHttpPostInner(String htURL,String body,String Content_Type) {
		HttpPost hp = new HttpPost(htURL); 
		// A null body sends a POST with no body set.
		if(body!=null){
			hp.setBody(body,Content_Type);
		}
		HttpClient client= new HttpClient(); 
		return  client.execute(hp);
	}
	//内部GET网页过程
	public static HttpResponse doHttpGetInner(String htURL) {
		HttpGet hg = new HttpGet(htURL); 
		HttpClient client= new HttpClient(); 
		return  client.execute(hg);
	}

	//将本地小文件上传到服务器POST的形式（也是阻塞）
	public static String postFile(String htURL, String fileName) {
		HttpClient client = new  HttpClient();
		HttpPost  post = new HttpPost(htURL);
		// The file's contents become the body; unlike doHttpPost, no redirect is followed here.
		post.setBody(FileGlobal.readSmallFile(fileName));
		
		HttpResponse retHr = client.execute(post);
		
		
		if(retHr!=null){
			int res = StringAction.toNumber(retHr.getStatusCode());
			if(res == 200){
				return retHr.getBody();
			}else{
				LogGlobal.logClass(retHr.toString());
			}
		}
		return null;
	}

	//获取文件内容，GET请求并将结果写入本地文件中（阻塞）
	public static boolean getFile(String htURL, String fileName) {
		byte[] body = doHttpGetBody(htURL);
		if(body!=null){
			// Only a non-null body is written. A failed request, or a status other than 200 or a
			// followed redirect, leaves the file untouched and returns false.
			return FileGlobal.writeSmallFile(fileName, body);
		}
		return false;
	}
	
	/**是否为301,302,303,307
	 */
	public static boolean isMoved(int res){
		return (res==301||res==302||res==303||res==307);
	}
}
