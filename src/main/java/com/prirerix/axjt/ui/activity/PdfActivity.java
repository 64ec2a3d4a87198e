/*
 * Shows a PDF whose location arrives as the "url" intent extra. An address starting with "http" is
 * mapped by urlToFile to a file name in the app's temp directory. A copy already there is shown at
 * once; otherwise fileDownload fetches it and its onDownload callback shows it. Any other value is
 * opened as a local path, and an empty one closes the screen. The viewer's page-change, load and
 * page-error callbacks are registered but do nothing.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.prirerix.axjt.R;
import com.prirerix.axjt.global.AppPath;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.file.FileGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.UrlParam;
import com.telvefen.os.async.FileDownload;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.file.PathGlobal;
import com.telvefen.string.StringAction;

import java.io.File;

import org.json.JSONObject;

public class PdfActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener{

	private PDFView pdfView = null;

	public static String urlToFile(String sUrl){
		String sIouId = UrlParam.findValue(sUrl, "iouId");
		if (StringAction.length(sIouId) > 0)
			return UrlParam.getUrlLastPart(sUrl) + sIouId +".pdf";
        if (sUrl != null){
            StringBuilder sb = new StringBuilder();
            char chars[] = sUrl.toCharArray();
            if (chars != null){
                for (int i = 0; i < chars.length; i ++){
                    char ch = chars[i];
                    // The 'A'..'z' range also covers '[', '\\', ']', '^', '_' and '`', which lie
                    // between the upper- and lower-case letters, so those are kept as well.
                    if (ch >= '0' && ch <= '9' ||
                            ch >= 'A' && ch <= 'z' ||
                            ch == '.'){
                        sb.append(ch);
                    }
                    else if (ch == '/'){
                        sb.append('_');
                    }
                }
                return sb.append(".pdf").toString();
            }
        }
		// Reached when sUrl is null and no iouId was found.
		return "default.pdf";

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_pdf);
		
		Intent intent = getIntent();
		String sUrl = intent.getStringExtra("url");
		String sTitle = intent.getStringExtra("title");
		setTitle((sTitle == null)?getResources().getString(R.string.app_name):sTitle);

		pdfView = (PDFView)findViewById(R.id.pdfView);

		LogGlobal.logClass("PdfActivity:" + sUrl);

		// The else branch is what stops further work here, because finish() does not return from
		// onCreate.
		if (StringAction.length(sUrl) == 0) {
			finish();
		}
		else{
		    if (sUrl.startsWith("http")) {
				// The temp directory must exist before the cache check and before the download
				// writes into it.
				PathGlobal.create(AppPath.getTmpPath(this));
				String currFile = AppPath.getTmpPath(this) + urlToFile(sUrl);
				if (FileGlobal.isExists(currFile)) {
					displayFromFile(currFile);
				}
				else {
					// The download runs asynchronously; the page appears only when
					// fileDownload.onDownload fires.
					fileDownload.startDownload(sUrl, currFile);
				}

			}else
				displayFromFile(sUrl);
		}
		
	}
	
	/**
	 * Loads the file into the viewer at page 0, with this activity as the page, load and
	 * page-error listener and a scroll handle. Any exception thrown while building or loading is
	 * only logged, so nothing is displayed.
	 */
	private void displayFromFile(String currUrl) {
		File currFile = new File(currUrl);
		try{
			pdfView.fromFile(currFile)
					.defaultPage(0)
					.onPageChange(this)
					.enableAnnotationRendering(true)
					.onLoad(this)
					.scrollHandle(new DefaultScrollHandle(this))
					.spacing(10) // in dp
					.onPageError(this)
					.load();
		}catch(Exception e){
			LogGlobal.logException(e);
		}
		
	}
		


	@Override
	protected boolean onDataRecv(JSONObject dataJSon, int taskId) {
		// This screen sends no requests, so there is no data to handle.
		return false;
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		
	}

	@Override
	public void loadComplete(int nbPages) {
				
	}

	@Override
	public void onPageError(int page, Throwable t) {
				   
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press finishes only on its first event, not on auto-repeats. The method returns
		// true for every key, so no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return true;
	}
	
	/**
	 * Field initialisers run when the activity is constructed, so this object already exists when
	 * onCreate calls startDownload. The progress-dialog calls are forwarded to processDlgAction.
	 * Cancel and error do nothing, so the screen stays empty in those cases.
	 */
	private FileDownload fileDownload = new FileDownload() {
		@Override
		public void onDownload(String currFile) {
			displayFromFile(currFile);
		}
		@Override
		public void onCancel() {
		}

		@Override
		public void onError() {
		}

		@Override
		public void dismissProcess() {
			processDlgAction.dismissDialog();
		}

		@Override
		public void showProcess(String message, ProcessDlgAction.onProcessDialogListener processDialogListener) {
			processDlgAction.showDialog(message, processDialogListener);
		}

		@Override
		public void setProcess(String message) {
			processDlgAction.setMessage(message);
			// Progress messages are also written to the log.
			LogGlobal.log(message);
		}

	};
	
}
