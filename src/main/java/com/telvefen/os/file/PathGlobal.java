package com.telvefen.os.file;

import android.content.Context;
import android.os.Environment;

import com.telvefen.file.FileGlobal;
import com.telvefen.file.SerachFileInterface;

import java.io.File;
import java.util.Date;

/**
 * <pre>Function:
 *       Android 操作目录全局函数库</pre>
 */

public class PathGlobal {


    /**
     * 获取当前的应用数据路径（内部存储器的路径） /data/data/包名
     * @param ctx Application 对象
     * @param bAppendSeparator 是否追加路径结束符
     */
    public static String getCurrentDataPath(Context ctx, boolean bAppendSeparator) {

        String szPath = null;
        if(ctx != null ) {
            szPath = File.separator + "data" + File.separator + "data" + File.separator + ctx.getPackageName().toString();
            if( bAppendSeparator ){
                szPath = szPath + File.separator;
            }
        }

        return szPath;
    }

    /**
     * 获取SD卡的应用数据路径 /sdcard/Android/data/包名
     * @param ctx  Application 对象
     * @param bAppendSeparator 是否追加路径结束符
     */
    @SuppressWarnings("deprecation")
    public static String getCurrentDataPathInSDCard(Context ctx, boolean bAppendSeparator) {

        String szPath = null;
        if(ctx != null ) {
            szPath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "Android" + File.separator + "data"
                    + File.separator + ctx.getPackageName().toString();
            if( bAppendSeparator ) {
                szPath = szPath + File.separator;
            }
        }
        return szPath;
    }

    /**
     * 目录是否存在的判断
     * @param szDir 目录（绝对路径）
     */
    public static boolean isExists( String szDir ) {

        File f = new File( szDir );
        if( f.exists() && f.isDirectory() ) {
            return true;
        }
        return false;
    }

    /**
     * 设置当前的路径为工作目录
     * @param szDir 目录（绝对路径）
     */
    public static boolean setCurrentDataPath( String szDir ){
        File file = new File(szDir);
        if( file.exists() && file.isDirectory() ){
            System.setProperty("user.dir", szDir);
            return true;
        }
        return false;
    }

    /**
     * 获取父目录路径名
     * @param szDir 目录（绝对路径）
     * @param bIncludSeparator 结果路径是否包括目录结束符
     */
    public static String getParentPath( String szDir, boolean bIncludSeparator )
    {
        if( szDir.length() > 1 ) {
            char[] szDirChars = szDir.toCharArray();
            for (int i = szDirChars.length - 2; i > 0; i--) {
                if (szDirChars[i] == File.separatorChar ) {
                    if( bIncludSeparator ) {
                        szDir = szDir.substring(0, i + 1);
                    }else{
                        szDir = szDir.substring(0, i);
                    }
                    break;
                }
            }
        }
        return szDir;
    }

    /**
     * 创建目录
     * @param szDir 目录（绝对路径）
     */
    public static boolean create( String szDir ) {

        File file = new File(szDir);
        if( file.exists() ){
            if( file.isDirectory() ) {
                return true;
            }
            file.delete();
        }
        return file.mkdirs();
    }

    /**
     * 如果目录结尾，没有File.separator字符，加端路径结束符号File.separatorChar
     */
    public static String addSeparator( String szDir ) {
        if( ! szDir.endsWith(File.separator) ){
            szDir = szDir + File.separator;
        }
        return szDir;
    }

    /**
     * 如果目录结尾，有File.separator字符，删除路径结束符号File.separatorChar
     */
    public static String delSeparator( String szDir ) {
        if( szDir.endsWith(File.separator) ){
            szDir = szDir.substring( 0, szDir.length()-1 );
        }
        return szDir;
    }

    /**
     * 删除目录（并删除指定的目录）或删除指定目录中的内容（但保留目录）
     * @param szDir 目录（绝对路径）
     * @param bDelSelf 是否删除指定的目录
     */
    public static boolean delete( String szDir, boolean bDelSelf ) {
        boolean bR = true;
        File file = new File(szDir);
        if( file.exists() && file.isDirectory() ){
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    bR = FileGlobal.delete(files[i].getAbsolutePath());
                } else {
                    bR = delete(files[i].getAbsolutePath(), true);
                }
            }
        }
        if ( bDelSelf ) {
            bR = file.delete();
        }
        return bR;
    }

    /**
     * 移动目录(复制文件到新目录，并删除原始目录)
     */
    public static boolean move(String oldPath, String newPath) {

        File srcDir = new File(oldPath);
        File destDir = new File(newPath);
        if (!destDir.exists())
            destDir.mkdir();

        if( srcDir.isDirectory() && destDir.isDirectory() ) {
            boolean bOk = true;
            File[] files = srcDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    //移动文件
                    bOk = FileGlobal.copy( oldPath, newPath, files[i].getName(), files[i].getName() ) && bOk;
                } else if (files[i].isDirectory()) {
                    //移动文件夹
                    bOk = move(PathGlobal.addSeparator(oldPath) + files[i].getName() + File.separator,
                            PathGlobal.addSeparator(newPath) + files[i].getName() + File.separator) && bOk;
                }
            }
            //有文件没复制成功时保留原始目录
            if( bOk ) {
                PathGlobal.delete( oldPath, true );
            }
            return bOk;
        }

        return false;
    }


    /**
     * 检测SDCard是否可用
     * 如果返回true,系统中有可用的SD卡存在
     * 返回false，SDCard有问题
     */
    public static boolean checkSDCardAvailability(){

        try{
            //尝试创建一个文件
            long lFileName = new Date().getTime();
            String szFile = Environment.getExternalStorageDirectory().toString() + File.separator + "delete" + lFileName + ".test";
            File file = new File( szFile);
            file.createNewFile();
            file.delete();
        }catch(Exception e){
           return false;
        }
        return true;
    }

    /**
     * 获取软件存放的路径
     * 优先查找SDCard,读写成功则返回SDCard的对应路径
     * 读取失败，返回内部存储器路径
     */
    public static String getAppPath(Context ctx){

        if( checkSDCardAvailability()){
            //SD卡可用
            return getCurrentDataPathInSDCard( ctx, true );
        }
        return getCurrentDataPath( ctx, true );
    }

    /**
     * 查找一个目录下的所有文件
     */
    public static boolean serachDir( String szDir, SerachFileInterface callback ) {
        boolean bR = true;
        File file = new File(szDir);
        if( file.isDirectory() ){
            File[] files = file.listFiles();
            if( files != null ) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        bR = serachDir(f.getAbsolutePath(), callback);
                    } else {
                        bR = callback.onFile(f);
                    }
                    if (!bR) {
                        break;
                    }
                }
            }
        }
        return bR;
    }

    /**
     * 计算目录中文件的个数
     */
    public static int getFileCount( String szDir ) {
        int nFileCount = 0;
        File file = new File(szDir);
        if( file.isDirectory() ){
            File[] files = file.listFiles();
            if( files != null ) {
                for (File f : files) {
                    if (!f.isDirectory()) {
                        nFileCount++;
                    }
                }
            }
        }
        return nFileCount;
    }

}
