/*
 * Builds the tmp, cache and file subdirectories under PathGlobal's app path, sums file sizes under
 * a directory, and empties those three directories. Each getter appends the subdirectory name and
 * a separator to PathGlobal.getAppPath and calls PathGlobal.create before returning. getFileSizes
 * walks the tree recursively and adds each regular file's size through getFileSize.
 */
package com.prirerix.axjt.global;

import android.content.Context;

import com.telvefen.os.file.PathGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 应用程序的路径
 */
public class AppPath {
    public static final String sFile 	= "file";			///< 文件目录
    private static final String sCache 	= "cache";			///< 缓存目录
    private static final String sTmp    = "tmp";			///< 临时路径
    
    // 返回临时路径
    static public String getTmpPath(Context ctx) {
    	// The directory is created on every call, so a caller may write into the returned path
    	// right away.
    	String sPath = PathGlobal.getAppPath(ctx) + sTmp + File.separator;
    	PathGlobal.create(sPath);
    	return sPath;
    }
    
    // 返回Cache路径
    static public String getCachePath(Context ctx) {
    	String sPath = PathGlobal.getAppPath(ctx) + sCache + File.separator;
    	PathGlobal.create(sPath);
    	return sPath;
    }
    
    // 返回保存文件的路径
    static public String getFilePath(Context ctx) {
    	// The result ends in File.separator, so AppSaveData appends a bare file name to it.
    	String sPath = PathGlobal.getAppPath(ctx) + sFile + File.separator;
    	PathGlobal.create(sPath);
    	return sPath;
    }
    
    private static long getFileSize(java.io.File f) {
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The size is taken as available() on a freshly opened stream; an IOException on
                // open falls through to the return of 0.
                return fis.available();
            } catch (java.io.IOException e) {
            } finally {
                try {
                    if (fis != null) fis.close();
                } catch (java.io.IOException e1) {
                }
            }
        }
        // A missing file and a failure to read it both count as 0 bytes.
        return 0;
    }
    
    /**
     * 取得目录下所有文件的大小，返回的结果以字节为单位
     * @param strPath : 目录Path
     * @return long : 目录下所有文件大小
     */
    public static long getFileSizes(String strPath) {
        return getFileSizes(new File(strPath));
    }
    
    /**
     * 取得目录下所有文件的大小，返回的结果以字节为单位
     * @param f : 目录File
     * @return long : 目录下所有文件大小
     */
    private static long getFileSizes(java.io.File f) {
        long size = 0;
        // Subdirectories add their own recursive total. For example, a 10-byte file plus a
        // subdirectory holding one 5-byte file gives 10 + 5 = 15.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    // 清除临时数据
    public static void clearTmpData(Context ctx) {
    	// Clears cache, then tmp, then file. The file directory also holds the JSON written by
    	// AppSaveData.setJSONObject, so that data is removed here as well.
    	PathGlobal.delete(PathGlobal.getAppPath(ctx) + sCache + File.separator, false);
    	PathGlobal.delete(PathGlobal.getAppPath(ctx) + sTmp + File.separator, false);
    	PathGlobal.delete(PathGlobal.getAppPath(ctx) + sFile + File.separator, false);
    }
}
