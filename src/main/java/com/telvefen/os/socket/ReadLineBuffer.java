package com.telvefen.os.socket;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered reader over a stream that mixes text lines and raw bytes, as a chunked HTTP body does:
 * readLine and read share one buffer.
 */
public class ReadLineBuffer
{
	private InputStream isStream;

	public ReadLineBuffer(InputStream isStream)
	{
		this.isStream = new BufferedInputStream(isStream);
	}

	/** The next line without its CR/LF, or null at the end of the stream. */
	public String readLine(String sCharset) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int iByte;
		while ((iByte = isStream.read()) >= 0 && iByte != '\n')
		{
			bos.write(iByte);
		}
		if (iByte < 0 && bos.size() == 0)
			return null;
		byte[] abLine = bos.toByteArray();
		int iLen = abLine.length;
		if (iLen > 0 && abLine[iLen - 1] == '\r')
			iLen--;
		return new String(abLine, 0, iLen, sCharset);
	}

	/** Reads until iLen bytes are in or the stream ends; returns the count, or -1 if nothing came. */
	public int read(byte[] abBuf, int iLen) throws IOException
	{
		int iTotal = 0;
		while (iTotal < iLen)
		{
			int iRead = isStream.read(abBuf, iTotal, iLen - iTotal);
			if (iRead <= 0)
				break;
			iTotal += iRead;
		}
		return iTotal > 0 ? iTotal : -1;
	}

	public void close() throws IOException
	{
		isStream.close();
	}
}
