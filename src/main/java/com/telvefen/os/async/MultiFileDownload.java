/*
 * Subclass of FileDownload that fetches its queued URL and file pairs one after another in
 * doInBackground and reports progress as the current position over the list size.
 */
package com.telvefen.os.async;

import com.telvefen.common.String2Struct;
import com.telvefen.string.StringAction;

import java.util.ArrayList;

/**
 * Downloads the queued files one after another.
 */
public abstract class MultiFileDownload extends FileDownload {
	private ArrayList<String2Struct> lsFiles = new ArrayList<String2Struct>();
	/**
	 * Starts at 1 so the first file shows as 1/n; it only advances on success, so after a failed
	 * file the next one shows the same number.
	 */
	private int iCurrentIndex = 1;

	@Override
	protected String doInBackground(String... params) {
		// Returns the name of the last file fetched successfully, or null if none was; params is
		// not read.
		String sFileName = null;
		for (String2Struct str : lsFiles) {
			if (getFile(str.s1, str.s2)) {
				iCurrentIndex++;
				sFileName = str.s2;
			}
		}
		return sFileName;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int iDown = values[0].intValue();
		String sInfo = MSG_DOWNLOADING + "(" + iCurrentIndex + "/" + lsFiles.size() + ")" + intToMKB(iDown);
		setProcess(sInfo);
	}

	/**
	 * Only adds to the list; startDownload adds its own pair and starts the run.
	 */
	public void addDownload(String sUrl, String sFileName) {
		if (StringAction.length(sUrl) > 0) {
			lsFiles.add(new String2Struct(sUrl, sFileName));
		}
	}

	@Override
	public void startDownload(String sUrl, String sFileName) {
		// An empty URL is not added, but the files queued so far are still downloaded.
		showProcess(MSG_WAITING, lsn);
		if (StringAction.length(sUrl) > 0) {
			lsFiles.add(new String2Struct(sUrl, sFileName));
		}
		execute();
	}
}
