// Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener of android-pdf-viewer.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
