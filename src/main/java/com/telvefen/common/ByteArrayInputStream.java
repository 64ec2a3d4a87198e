/*
 * Keeps appended bytes in one growing array and reads them back from a separate read position, so
 * appending and reading can alternate.
 */
package com.telvefen.common;

import java.io.InputStream;
import java.util.Arrays;

/**
 * 可追加的字节流：add 追加的字节按顺序读出
 */
public class ByteArrayInputStream extends InputStream {
	private byte[] arrData = new byte[1024];
	private int iCount = 0;
	private int iPos = 0;

	public void add(byte[] arrBuf) {
		add(arrBuf, arrBuf.length);
	}

	// 追加前 iLen 个字节
	public void add(byte[] arrBuf, int iLen) {
		if (iCount + iLen > arrData.length) {
			// Grows to double the size or to the exact need, whichever is larger: with 1000 bytes
			// held, adding 100 grows the array to 2048.
			arrData = Arrays.copyOf(arrData, Math.max(arrData.length * 2, iCount + iLen));
		}
		System.arraycopy(arrBuf, 0, arrData, iCount, iLen);
		iCount += iLen;
	}

	// 全部追加过的字节
	public byte[] getByte() {
		// Includes bytes already read, because reading never discards anything.
		return Arrays.copyOf(arrData, iCount);
	}

	@Override
	public int read() {
		// The mask keeps the value in 0..255, so a 0xff byte is not taken as the end value -1.
		return iPos < iCount ? (arrData[iPos++] & 0xff) : -1;
	}

	@Override
	public int read(byte[] arrBuf, int iOff, int iLen) {
		if (iLen == 0) return 0;
		if (iPos >= iCount) return -1;
		iLen = Math.min(iLen, iCount - iPos);
		System.arraycopy(arrData, iPos, arrBuf, iOff, iLen);
		iPos += iLen;
		return iLen;
	}

	@Override
	public int available() {
		return iCount - iPos;
	}

	@Override
	public void close() {
		// After close, the next add grows from an empty array.
		arrData = new byte[0];
		iCount = 0;
		iPos = 0;
	}
}
