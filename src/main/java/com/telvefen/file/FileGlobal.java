/*
 * Static helpers that read, write, copy, move, rename and delete files, walk a directory tree, and
 * split path strings. Whole-file reads go through readSmallFile, which loads a file into one byte
 * array. copy reads the source that way, makes the target directory with PathGlobal.create, then
 * writes the bytes with writeSmallFile; move is copy followed by a delete of the source. String
 * reads and writes use ConstGlobal.sFileCharset unless a charset is passed. Errors are logged
 * through LogGlobal.logClass and reported as null or false rather than thrown.
 */
package com.telvefen.file;

import com.telvefen.global.ConstGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.file.PathGlobal;
import com.telvefen.string.StringAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 文件相关功能
 */
public class FileGlobal {

	/**
	 * 文件是否存在
	 * @param sFilePath	完整文件路径
	 * @return
	 */
	public static boolean isExists(String sFilePath) {
		File file = new File(sFilePath);
		// A directory of that name also gives false, not only a missing path.
		if (file.exists() && file.isFile()) {
			return true;
		}
		return false;
	}

	/**
	 * 删除文件
	 * @param sFilePath	完整文件路径
	 * @return	true：成功，false：失败
	 */
	public static boolean delete(String sFilePath) {
		File file = new File(sFilePath);
		// A path that is missing or names a directory is left alone and counts as success, so move
		// sees true when there was nothing to delete.
		if(file.isFile() && file.exists()) {
			return file.delete();
		}
		return true;
	}

	/**
	 * 文件改名或移动
	 * @param sOldFilePath	文件原路径
	 * @param sNewFilePath	文件新路径
	 */
	public static void rename(String sOldFilePath, String sNewFilePath) {
		// Equal strings need no work; without this return the target, which is also the source,
		// would be deleted below before the rename.
		if (sOldFilePath.equals(sNewFilePath)) {
			return;
		}
		File f1 = new File(sOldFilePath);
		File f2 = new File(sNewFilePath);
		// The existing target is removed first so renameTo has a free destination; the results of
		// delete and renameTo are not passed back to the caller.
		if (f2.exists()) {
			f2.delete();
		}
		f1.renameTo(f2);
	}

	/**
	 * 复制文件 适合被复制文件为小文件，一次性读取
	 * @param sInputPath 被复制文件的来源路径
	 * @param sOutputPath 目标文件的路径
	 * @param sInputFileName 被复制文件名称
	 * @param sOutputFileName 目标文件名称
	 * @return 是否复制成功
	 */
	public static boolean copy(String sInputPath, String sOutputPath,
			String sInputFileName, String sOutputFileName) {
		// The full name is the directory with a separator ensured by addSeparator, followed by the
		// file name.
		String sInputFullFileName = PathGlobal.addSeparator(sInputPath)
				+ sInputFileName;
		byte[] arrData = readSmallFile(sInputFullFileName);
		if (arrData != null) {
			String sOutputFullPath = PathGlobal.addSeparator(sOutputPath);
			// If the target directory cannot be created, nothing is written and the method returns
			// false.
			if (PathGlobal.create(sOutputFullPath)) {
				String sOutputFullFileName = sOutputFullPath + sOutputFileName;
				return writeSmallFile(sOutputFullFileName, arrData);
			}
		}

		return false;
	}

	/**
	 * 移动文件 原名原路径文件不存在
	 * @param sInputPath 被移动文件来源路径
	 * @param sOutputPath 被移动文件目标路径
	 * @param sFileName 文件名称
	 * @return
	 */
	public static boolean move(String sInputPath, String sOutputPath,
			String sFileName) {
		// The source is deleted only after the copy succeeded, and that delete's result is
		// ignored, so true means the copy worked.
		if (copy(sInputPath, sOutputPath, sFileName, sFileName)) {
			FileGlobal.delete(PathGlobal.addSeparator(sInputPath)
					+ sFileName);
			return true;
		}

		return false;
	}

	/**
	 * 读取小文件 返回字符串 字符串默认使用utf-8编码
	 * @param sFileFullPath 文件完整路径
	 * @return	字符串
	 */
	public static String readSmallFileToString(String sFileFullPath) {
		return readSmallFile(sFileFullPath, ConstGlobal.sFileCharset);
	}

	/**
	 * 读取小文件并进行字符编码，如果文件不存在则返回null，如果是大文件则返回null
	 * @param sFileFullPath 文件完整的路径
	 * @param sCharset 字符编码
	 * @return	文件内容的字符串
	 */
	public static String readSmallFile(String sFileFullPath, String sCharset) {
		String sText = null;
		// A null path or charset returns null without touching the file.
		if (sFileFullPath != null && sCharset != null) {
			byte[] arrData = FileGlobal.readSmallFile(sFileFullPath);
			if (arrData != null) {
				try {
					sText = new String(arrData, sCharset);
				} catch (UnsupportedEncodingException e) {
					LogGlobal.logClass(StringAction.trim(e.getMessage()) + ":"
							+ sFileFullPath);
				}
			}
		}
		return sText;
	}

	/**
	 * 读取文件 文件不存在返回null 文件大于2G返回null
	 * @param sFileFullPath 文件完整路径
	 * @return 文件内容的字节数组
	 */
	public static byte[] readSmallFile(String sFileFullPath) {
		byte[] arrData = null;
		if (sFileFullPath != null) {
			try {
				File f = new File(sFileFullPath);
				// A missing path or a directory leaves arrData null.
				if (f.exists() && f.isFile()) {
					InputStream fInputStream = new FileInputStream(f);
					if (fInputStream != null) {
						try {
							// The buffer is sized from the file length cast to int. Its contents
							// are kept only if one read call fills it completely; otherwise null
							// is returned.
							int iFileLength = (int) f.length();
							byte[] arrNewData = new byte[iFileLength];
							if (fInputStream.read(arrNewData, 0, iFileLength) == iFileLength) {
								arrData = arrNewData;
							}
						} finally {
							// Closing in finally releases the stream even when read throws; that
							// exception is then logged by the outer catch.
							fInputStream.close();
						}
					}
				}
			} catch (Exception e) {
				LogGlobal.logClass(StringAction.trim(e.getMessage()) + ":"
						+ sFileFullPath);
			}
		}
		return arrData;
	}

	/**
	 * 写小文件
	 * @param sFileFullPath	文件完整路径
	 * @param arrData 写入到文件的数据
	 * @return 是否写成功
	 */
	public static boolean writeSmallFile(String sFileFullPath, byte[] arrData) {
		if (arrData != null && sFileFullPath != null) {
			try {
				File f = new File(sFileFullPath);
				if (!f.exists()) {
					f.createNewFile();
				}
				// FileOutputStream truncates an existing file, so old content is replaced rather
				// than appended to.
				OutputStream outputStream = new FileOutputStream(f);
				if (outputStream != null) {
					try {
						outputStream.write(arrData);
					} finally {
						outputStream.close();
					}
					// True is reported only once both write and close returned without throwing.
					return true;
				}
			} catch (Exception e) {
				LogGlobal.logClass(StringAction.trim(e.getMessage()) + ":"
						+ sFileFullPath);
			}
		}

		return false;
	}

	/**
	 * 以指定编码写入文件
	 * @param sFileFullPath	文件完整路径
	 * @param sData	写入的内容
	 * @param sCharset 字符编码
	 * @return
	 */
	public static boolean writeSmallFile(String sFileFullPath, String sData, String sCharset) {
		// A null string returns false, and an unsupported charset throws from getBytes and is
		// logged.
		if (sData != null) {
			try {
				byte[] arrData = sData.getBytes(sCharset);
				return writeSmallFile(sFileFullPath, arrData);
			} catch (Exception e) {
				LogGlobal.logClass(StringAction.trim(e.getMessage()) + ":"
						+ sFileFullPath);
			}
		}

		return false;
	}

	/**
	 * Writes the string with the default charset ConstGlobal.sFileCharset.
	 */
	public static boolean writeSmallFile(String sFileFullPath, String sData) {
		return writeSmallFile(sFileFullPath, sData, ConstGlobal.sFileCharset);
	}

	/**
	 * 逐级遍历 搜索子目录是否有文件
	 *
	 * @param sDirFullPath	路径完整路径
	 * @param onSerachFileInterface 搜索文件回调
	 */
	public static boolean searchDir(String sDirFullPath, SerachFileInterface onSerachFileInterface) {
		File file = new File(sDirFullPath);
		boolean bRet = true;
		// A path that is not a directory returns true without calling the callback.
		if (file.isDirectory()) {
			File[] arrFiles = file.listFiles();
			if (arrFiles != null) {
				for (File f : arrFiles) {
					if (f.isDirectory()) {
						// Subdirectories are walked depth-first. A false result from any nested
						// level comes back through bRet and breaks the loop of every parent in
						// turn.
						bRet = FileGlobal.searchDir(f.getAbsolutePath(), onSerachFileInterface);
					} else {
						bRet = onSerachFileInterface.onFile(f);
					}
					if(bRet == false){//不再遍历下去，用与文件较多时候 的性能优化
						break;
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * 从路径中获取文件名
	 * @param sFileFullPath 文件完整路径
	 * @return 从路径中获取文件名
	 */
	public static String getFileFromPath(String sFileFullPath) {
		String sRet = sFileFullPath;
		// Backslash is checked first, and the forward slash is used only when there is none. So
		// "a/b\\c.txt" gives "c.txt", but "a\\b/c.txt" gives "b/c.txt". A path with neither
		// separator is returned whole.
		int indexOf = sFileFullPath.lastIndexOf('\\');
		if (indexOf >= 0) {
			sRet = sFileFullPath.substring(indexOf + 1);
		} else {
			indexOf = sFileFullPath.lastIndexOf('/');
			if (indexOf >= 0) {
				sRet = sFileFullPath.substring(indexOf + 1);
			}
		}
		return sRet;
	}

	/**
	 * 从文件名中获取文件后缀名
	 * @param sFileFullPath 文件完整路径
	 * @return 文件后缀名
	 */
	public static String getFileExtensions(String sFileFullPath) {
		String sRet = sFileFullPath;
		// The text after the last dot is returned, so "dir/a.tar.gz" gives "gz"; with no dot the
		// whole input comes back unchanged.
		int indexOf = sFileFullPath.lastIndexOf('.');
		if (indexOf >= 0) {
			sRet = sFileFullPath.substring(indexOf + 1);
		}
		return sRet;
	}
}
