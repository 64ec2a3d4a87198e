package com.telvefen.socket;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * TCP client that sends and receives strings, each framed by its byte length as a 4-byte
 * big-endian int (the order of ByteAction.intToByteB). Failures return false or null.
 */
public class IntSocketAction
{
	private Socket	oSocket			= null;
	private int		iConTimeOut		= 30 * 1000;
	private int		iRecvTimeOut	= 30 * 1000;

	public IntSocketAction()
	{
	}

	/** Both in milliseconds. */
	public void setTimeOut(int iConTimeOut, int iRecvTimeOut)
	{
		this.iConTimeOut	= iConTimeOut;
		this.iRecvTimeOut	= iRecvTimeOut;
	}

	public boolean connect(String sIP, int iPort)
	{
		// Any earlier connection is closed first.
		close();
		try
		{
			oSocket = new Socket();
			oSocket.connect(new InetSocketAddress(sIP, iPort), iConTimeOut);
			// Each blocking read in recvString waits at most this long.
			oSocket.setSoTimeout(iRecvTimeOut);
			return true;
		}
		catch (Exception e)
		{
			// Leaves oSocket null after a failure.
			close();
			return false;
		}
	}

	public boolean sendString(String sData, String sCharset)
	{
		try
		{
			// Without a connection, oSocket is null and this returns false.
			byte[] abData = sData.getBytes(sCharset);
			ByteBuffer bb = ByteBuffer.allocate(4 + abData.length);
			// Length first, then the bytes, in one write: "ab" in UTF-8 goes out as 00 00 00 02 61
			// 62.
			bb.putInt(abData.length).put(abData);
			oSocket.getOutputStream().write(bb.array());
			oSocket.getOutputStream().flush();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Null on timeout, a closed socket or a negative length. */
	public String recvString(String sCharset)
	{
		try
		{
			DataInputStream dis = new DataInputStream(oSocket.getInputStream());
			int iLen = dis.readInt();
			if (iLen < 0)
				return null;
			byte[] abData = new byte[iLen];
			// Waits for the whole frame. A stream that closes first gives null.
			dis.readFully(abData);
			return new String(abData, sCharset);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void close()
	{
		if (oSocket != null)
		{
			try
			{
				oSocket.close();
			}
			catch (Exception e)
			{
			}
			oSocket = null;
		}
	}
}
