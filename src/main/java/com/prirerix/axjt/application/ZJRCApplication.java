/*
 * Application entry point whose onCreate sets up crash reporting, the image loader's cache
 * directory, the IOU purpose table and the saved-data store before any activity runs.
 */
package com.prirerix.axjt.application;

import android.app.Application;

import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.AppPath;
import com.prirerix.axjt.global.AppSaveData;
import com.tencent.bugly.crashreport.CrashReport;
import com.telvefen.os.async.ImageLoader;

public class ZJRCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, new CrashReport.UserStrategy(this));
		ImageLoader.setRootDir(AppPath.getTmpPath(this));
		// Fills IOU.mapPurpose; until this runs, every getPurpose call returns the fallback label.
		IOU.initPurpose();
		AppSaveData.open(this, getPackageName());
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
	}


}
