/*
 * Converts ints to big-endian bytes, and byte arrays to and from hex text.
 */
package com.telvefen.common;

/**
 * 字节处理
 */
public class ByteAction {
	private final static char[] arrHex = "0123456789abcdef".toCharArray();

	// 大端序写入 arrOut 的前 4 个字节
	public static void intToByteB(int iValue, byte[] arrOut) {
		arrOut[0] = (byte) (iValue >>> 24);
		arrOut[1] = (byte) (iValue >>> 16);
		arrOut[2] = (byte) (iValue >>> 8);
		arrOut[3] = (byte) iValue;
	}

	// 小写十六进制
	public static String toHexString(byte[] arrData) {
		StringBuilder sb = new StringBuilder(arrData.length * 2);
		for (byte b : arrData) {
			// The mask after the shift removes the sign extension, so byte -1 (0xff) gives "ff".
			sb.append(arrHex[(b >> 4) & 0x0f]).append(arrHex[b & 0x0f]);
		}
		return sb.toString();
	}

	// 大小写均可，两个字符一个字节
	public static byte[] fromHexString(String sHex) {
		// An odd final character is dropped, and a pair that is not hex throws
		// NumberFormatException.
		byte[] arrData = new byte[sHex.length() / 2];
		for (int i = 0; i < arrData.length; i++) {
			arrData[i] = (byte) Integer.parseInt(sHex.substring(i * 2, i * 2 + 2), 16);
		}
		return arrData;
	}
}
