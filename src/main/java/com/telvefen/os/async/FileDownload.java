/*
 * Abstract AsyncTask that downloads a URL into a file while a progress dialog supplied by the
 * subclass is shown. startDownload shows the dialog and executes with the URL and save path.
 * getFile sends a GET, follows redirects and writes the body with either the chunked or the
 * Content-Length reader, then unpacks gzip bodies. Byte counts go through publishProgress and
 * intToMKB into setProcess. onPostExecute closes the dialog and calls onDownload with the path or
 * onError. Cancelling the dialog clears bRunning, which both read loops poll, and cancels the
 * task.
 */
package com.telvefen.os.async;

import android.os.AsyncTask;

import com.telvefen.compress.GZipCompressor;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.HttpGet;
import com.telvefen.http.HttpResponse;
import com.telvefen.http.client.HttpClient;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.socket.LineSocketAction;
import com.telvefen.string.StringAction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FileDownload extends AsyncTask<String, Integer, String>
{
	/**
	 * Written on the UI thread by the dialog listener and polled by the worker loops, hence
	 * atomic.
	 */
	protected AtomicBoolean	bRunning		= new AtomicBoolean(true);		// 取消下载时置为false
	protected static final String MSG_WAITING = "准备下载，请稍等...";
	protected static final String MSG_DOWNLOADING = "正在下载，已下载";
	protected ProcessDlgAction.onProcessDialogListener	lsn	= new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Because of cancel(true), onPostExecute is skipped and onCancelled runs instead, so
			// neither onDownload nor onError follows onCancel.
			FileDownload.this.dismissProcess();
			FileDownload.this.onCancel();
			FileDownload.this.bRunning.set(false);
			FileDownload.this.cancel(true);
		}
	};

	abstract public void onCancel();
	abstract public void onDownload(String strFilePath);
	abstract public void onError();

	/**
	 * 开始下载文件
	 */
	public void startDownload(String strURL, String strSaveFile)
	{
		this.showProcess(MSG_WAITING, lsn);
		this.execute(strURL, strSaveFile);
	}

	/**
	 * Parses chunked framing: a size line, the chunk bytes, then a line end. A size of 0 or less,
	 * or of 64 MiB or more, ends the body with success. A missing line, a short read, an
	 * exception, or leaving the loop through cancellation returns false.
	 */
	private boolean loadChunked(LineSocketAction oAction, HttpResponse oResponse, FileOutputStream os)
	{
		if (oAction==null)
			return (false);

		int		iTotal	= 0;
		int		iLoop	= 0;

		try
		{
			do
			{
				// 读取chunked块的大小
				String	strSize	= oAction.readLine("utf-8");
				// 连接在结束块之前断开：下载失败
				if (strSize==null)
					return (false);
				int	iSize	= StringAction.hexToInt(strSize);
				if (iSize<=0 || iSize>=1024*1024*64)
					return (true);

				// 读取块内容
				byte[]	baChunked	= new byte[iSize];
				// The whole chunk must arrive in one read call. Fewer bytes fail the download,
				// although the bytes that did arrive are still written and counted.
				int	iRead		= oAction.read(baChunked);
				if (iRead>0)
				{
					os.write(baChunked, 0, iRead);
					iTotal		= iTotal + iRead;

					this.publishProgress(iTotal);
				}
				// read 读到结束或超时仍不满一块：块不完整，下载失败
				if (iRead<iSize)
					return (false);

				// 读取chunked块后面的'\r\n'
				oAction.readLine("utf-8");

				// The loop also ends when bRunning is cleared or after 64 Mi chunks; both fall
				// through to false.
				iLoop++;
			}
			while (iLoop<1024*1024*64 && bRunning.get()==true);
		}
		catch (Exception e)
		{
			LogGlobal.logClass(e.getMessage());
			return (false);
		}

		return (false);
	}

	/**
	 * Copies exactly Content-Length bytes in reads of at most 1024. For example, 2500 is read as
	 * 1024, 1024 and 452, and the download succeeds only if the remainder reaches 0. A length of 0
	 * gives an empty file and true, and a negative length gives false.
	 */
	private boolean loadNormal(LineSocketAction oAction, HttpResponse oResponse, FileOutputStream os)
	{
		int	iFileSize	= oResponse.getContentLength();

		try
		{
			int	iOnceRead	= 1024;
			byte[]	baBuf	= new byte[iOnceRead];
			int	iRecv		= 0;
			while (iFileSize>0)
			{
				int	iReadSize	= iOnceRead<iFileSize ? iOnceRead : iFileSize;

				iReadSize	= oAction.read(baBuf, iReadSize);
				// A cancel or a failed read leaves a nonzero remainder, so the check below returns
				// false.
				if (iReadSize<=0 || bRunning.get()==false)
					break;
				os.write(baBuf, 0, iReadSize);
				iFileSize	= iFileSize - iReadSize;
				iRecv		= iRecv + iReadSize;
				this.publishProgress(iRecv);
			}
			if (iFileSize!=0)
				return (false);
			return (true);
		}
		catch (Exception e)
		{
			LogGlobal.logClass(e.getMessage());
		}

		return (false);
	}

	/**
	 * Creates missing parent directories. It returns null if the file cannot be opened, and
	 * getFile then writes nothing and reports failure.
	 */
	private FileOutputStream createOutputFile(String strSaveFile)
	{
		File			oFile	= new File(strSaveFile);
		File			oPath	= new File(oFile.getParentFile().getPath());
		FileOutputStream	os	= null;

		if (!oPath.exists())
			oPath.mkdirs();

		try
		{
			os		= new FileOutputStream(oFile);
		}
		catch (Exception e) { }

		return (os);
	}

	protected boolean getFile(String strURL, String strSaveFile)
	{
		HttpResponse	oResponse	= new HttpResponse();
		HttpGet		oRequest	= new HttpGet(strURL);
		HttpClient		oClient		= new HttpClient();
		LineSocketAction	oAction		= oClient.execute(oRequest, oResponse);
		boolean			bRetVal		= false;

		if (oAction!=null)
		{
			// A gzip body is first saved under strSaveFile plus GZipCompressor.EXT and then
			// decompressed.
			boolean	bGZip	= oResponse.checkHeaderValue("Content-Encoding", "gzip");

			int	iStatus	= StringAction.toNumber(oResponse.getStatusCode());
			if (iStatus==200)
			{
				FileOutputStream	os	= null;
				if (bGZip==true)
					os	= createOutputFile(strSaveFile + GZipCompressor.EXT);
				else
					os	= createOutputFile(strSaveFile);

				if (os!=null)
				{
					String	strChunked	= oResponse.getHeaderValue("Transfer-Encoding");
					if (strChunked!=null && 0==strChunked.compareToIgnoreCase("chunked"))
						bRetVal	= loadChunked(oAction, oResponse, os);
					else
						bRetVal	= loadNormal(oAction, oResponse, os);

					try
					{
						// Closed before decompressing, so the compressed file holds every written
						// byte.
						os.close();
					}
					catch (Exception e) { }

					if (bGZip==true)
					{
						try
						{
							// Any exception from decompress turns the result into failure, even
							// after a complete transfer.
							GZipCompressor.decompress(new File(strSaveFile + GZipCompressor.EXT));
						}
						catch (Exception e) { bRetVal = false; }
					}
				}

				oAction.close();
			}
			else if (iStatus==301 || iStatus==302|| iStatus==303 || iStatus==307)
			{
				// For a 301, 302, 303 or 307 response, the connection is closed and the method
				// recurses on the Location header. Each further redirect recurses again, and a
				// missing Location returns false.
				oAction.close();

				String	strURLNew	= oResponse.getHeaderValue("Location");
				if (strURLNew!=null)
					return (getFile(strURLNew, strSaveFile));
			}
			else
			{
				oAction.close();
				// Any other status is only logged, and the result stays false.
				LogGlobal.logClass(oResponse.toString());
			}
		}

		return (bRetVal);
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected String doInBackground(String... params)
	{
		String	strURL	= params[0];
		String	strSave	= params[1];

		// Returns the plain save path, not the .gz path, on success and null otherwise.
		// onPostExecute maps these to onDownload and onError.
		return (getFile(strURL, strSave)==true ? strSave : null);
	}

	/**
	 * Uses decimal units and truncates digits. For example, 999 gives "999" with no unit, 1234
	 * gives "1.23KB", 56789 gives "56.7KB", 345678 gives "345KB" and 2500000 gives "2.50MB".
	 */
	public String intToMKB(int iSize)
	{
		if (iSize<1000)
			return (String.valueOf(iSize));

		if (iSize<1000000)
		{
			int	iKB = iSize / 1000;
			int	iBit= iSize % 1000;
			if (iKB<10)
				return (String.format(Locale.CHINA, "%d.%02dKB", iKB, iBit/10));
			if (iKB<100)
				return (String.format(Locale.CHINA, "%d.%01dKB", iKB, iBit/100));
			return (iKB + "KB");
		}

		int	iMB = iSize / 1000000;
		int	iBit= (iSize%1000000) / 1000;
		if (iMB<10)
			return (String.format(Locale.CHINA, "%d.%02dMB", iMB, iBit/10));
		if (iMB<100)
			return (String.format(Locale.CHINA, "%d.%01dMB", iMB, iBit/100));
		return (iMB + "MB");
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// values[0] is the running byte total published by either reader.
		setProcess(MSG_DOWNLOADING + intToMKB(values[0]));
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		// Reached after cancel(true), for example from the dialog's cancel. The dialog is
		// dismissed here as well, since onPostExecute will not run.
		dismissProcess();
	}

	@Override
	protected void onPostExecute(String result)
	{
		dismissProcess();
		if (result!=null)
			onDownload(result);
		else
			onError();
	}

	public abstract void showProcess(String strMessage, ProcessDlgAction.onProcessDialogListener lsn);
	public abstract void dismissProcess();
	public abstract void setProcess(String strMessage);
}
