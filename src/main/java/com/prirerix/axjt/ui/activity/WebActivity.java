/*
 * Shows the page named by the intent's "url" extra in a WebView and copies each page's title into
 * the title bar.
 */
package com.prirerix.axjt.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirerix.axjt.R;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.os.view.ViewAction;

import org.json.JSONObject;

/**
 * 网页: shows the intent's "url" (user agreement, banners, icons)
 */
public class WebActivity extends BaseActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		setTitle("");

		WebView wv_1 = (WebView)findViewById(R.id.wv_1);
		wv_1.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		wv_1.setWebViewClient(new WebViewClient());
		wv_1.setWebChromeClient(new WebChromeClient() {
			// Called as each page reports its title, so the bar follows navigation; setTitle("")
			// above keeps it blank until then.
			@Override public void onReceivedTitle(WebView view, String title) {
				ViewAction.setTextView(getView(), R.id.tv_title_1, title);
			}
		});
		wv_1.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override protected boolean onDataRecv(JSONObject jsonObjResult, int iMessage) {
		return true;
	}
}
