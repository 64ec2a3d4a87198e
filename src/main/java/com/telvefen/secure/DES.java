/*
 * Encrypts and decrypts with DES and returns raw bytes, Base64 or hex. One path uses an explicit
 * key and IV in CBC mode. The others build the key through DESKeySpec and use the provider's
 * default "DES" transformation, which decryptBasedDes also uses, so it reverses encryptBase64 for
 * the same key. Each method returns null after a failure, and the failure is logged.
 */
package com.telvefen.secure;

import android.util.Base64;

import com.telvefen.common.ByteAction;
import com.telvefen.global.LogGlobal;
import com.telvefen.string.Base64Action;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用DES/CBC/PKCS5Padding的加密方法.
 */
public class DES {

	/**
	 * 使用DES/CBC/PKCS5Padding加密
	 */
	public static byte[] encrypt(String data, byte[] secKey, byte[] iv) {
		byte[] encrypted = null;
		try {
			// initialize the cipher with des algorithm and cbc mode.
			// padding is pkcs5.
			IvParameterSpec initVec = new IvParameterSpec(iv);
			SecretKeySpec encSec = new SecretKeySpec(secKey, "DES");
			// PKCS5 padding rounds up to the 8-byte block, so a 5-byte input yields 8 bytes and an
			// 8-byte input yields 16.
			Cipher encCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// The IV must be 8 bytes, the DES block size; otherwise init throws and null is
			// returned.
			encCipher.init(Cipher.ENCRYPT_MODE, encSec, initVec);
			// set the source data
			encrypted = encCipher.doFinal(data.getBytes());
		} catch (Exception ex) {
			LogGlobal.log(ex.getMessage());
		}
		return encrypted;
	}

	/**
	 * java官方默认的,
	 * 
	 * @param s
	 *            要加密的数据
	 * @return
	 */
	public static byte[] encrypt(byte [] s, byte[] key) {
		byte[] bytes=null;
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec reads the first 8 bytes of the key and throws if fewer are given.
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);

			bytes = cipher.doFinal(s);
		} catch (Exception e) {
			LogGlobal.log(e.getMessage());
		}
		return bytes;
	}
	
	/**
	 * java官方默认的,
	 * 
	 * @param s
	 *            要加密的字符串
	 * @return
	 */
	public static byte[] encrypt(String s, byte[] key) {
		// The string becomes bytes in the platform default charset, the same charset
		// decryptBasedDes uses to rebuild text.
		return encrypt(s.getBytes(),key);
	}

	/**
	 * java官方默认的,
	 * 
	 * @param s
	 *            要加密的字符串
	 * @return
	 */
	public static String encryptBase64(String s, byte[] key) {
		byte [] b=encrypt(s,key);
		// NO_WRAP keeps the Base64 text on one line, and the same flag is used when decrypting.
		if(b!=null) return Base64.encodeToString(b, Base64.NO_WRAP);
		return null;
	}

	/**
	 * java官方默认的,
	 * 
	 * @param s
	 *            要加密的字符串
	 * @return
	 */
	public static String encryptHex(String s, byte[] key) {
		byte[] bytes = encrypt(s, key);
		if(bytes!=null){
			return ByteAction.toHexString(bytes);
		}
		return null;
	}
	
	public static String encryptHex(byte[] s, byte[] key) {
		byte[] bytes = encrypt(s, key);
		if(bytes!=null){
			return ByteAction.toHexString(bytes);
		}
		return null;
	}

	public static String decryptBasedDes(String cryptData, byte[] key) {
		String decryptedData = null;
		try {
			// DES算法要求有一个可信任的随机数源
			SecureRandom sr = new SecureRandom();
			// 从原始密匙数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(key);
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			// 一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
			// 正式执行解密操作
			decryptedData = new String(cipher.doFinal(Base64Action.decode(cryptData,
					Base64.NO_WRAP)));

		} catch (Exception e) {
			// A wrong key or damaged input ends here, and the method returns null.
			LogGlobal.log(e.getMessage());
		}
		return decryptedData;
	}
}
