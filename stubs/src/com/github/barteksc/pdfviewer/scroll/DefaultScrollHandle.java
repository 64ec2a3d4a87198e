// Stand-in for com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle of android-pdf-viewer. The
// stand-in draws no pages, so the handle shows nothing.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {
	public DefaultScrollHandle(Context context) {
	}
}
