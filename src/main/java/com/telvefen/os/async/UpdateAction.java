/*
 * Downloads an update file through FileDownload and passes the finished file to
 * OsDepend.startInstallApk with the Activity given to startUpdate; a null Activity starts nothing.
 */
package com.telvefen.os.async;

import android.app.Activity;

import com.telvefen.os.common.OsDepend;

public abstract class UpdateAction extends FileDownload {
	private Activity parentActivity = null;

	public void startUpdate(Activity parentActivity, String sUrl, String sFileName) {
		if (parentActivity != null) {
			this.parentActivity = parentActivity;

			super.startDownload(sUrl, sFileName);
		}
	}

	@Override
	public void onDownload(String fileName) {
		OsDepend.startInstallApk(parentActivity, fileName);
	}
}
