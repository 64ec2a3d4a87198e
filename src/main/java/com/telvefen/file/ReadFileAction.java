/*
 * Reads values back in the order they were written, from one buffered stream that open creates and
 * close releases.
 */
package com.telvefen.file;

import com.telvefen.global.ConstGlobal;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * 读取文件类，读取 WriteFileAction 写入的整数（4字节大端）和字符串（4字节长度加内容）
 */
public class ReadFileAction {

	private DataInputStream inputStream = null;

	public boolean open(String sPath) {
		// Any earlier file is closed first, so only one stream is open at a time.
		close();
		try {
			inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(sPath)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 读取失败返回 0
	public int readInt() {
		try {
			return inputStream.readInt();
		} catch (Exception e) {
			return 0;
		}
	}

	// 读取失败返回 null
	public String readString() {
		try {
			// A negative length throws inside the try, so it returns null just as a short file
			// does.
			byte[] arrData = new byte[inputStream.readInt()];
			inputStream.readFully(arrData);
			return new String(arrData, ConstGlobal.sFileCharset);
		} catch (Exception e) {
			return null;
		}
	}

	public void close() {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
		}
		inputStream = null;
	}
}
