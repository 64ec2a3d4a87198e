/*
 * Application-wide settings shared by the screens, covering the server base URL, a version-check
 * flag, the WeChat app id, IOU day and timeout values, and a milliseconds-per-second tick.
 */
package com.prirerix.axjt.global;

/**
 * 应用程序级的常量
 */
public class AppConst {
    /**
     * The axjt.server system property overrides the default base URL; DebitsActivity puts this
     * prefix in front of every list request.
     */
    public static final String	sBaseUrl = System.getProperty("axjt.server", "http://203.0.113.2:8770");        ///< 服务器地址
    public static boolean       bCheckVersion = true;				         ///< 是否检查版本号
    public static String        WeixinAppId = "YOUR_WEIXIN_APP_ID";          ///< 微信的ID
    public static int           ciIOUExtendDays = 7;
    public static int           ciIOUTimeout = 259200;
    /**
     * DebitsActivity passes this to its RunnableHandler as the interval, so its timer ticks once
     * per second.
     */
    public static final int 	ciPerSecond = 1000;
}
