/*
 * Builds a URL by appending key=value pairs as a query string, in the order they were added.
 */
package com.telvefen.http;

import com.telvefen.common.String2Struct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class URLBuilder {

	
	private String sServerURL = null;
	/**
	 * Query pairs in insertion order; duplicate keys are kept.
	 */
	private ArrayList<String2Struct> lsS2S = new ArrayList<String2Struct>();
	
	public URLBuilder() {	
	}
	public URLBuilder(String URL) {
		sServerURL = URL;
	}
	

	public void setUrl(String URL){
		 sServerURL = URL;
	}
	
	public void clear(){
		lsS2S.clear();
	}
	public void add(String key,String val){
		// Pairs with a null key or a null string value are dropped silently.
		if(key==null||val==null) return ;
		lsS2S.add(new String2Struct(key, val));
	}
	public void  add(String key,int val){
		if(key==null) return ;
		lsS2S.add(new String2Struct(key, String.valueOf(val)));
	}
	public void add(String key,long val){
		if(key==null) return ;
		lsS2S.add(new String2Struct(key, String.valueOf(val)));
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Any exception, such as from a null server URL, makes toString return what was built
		// before it.
		try{
			encodeUTF(sb, sServerURL);
			if(lsS2S.size()>0){
				sb.append('?');
				for(String2Struct one:lsS2S){
					encodeUTF(sb, one.s1);
					sb.append('=');
					encodeUTF(sb, one.s2);
					sb.append('&');
				}
				// Removes the trailing '&' after the last pair, e.g. a=1&b=2& becomes a=1&b=2.
				sb.setLength(sb.length()-1);//去掉最后一&
			}
		}catch(Exception e){
			
		}
		return sb.toString();
	}
	
	public  void encodeUTF(StringBuilder sb , String str) throws UnsupportedEncodingException
	{
		// Characters below 255 are copied unchanged, so spaces, '&' and '=' are not escaped. Each
		// run of other characters is percent-encoded as UTF-8, e.g. a中b becomes a%E4%B8%ADb.
		char[] ch = str.toCharArray();
		StringBuilder csb = new StringBuilder();
		for (int i = 0; i < ch.length; i++) {
			if (ch[i] < 255) {
				if (csb.length() > 0) {
					sb.append(URLEncoder.encode(csb.toString(), "utf-8"));		
					csb.setLength(0);
				}
				sb.append(ch[i]);				
			}else{
				csb.append(ch[i]);
			}
		}
		
		if (csb.length() > 0) {
			sb.append(URLEncoder.encode(csb.toString(), "utf-8"));
		}
	}
}
