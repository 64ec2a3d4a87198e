/*
 * Writes tagged log lines either to the Android console or to an append-only file, depending on
 * the mode set by init; iNull discards everything. setLog chooses the directory and the file name
 * prefix, and that prefix also serves as the console tag.
 */
package com.telvefen.os.common;

import android.util.Log;

import com.telvefen.common.DateAction;
import com.telvefen.os.file.PathGlobal;

import java.io.FileWriter;

/**
 * log操作类
 */
public class LogAction {
    public static final int iNull = 0;
    public static final int iConsole = 1;
    public static final int iFile = 2;

    private static final String LOG_EXTENSION = ".log";
    private String strLogFile = "myLog";

    private String strLogDir = null;

    /**
     * 日志的输出类型
     */
    private int iType = iConsole;

    /**
     * 是否打印
     */
    public boolean isShow() {
        return (iType != iNull);
    }

    /**
     * 初始化
     *
     * @param type
     */
    public void init(int type) {
        // 输出log
        iType = type;
        // Out-of-range modes fall back to iNull; for example init(5) or init(-1) switches logging
        // off.
        if ((iType < 0) || (iType > iFile)) {
            iType = iNull;
        }
    }

    /**
     * 设置Log文件
     */
    public void setLog(String logfile, String logpath) {
        // A null argument keeps the current value.
        if (logfile != null) {
            strLogFile = logfile;
        }
        if (logpath != null) {
            // The directory is stored after PathGlobal.addSeparator because logFile joins
            // strLogDir and the file name directly.
            strLogDir = PathGlobal.addSeparator(logpath);
        }
    }

    /**
     * 输出log
     *
     * @param strTag
     * @param strMsg
     */
    public void log(String strTag, String strMsg) {
        if (strMsg == null) {
            return;
        }
        if (iType == iConsole) {
            logConsole(strTag, strMsg);
        } else if (iType == iFile) {
            logFile(strTag, strMsg);
        }
    }

    /**
     * log到文件
     *
     * @param strTag
     * @param strMsg
     */
    private synchronized void logFile(String strTag, String strMsg) {
        // The file name is the prefix plus DateAction.getDate(), so a new file starts whenever
        // that value changes.
        String strLog = strLogFile + DateAction.getDate() + LOG_EXTENSION;

        StringBuilder strBLog = new StringBuilder();

        // 头部
        strBLog.append(DateAction.getTime()).append(" ").append(strTag);

        // log消息
        strBLog.append(" ").append(strMsg).append("\n");
        // If the directory cannot be created, the line is dropped without notice.
        if (!PathGlobal.create(strLogDir)) {
            return;
        }
        try {
            // The file is opened in append mode and closed after each line.
            FileWriter oFw = new FileWriter(strLogDir + strLog, true);
            oFw.write(strBLog.toString());
            oFw.close();
        } catch (Exception e) {
            // eat the exception
        }
    }

    /**
     * log到控制台
     *
     * @param strTag
     * @param strMsg
     */
    private synchronized void logConsole(String strTag, String strMsg) {
        StringBuilder strBLog = new StringBuilder();
        // 头部
        strBLog.append(strTag);
        // log消息
        strBLog.append(" ").append(strMsg);
        // strLogFile doubles as the Logcat tag, and the caller's tag is prefixed to the message.
        Log.i(strLogFile, strBLog.toString());
    }
}
