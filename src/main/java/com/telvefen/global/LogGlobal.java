/*
 * Logging front end that filters messages by tag and by calling class before passing them to a
 * LogAction. Tagged calls pass if bShowAllTags is set or the tag was added with addShowTag.
 * logClass builds its tag from the first stack frame outside this class, as
 * SimpleClassName:method, and applies the show and hide class lists. init(Context) sets level 0 on
 * non-debuggable builds, and logClass and logException return early when logAction.isShow() is
 * false.
 */
package com.telvefen.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.telvefen.os.common.LogAction;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 日志记录 日志类支持 日志级别，哪些Tag显示日志，哪些类的日志显示
 * 
 *
 */
public class LogGlobal {
	// OS文件中的日志类
	private static LogAction logAction = new LogAction();

	// 请调用其他类前初始化显示的日志，非调试版本关闭日志
	public static void init(Context context) {
		try {
			// Debuggable builds keep the level LogAction already had, and any exception from the
			// context is ignored.
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
				LogGlobal.init(0);
			}
		} catch (Exception err) {

		}
	}

	public static void init(int iLevel) {
		logAction.init(iLevel);
	}
	
	public static void setLog(String tag, String log){
		logAction.setLog(tag, log);
	}

	// ////////////////////////////Tag设置相关设置
	// 显示全部的log信息
	private static boolean bShowAllTags = true;

	public static void allowAllTags(boolean bShow) {
		bShowAllTags = bShow;
	}

	// 所有TAG默认的信息
	public static final String sNormal = "N";
	public static final String sError = "E";

	public static void log(String sLog) {
		logTag(sNormal, sLog);
	}

	public static void logErr(String sLog) {
		logTag(sError, sLog);
	}

	public static void log(String sTag, String sLog) {
		logTag(sTag, sLog);
	}

	// 显示的Tags列表
	private static ArrayList<String> lsTags = new ArrayList<String>();

	public static void addShowTag(String sTag) {
		lsTags.add(sTag);
	}

	// 记录日志的简化方法
	private static void logTag(String sTag, String sLog) {
		if (bShowAllTags || lsTags.contains(sTag)) {
			logAction.log(sTag, sLog);
		}
	}

	// ///////////////类相关信息/////////////////////////////////
	// 是否显示全部类
	private static boolean bShowAllClasses = true;
	// 指定要显示的类名的列表，非全部显示时有效
	private static ArrayList<String> lsShowClassNames = new ArrayList<String>();
	// 指定要屏蔽的类名
	private static ArrayList<String> lsHideClassNames = new ArrayList<String>();
	// log类名
	private static String sClassName = "com.telvefen.global.LogGlobal";
	// 屏蔽的函数名称
	private static ArrayList<String> lsMethods = new ArrayList<String>();
	static {
		// 屏蔽本类的函数名称
		Method[] methods = LogGlobal.class.getDeclaredMethods();
		// Every method name declared here is collected so logClass skips those frames. A caller
		// method sharing one of these names, such as log or init, is skipped as well.
		for (int i = 0, nLen = methods.length; i < nLen; ++i) {
			lsMethods.add(methods[i].getName());
		}
	}

	public static void allowAllClass(boolean bAll) {
		bShowAllClasses = bAll;
	}

	public static void addShowClass(Class<?> oClass) {
		lsShowClassNames.add(oClass.getName());
	}

	public static void addHideClass(Class<?> oClass) {
		lsHideClassNames.add(oClass.getName());
	}
	
	public static String getSimpleClassName(String sClassName){
		if(sClassName != null){
			int iIndex = sClassName.lastIndexOf('.');
			if(iIndex >= 0){
				// For example "com.telvefen.file.FileGlobal" becomes "FileGlobal"; a name with no
				// dot is returned as is.
				sClassName = sClassName.substring(iIndex + 1, sClassName.length());
			}
		}
		return sClassName;
	}

	// 记录日志的简化方法，以调用者的类名和函数名作为Tag
	public static void logClass(String sLog) {
		if(logAction.isShow() == false){
			return;
		}
		// With show-all off and an empty show list nothing can pass, so the stack walk is skipped.
		if (bShowAllClasses || lsShowClassNames.size() > 0) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			for (StackTraceElement e : elements) {
				// Frames are skipped while the class is this one or the method name is in
				// lsMethods. The first other frame is the caller, so a call from
				// FileGlobal.readSmallFile gets the tag "FileGlobal:readSmallFile".
				if (!sClassName.equals(e.getClassName())
						&& !lsMethods.contains(e.getMethodName())) {
					String sClassName = e.getClassName();
					if (!bShowAllClasses && !lsShowClassNames.contains(sClassName)) {
						return;
					}
					// The hide list is checked even when all classes are shown, so it overrides
					// show-all.
					if (lsHideClassNames.contains(sClassName)) {
						return;
					}
					String sTag = getSimpleClassName(sClassName) + ":" + e.getMethodName();
					logAction.log(sTag, sLog);
					break;
				}
			}
		}
	}

	public static void logException(Exception err) {
		if(logAction.isShow() == false){
			return;
		}
		try {
			StringWriter sw = new StringWriter();
			// The full stack trace text is logged under the tag "Error"; if formatting it throws,
			// only that exception's message is logged.
			err.printStackTrace(new PrintWriter(sw, true));
			logAction.log("Error", sw.toString());
		} catch (Exception e) {
			logAction.log("Error", e.getMessage());
		}
	}
}
