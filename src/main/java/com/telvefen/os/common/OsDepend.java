/*
 * Static helpers around Android system services. They read the app's own version name and code,
 * its per-uid traffic counters, telephony identifiers and the MD5 of its signing certificate, and
 * they also send SMS, compare dotted version strings and launch an APK install. Most lookups go
 * through PackageManager for context's own package and, when the lookup throws, log the error and
 * return a default value. checkSignature combines isRelease and getSignatureMd5 and demands a
 * signature match only on non-debuggable builds.
 */
package com.telvefen.os.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.telvefen.global.LogGlobal;
import com.telvefen.secure.MD5;
import com.telvefen.string.StringAction;

import java.io.File;
import java.util.ArrayList;

/**
 * 操作系统依赖，获取与手机相关的一些信息
 * @属性（Property）
 *
 * 1.系统版本号
 *  2.版本代码 应用程序使用正整数，来检查对应的版本变化。应用程序使用各种中断取版本。这个号码不能显示给用户，
 *    一般为纯版本号, 如"0.1.1" 或 "0.2"
 * 3.版本名称 应用程序可以显示给用户的版本名字，为了提供给用户更好的体验，应该使用这个名字设置版本为带 的版本。
 * @函数（Method）
 *  1、获得当前版本号
 *  2、获得某一版本号
 *  3、比较两个版本号大小
 *  4、获得手机发送字节
 *  5、获得手机接收字节
 *  6、获得手机串号
 *  7、获得手机常用号
 *  8、发送短信
 */
public class OsDepend {

    /**
     * 获取当前版本名称
     * @return
     */
    public static String getVersionName(Context context) {
        // Falls back to "0" when the package lookup fails; getApkVersion does the same lookup with
        // "0.00" as its fallback.
        String strVersionName = "0";
        try {
            strVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName().toString(), 0).versionName;
        } catch (Exception e) {
            LogGlobal.logClass(StringAction.trim(e.toString()));
        }
        return strVersionName;
    }

    /**
     * 获取当前版本号
     * @return
     */
    public static int getVersionCode(Context context) {
        // Returns 0 if the lookup throws.
        int nVersionNumber = 0;
        try {
            nVersionNumber = context.getPackageManager().getPackageInfo(
                    context.getPackageName().toString(), 0).versionCode;
        } catch (Exception e) {
            LogGlobal.logClass(StringAction.trim(e.toString()));
        }
        return nVersionNumber;
    }

    /**
     * 获得某一版本号
     * @param context
     * @return
     */
    public static String getApkVersion(Context context) {
        String strVersionName = "0.00";
        try {
            strVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName().toString(), 0).versionName;
        } catch (Exception e) {
            LogGlobal.logClass(StringAction.trim(e.toString()));
        }
        return strVersionName;
    }

    /**
     * 获取手机发送字节
     * @param context
     * @return 发送字节
     */
    public static long getTxBytes(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays 0 if the package lookup throws.
        long nTxBytes = 0;
        try {
            ApplicationInfo info = pm.getPackageInfo(context.getPackageName().toString(),
                            0).applicationInfo;
            // Counts are taken for the app's uid, not the whole device, and
            // TrafficStats.getUidTxBytes can return TrafficStats.UNSUPPORTED on devices without
            // per-uid statistics.
            nTxBytes = TrafficStats.getUidTxBytes(info.uid);
        } catch (Exception e) {
            LogGlobal.logClass(StringAction.trim(e.toString()));
        }
        return nTxBytes;
    }

    /**
     * 获取手机接收字节
     * @param context
     * @return 接收字节
     */
    public static long getRxBytes(Context context) {
        PackageManager pm = context.getPackageManager();
        long nRxBytes = 0;
        try {
            ApplicationInfo info = pm.getPackageInfo(context.getPackageName().toString(),
                            0).applicationInfo;
            // Same uid-based lookup as getTxBytes, for received bytes.
            nRxBytes = TrafficStats.getUidRxBytes(info.uid);
        } catch (Exception e) {
            LogGlobal.logClass(StringAction.trim(e.toString()));
        }
        return nRxBytes;
    }

    /**
     * 获取手机串号 需要权限【android.permission.READ_PHONE_STATE】
     * @param context
     * @return
     */
    public static String getIMEI(Context context){
        // Unlike the version helpers, nothing is caught here, so any exception from the system
        // service reaches the caller.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取手机常用号 需要权限【android.permission.READ_PHONE_STATE】
     * @param context
     * @return
     */
    public static String getIMSI(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * 发送短信
     *
     * @param strphone
     * @param strcontent
     */
    public static boolean sendMessage(String strphone, String strcontent) {
        boolean bRet = false;
        // A true result only means the send call returned; with null sent and delivery intents,
        // nothing reports whether the message went out.
        SmsManager smsM = SmsManager.getDefault();
        if (smsM != null) {
            // At 67 characters or more the text is split with divideMessage and sent as multipart;
            // a null strcontent throws here.
            if (strcontent.length() >= 67) {
                ArrayList<String> lsParts = smsM.divideMessage(strcontent);
                smsM.sendMultipartTextMessage(strphone, null, lsParts, null,
                        null);
            } else {
                smsM.sendTextMessage(strphone, null, strcontent, null, null);
            }
            bRet = true;
        }
        return bRet;
    }

    /***
     * 比较Apk版本大小
     *
     * @param v1 null < 非null
     * @param v2 null > 非null
     * @return 0 == 相等 1 > -1 <
     */
    public static int compareApkVersion(String v1, String v2) {
        int ret = 0;
        // Null ordering: both null give 0, only v2 null gives 1, and only v1 null gives -1.
        if (v1 == null || v2 == null) {
            if (v1 != null && v2 == null) {
                ret = 1;
            } else if (v1 == null && v2 != null) {
                ret = -1;
            }
        } else {
            // Splits on a literal dot; the escaped pattern is needed because split takes a regular
            // expression.
            String array1[] = v1.split("\\.");
            String array2[] = v2.split("\\.");

            int nIndex = 0;
            // The loop stops at the first part whose difference is nonzero, so "2.0" against
            // "1.9.9" gives 2 - 1 = 1 after one step.
            while (ret == 0 && (nIndex < array1.length
                    || nIndex < array2.length)) {
                // The result is a numeric difference, not just -1/0/1. For example, "1.10" against
                // "1.9" gives 10 - 9 = 1.
                // A missing part counts as 0, so "1.2" < "1.2.5" and "1.2" equals "1.2.0".
                ret = (nIndex < array1.length ? StringAction.toNumber(array1[nIndex]) : 0)
                        - (nIndex < array2.length ? StringAction.toNumber(array2[nIndex]) : 0);
                nIndex++;
            }
        }
        return ret;
    }

    /***
     * 该应用程序是否为发布版（不可调试）
     *
     * @param context
     */
    public static boolean isRelease(Context context) {
        boolean bRet = false;
        try {
            // Any non-debuggable build counts as release; if reading the flags throws, the result
            // stays false.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                bRet = true;
            }
        } catch (Exception e) {
        }
        return bRet;
    }

    /***
     * 获取签名的MD5
     *
     * @param context
     */
    public static String getSignatureMd5(Context context) {
        String md5 = null;
        if (context != null) {
            try {
                android.content.pm.PackageManager pm = context.getPackageManager();
                android.content.pm.PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Only the first signature is hashed; null is returned for a null context, a
                // package with no signatures, or any exception.
                if (pi.signatures != null && pi.signatures.length >= 1) {
                    md5 = MD5.getMD5(pi.signatures[0].toByteArray());
                }
            } catch (Exception e) {
            }
        }
        return md5;
    }

    /***
     * 是否签名相符
     *
     * @param context
     */
    public static boolean checkSignature(Context context, String oldMD5) {
        boolean isSafe = false;
        // Debuggable builds skip the check and return true. On release builds a null oldMD5 fails;
        // otherwise oldMD5 is compared with getSignatureMd5, ignoring case.
        if(isRelease(context)) {
            if (oldMD5 != null) {
                if (context != null) {
                    isSafe = (oldMD5.compareToIgnoreCase(getSignatureMd5(context)) == 0);
                }
            } else {
                isSafe = false;
            }
        }
        else {
            isSafe = true;
        }
        return isSafe;
    }


    /***
     * 安装Apk
     *
     * @param activity
     * @param filePath
     */
    public static void startInstallApk(Activity activity, String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is added to the view intent, and the calling activity is finished right after
        // the installer is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);

        activity.finish();
    }
}
