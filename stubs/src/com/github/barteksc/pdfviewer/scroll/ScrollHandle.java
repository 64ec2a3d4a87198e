// Stand-in for com.github.barteksc.pdfviewer.scroll.ScrollHandle of android-pdf-viewer.
package com.github.barteksc.pdfviewer.scroll;

/**
 * The handle shown beside the pages for scrolling.
 */
public interface ScrollHandle {
}
