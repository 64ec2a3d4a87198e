package com.telvefen.compress;

import com.telvefen.global.LogGlobal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 
 *        gzip格式压缩、解压
 * 
 *        
 */
public class GZipCompressor {

	/**
	 * 压缩文件扩展名
	 */
	public static final String EXT = ".gz";

	/**
	 * 压缩缓冲区大小
	 */
	public static final int BUFFER = 1024;

	

	/**
	 * 压缩字节数组
	 * 
	 * @param sByte
	 *            bytes array 需要压缩的字节
	 * @return bytes array 得到压缩后的字节
	 */
	public static byte[] compress(byte[] sByte) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(sByte);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Errors inside the stream compress are logged, not thrown, so a failure still returns
		// whatever bytes were written, possibly an empty array.
		compress(inputStream, outputStream);
		byte[] outBytes = outputStream.toByteArray();
		closeInputStream(inputStream);
		closeOutputStream(outputStream);
		return outBytes;
	}

	/**
	 * 解压字节流
	 * 
	 * @param sByte
	 *            在需要解压的字节
	 * @return byte[] 得到解压后的字符
	 */
	public static byte[] decompress(byte[] sByte) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(sByte);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Corrupt or non-gzip input is logged and yields the bytes decoded so far, often an empty
		// array, instead of an exception.
		decompress(inputStream, outputStream);
		byte[] outBytes = outputStream.toByteArray();
		closeInputStream(inputStream);
		closeOutputStream(outputStream);
		return outBytes;
	}

	/**
	 * 压缩文件
	 * 
	 * @param sFileName
	 *            文件名称
	 * @throws Exception
	 */
	public static void compress(String sFileName) throws Exception {
		compress(sFileName, true);
	}

	/**
	 * 压缩文件
	 * 
	 * @param file
	 *            需要压缩的文件
	 * @throws Exception
	 */
	public static void compress(File file) throws Exception {
		compress(file, true);
	}

	/**
	 * 压缩文件
	 * 
	 * @param sFileName
	 *            需要压缩的文件路径
	 * @param flag
	 *            原文件是否删除
	 * @throws Exception
	 */
	public static void compress(String sFileName, boolean flag)
			throws Exception {
		compress(new File(sFileName), flag);
	}

	/**
	 * 压缩文件
	 * 
	 * @param file
	 *            需要压缩的文件
	 * @param flag
	 *            原文件是否删除
	 * @throws Exception
	 */
	public static void compress(File file, boolean flag) throws Exception {
		// The output is written beside the source as path plus ".gz", and an existing file of that
		// name is overwritten.
		FileInputStream inputStream = new FileInputStream(file);
		FileOutputStream outputStream = new FileOutputStream(file.getPath()
				+ EXT);
		boolean bOk = compress(inputStream, outputStream);
		inputStream.close();
		outputStream.flush();
		outputStream.close();

		// A failed compress throws here, so the source file is kept.
		if (!bOk) {
			throw new IOException("gzip failed: " + file.getPath());
		}
		if (flag) {
			file.delete();
		}
	}

	/**
	 * 压缩字节流
	 * 
	 * @param inputStream
	 *            需要压缩的字节流
	 * @param outputStream
	 *            压缩后得到的字节流
	 * @return 是否压缩成功
	 */
	public static boolean compress(InputStream inputStream,
			OutputStream outputStream) {
		boolean bOk = false;
		GZIPOutputStream gzipOutputStream = null;
		try {
			gzipOutputStream = new GZIPOutputStream(outputStream);
			int iCount = 0;
			byte[] buffer = new byte[BUFFER];

			while (true) {
				iCount = inputStream.read(buffer, 0, BUFFER);
				if (iCount == -1) {
					break;
				}

				gzipOutputStream.write(buffer, 0, iCount);
			}
			
			// finish() writes the gzip trailer. Without it the byte-array overload would read
			// toByteArray() before close and get truncated data.
			gzipOutputStream.finish();
			gzipOutputStream.flush();			
			bOk = true;
		} catch (Exception e) {
			LogGlobal.logClass(e.getMessage());
		}

		if (gzipOutputStream != null) {
			try {
				// Closing the gzip stream also closes the caller's output stream, so callers
				// cannot write more to it afterwards.
				gzipOutputStream.close();
			} catch (Exception e) {
				LogGlobal.logClass(e.getMessage());
			}
		}
		return bOk;
	}

	/**
	 * 解压文件
	 * 
	 * @param sFileName
	 *            需要解压的文件文件路径
	 * @throws Exception
	 */
	public static void decompress(String sFileName) throws Exception {
		decompress(sFileName, true);
	}

	/**
	 * 解压文件
	 * 
	 * @param file
	 *            需要解压的文件
	 * 
	 * @throws Exception
	 */
	public static void decompress(File file) throws Exception {
		decompress(file, true);
	}

	/**
	 * 解压文件
	 * 
	 * @param sFileName
	 *            需要解压的文件文件路径
	 * @param flag
	 *            原文件是否删除
	 * @throws Exception
	 */
	public static void decompress(String sFileName, boolean flag)
			throws Exception {
		decompress(new File(sFileName), flag);
	}

	/**
	 * 解压文件
	 * 
	 * @param file
	 *            需要解压的文件
	 * @param flag
	 *            原文件是否删除
	 * @throws Exception
	 */
	public static void decompress(File file, boolean flag) throws Exception {
		// Only the trailing ".gz" (EXT) is stripped: "a.gz.dir/b.gz" gives "a.gz.dir/b". A path
		// without it would be its own output, emptied before it is read, so it is refused.
		if (!file.getPath().endsWith(EXT)) {
			throw new IOException(file.getPath() + " has no " + EXT + " extension");
		}
		FileInputStream inputStream = new FileInputStream(file);
		FileOutputStream outputStream = new FileOutputStream(file.getPath()
				.replaceAll("\\.gz$", ""));
		boolean bOk = decompress(inputStream, outputStream);
		inputStream.close();
		outputStream.flush();
		outputStream.close();

		// As with compress, a failed decompress throws here and the source is kept.
		if (!bOk) {
			throw new IOException("gunzip failed: " + file.getPath());
		}
		if (flag) {
			file.delete();
		}
	}

	/**
	 * 解压字节流
	 * 
	 * @param inputStream
	 *            需要解压的字节流
	 * @param outputStream
	 *            解压后得到的字节流
	 * @return 是否解压成功
	 */
	public static boolean decompress(InputStream inputStream,
			OutputStream outputStream) {
		boolean bOk = false;
		GZIPInputStream gzipInputStream = null;
		try {
			gzipInputStream = new GZIPInputStream(inputStream);
			int iCount = 0;
			byte[] buffer = new byte[BUFFER];
			while (true) {
				iCount = gzipInputStream.read(buffer, 0, BUFFER);
				if (iCount == -1) {
					break;
				}
				outputStream.write(buffer, 0, iCount);
			}
			bOk = true;
		} catch (Exception e) {
			LogGlobal.logException(e);
		}

		if (gzipInputStream != null) {
			try {
				// Closing the gzip stream also closes the caller's input stream. The output stream
				// is left open.
				gzipInputStream.close();
			} catch (Exception e) {
				LogGlobal.logException(e);
			}
		}
		return bOk;
	}

	/**
	 * 关闭字节数组输出流
	 * 
	 * @param o
	 *            字节数组输出流
	 */
	private static void closeOutputStream(ByteArrayOutputStream o) {
		try {
			o.close();
		} catch (Exception e) {
			LogGlobal.logClass(e.getMessage());
		}
	}

	/**
	 * 关闭字节数组输入流
	 * 
	 * @param i
	 *            字节数组输入流
	 */
	private static void closeInputStream(ByteArrayInputStream i) {
		try {
			i.close();
		} catch (Exception e) {
			LogGlobal.logClass(e.getMessage());
		}
	}	
	
}
