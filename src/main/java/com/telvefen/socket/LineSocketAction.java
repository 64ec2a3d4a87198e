/*
 * Wraps one TCP socket for text protocols such as HTTP. readLine reads bytes up to a newline and
 * read takes raw bytes, both from the same buffered stream, so a body read after lines of headers
 * loses no buffered bytes. close drops the socket and both streams.
 */
package com.telvefen.socket;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP 连接：按行读取或按字节读取，两者共用一个缓冲流
 */
public class LineSocketAction {

	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private int iConTimeout = 15000;
	private int iRecvTimeout = 15000;

	// 毫秒
	public void setConTimeout(int iConTimeout, int iRecvTimeout) {
		this.iConTimeout = iConTimeout;
		this.iRecvTimeout = iRecvTimeout;
	}

	public boolean connect(String sHost, int iPort) {
		try {
			Socket so = new Socket();
			so.connect(new InetSocketAddress(sHost, iPort), iConTimeout);
			so.setSoTimeout(iRecvTimeout);
			// If attach fails it closes everything, leaving inputStream null, so connect reports
			// false.
			attach(so);
			return inputStream != null;
		} catch (Exception e) {
			return false;
		}
	}

	// 使用已连接的 socket，不设置超时
	public void attach(Socket so) {
		socket = so;
		try {
			inputStream = new BufferedInputStream(so.getInputStream());
			outputStream = so.getOutputStream();
		} catch (Exception e) {
			close();
		}
	}

	public boolean write(String s, String sCharset) {
		try {
			return write(s.getBytes(sCharset));
		} catch (Exception e) {
			return false;
		}
	}

	public boolean write(byte[] arrData) {
		try {
			outputStream.write(arrData);
			outputStream.flush();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 返回不含 \r\n 的一行；结束或出错返回 null
	public String readLine(String sCharset) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int ch;
			// Reads byte by byte so that the whole line is decoded at once in the given charset.
			while ((ch = inputStream.read()) >= 0 && ch != '\n') {
				bos.write(ch);
			}
			// A last line without a newline is still returned; null comes only when the stream
			// ends with nothing read. "abc\r\n" gives "abc", and "\r\n" gives "".
			if (ch < 0 && bos.size() == 0) return null;
			byte[] arrLine = bos.toByteArray();
			int iLen = arrLine.length;
			if (iLen > 0 && arrLine[iLen - 1] == '\r') iLen--;
			return new String(arrLine, 0, iLen, sCharset);
		} catch (Exception e) {
			return null;
		}
	}

	// 读满 arrBuf，直到结束或超时；返回读到的字节数，一个也没读到返回 -1
	public int read(byte[] arrBuf) {
		int iTotal = 0;
		try {
			int iLen;
			// Stops when the buffer is full, the stream ends or a read fails, for example on a
			// timeout, and returns what was read.
			while (iTotal < arrBuf.length && (iLen = inputStream.read(arrBuf, iTotal, arrBuf.length - iTotal)) > 0) {
				iTotal += iLen;
			}
		} catch (Exception e) {
		}
		return iTotal > 0 ? iTotal : -1;
	}

	// 最多读 iMaxLen 个字节，出错返回 -1
	public int read(byte[] arrBuf, int iMaxLen) {
		try {
			// A single read, which may return fewer than iMaxLen bytes, or -1 at the end of the
			// stream.
			return inputStream.read(arrBuf, 0, iMaxLen);
		} catch (Exception e) {
			return -1;
		}
	}

	public void close() {
		try {
			if (socket != null) socket.close();
		} catch (Exception e) {
		}
		socket = null;
		// After close, later calls meet null streams and return false, null or -1.
		inputStream = null;
		outputStream = null;
	}
}
