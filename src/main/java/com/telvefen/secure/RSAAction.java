package com.telvefen.secure;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用RSA非对称加密算法
 * <p>
 */
public class RSAAction {

	/**
	 * @param algorithm
	 * @param publicKeyStr
	 * @return
	 */
	private static PublicKey getPublicKeyFromX509(String algorithm, String publicKeyStr) throws NoSuchAlgorithmException, Exception {
		// The key must be Base64 of DER X.509 SubjectPublicKeyInfo bytes.
		byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		return KeyFactory.getInstance(algorithm)
				.generatePublic(keySpec);
	}

	/**
	 * public key encryption.
	 * 
	 * @param source
	 * @param key
	 * @return
	 */
	public static String encrypt(String source, String key) {
		String result = null;
		try {
			// PKCS#1 v1.5 padding takes at least 11 bytes. With a 2048-bit key the input is capped
			// at 256 − 11 = 245 UTF-8 bytes; longer input fails.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKeyFromX509("RSA", key));
			byte[] encryptData = cipher.doFinal(source.getBytes("utf-8"));
			// not return bytes, use base64 to return string.
			result=Base64.encodeToString(encryptData, Base64.DEFAULT);
		} catch (Exception e) {

		}
		// null on any failure; the exception is not logged.
		return result;
	}
}
