/*
 * Returns the MD5 digest of bytes, or of a string's default-charset bytes, as hex through
 * ByteAction, or an empty string if MD5 is unavailable.
 */
package com.telvefen.secure;

import com.telvefen.common.ByteAction;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	
	public static String getMD5(byte [] sourceData){
		String sHex = "";
		try {
			MessageDigest gen = MessageDigest.getInstance("MD5");
			gen.update(sourceData);
			byte[] digest = gen.digest();
			sHex = ByteAction.toHexString(digest);
		}catch (NoSuchAlgorithmException e) {
		}
		return sHex;
	}
	
	public static String getMD5(String sourceData){
		return getMD5(sourceData.getBytes());
	}

}
