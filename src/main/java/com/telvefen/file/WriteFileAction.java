/*
 * Writes a binary record stream to one file: open creates or truncates it, then writeInt,
 * writeString and write add data until close releases the stream. Integers are four bytes from
 * ByteAction.intToByteB in the shared arrIntData buffer. Strings are an int byte count followed by
 * their bytes in ConstGlobal.sFileCharset, the layout ListStringCache stores. Errors are logged,
 * not thrown, so the write methods give callers no failure result.
 */
package com.telvefen.file;

import com.telvefen.common.ByteAction;
import com.telvefen.global.ConstGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.string.StringAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 写入文件类，写入字节数组、整数、字符串三种基本数据类型
 */
public class WriteFileAction {

	private OutputStream outputStream = null;
	private byte[] arrIntData = new byte[4];

	/**
	 * 创建文件，并打开文件输出流得以写入文件
	 * @param sPath
	 * @return
	 */
	public boolean open(String sPath) {
		try {
			// Reopening closes any earlier stream first, so one instance holds at most one open
			// file.
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (outputStream == null) {
				File file = new File(sPath);
				if (!file.exists()) {
					file.createNewFile();
				}
				outputStream = new FileOutputStream(file);
				if (outputStream != null) {
					return true;
				}
			}
		} catch (Exception e) {
			LogGlobal.logClass(StringAction.trim(e.getMessage()) + ":" + sPath);
		}
		return false;
	}

	/**
	 * 写入数据
	 * @param arrData
	 * @param iLength
	 */
	public void write(byte[] arrData, int iLength) {
		try {
			if (outputStream != null) {
				outputStream.write(arrData, 0, iLength);
			}
		} catch (Exception e) {
			LogGlobal.logClass(StringAction.trim(e.getMessage()));
		}
	}

	/**
	 * 关闭文件流
	 */
	public void close() {
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception e) {
			LogGlobal.logClass(StringAction.trim(e.getMessage()));
		}
	}

	/**
	 * 写入字符串，存入格式为字节数组的长度和utf-8字节数组内容
	 * @param sData 字符串数据
	 */
	public void writeString(String sData) {
		try {
			byte[] arrData = null;
			int iLength = 0;
			// Null and the empty literal both store a length of 0 with no bytes after it, so the
			// two are written identically.
			if (sData != null && sData != "") {
				arrData = sData.getBytes(ConstGlobal.sFileCharset);
				iLength = arrData.length;
			}
			// The count is written before the bytes so a reader knows how many bytes belong to
			// this string.
			writeInt(iLength);
			if (iLength > 0) {
				outputStream.write(arrData);
			}
		} catch (Exception e) {
			LogGlobal.logClass(StringAction.trim(e.getMessage()) + ":" + sData);
		}
	}

	/**
	 * 写入整型数据
	 * @param iValue 整型数据
	 */
	public void writeInt(int iValue) {
		try {
			ByteAction.intToByteB(iValue, arrIntData);
			outputStream.write(arrIntData);
		} catch (Exception e) {
			LogGlobal.logClass(StringAction.trim(e.getMessage()) + ":" + iValue);
		}
	}
}
