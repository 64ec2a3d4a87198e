// Stand-in for com.github.barteksc.pdfviewer.PDFView of android-pdf-viewer (the served build needs
// native pdfium, which the JVM cannot load). It renders nothing: load() reads the file and reports
// its page count, or the error, to the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	/** A page object; "/Type /Pages" is the page tree and does not count */
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private File file;
		private int defaultPage = 0;
		private OnPageChangeListener onPageChangeListener;
		private OnLoadCompleteListener onLoadCompleteListener;
		private OnPageErrorListener onPageErrorListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			this.onPageChangeListener = listener;
			return this;
		}

		public Configurator enableAnnotationRendering(boolean annotationRendering) {
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			this.onLoadCompleteListener = listener;
			return this;
		}

		/**
		 * The handle, the spacing and the annotation flag are ignored here.
		 */
		public Configurator scrollHandle(ScrollHandle scrollHandle) {
			return this;
		}

		/** In dp */
		public Configurator spacing(int spacing) {
			return this;
		}

		public Configurator onPageError(OnPageErrorListener listener) {
			this.onPageErrorListener = listener;
			return this;
		}

		/**
		 * Unlike the library, which opens the file with pdfium in the background and draws pages,
		 * this runs synchronously and counts page objects by regex over the raw text. A read
		 * failure or a missing %PDF- header goes to the page-error listener with defaultPage.
		 */
		public void load() {
			int iPages;
			try {
				String sPdf = readAll(file);
				if (!sPdf.startsWith("%PDF-")) throw new IOException("not a PDF: " + file);
				iPages = 0;
				Matcher m = PAGE.matcher(sPdf);
				while (m.find()) iPages++;
			} catch (IOException e) {
				if (onPageErrorListener != null) onPageErrorListener.onPageError(defaultPage, e);
				return;
			}
			if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(iPages);
			if (onPageChangeListener != null) onPageChangeListener.onPageChanged(defaultPage, iPages);
		}
	}

	private static String readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[(int) file.length()];
			int iRead = 0, n;
			while (iRead < buf.length && (n = in.read(buf, iRead, buf.length - iRead)) > 0) iRead += n;
			return new String(buf, 0, iRead, "ISO-8859-1");
		} finally {
			in.close();
		}
	}
}
