// Stand-in for com.tencent.bugly.crashreport.CrashReport of the Bugly crash-report service. It
// contacts nothing and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
	}

	/**
	 * Report settings.
	 */
	public static class UserStrategy {
		public UserStrategy(Context context) {
		}
	}
}
