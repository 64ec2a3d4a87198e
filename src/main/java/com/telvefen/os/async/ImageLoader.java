/*
 * Loads images from http URLs into ImageViews through one shared ImageLoader. Each download is
 * cached as a file under a root directory, named from the URL. set creates the instance and its
 * worker pool and records the current Activity, add and addNoRemove queue requests, and free stops
 * it all. Cached URLs go to the out queue and the rest to the in queue; the all queue holds every
 * pending request and is what the pool checks for work. Each request carries the Activity hash
 * that was current when it was made, so after set switches Activities the older requests are
 * skipped.
 */
package com.telvefen.os.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.telvefen.common.BitmapAction;
import com.telvefen.file.FileGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.HttpResponse;
import com.telvefen.http.HttpSendAndRecv;
import com.telvefen.os.file.PathGlobal;
import com.telvefen.string.StringAction;
import com.telvefen.thread.ThreadPool;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageLoader {
	// run in thread
	private volatile Activity pAct = null;
	/**
	 * Hash of the current Activity, or 0 when there is none; each request is stamped with it so
	 * results for an earlier Activity are not drawn.
	 */
	private volatile int iActId = 0;

	/**
	 * Requests whose file must still be downloaded; loadImage puts a request back here for a
	 * retry.
	 */
	private ConcurrentLinkedQueue<ImageEx> lsImageExIn = new ConcurrentLinkedQueue<ImageEx>();
	/**
	 * Requests whose file is already cached and only need decoding and drawing.
	 */
	private ConcurrentLinkedQueue<ImageEx> lsImageExOut = new ConcurrentLinkedQueue<ImageEx>();
	/**
	 * Every unfinished request from both queues; a request leaves it only once it is drawn, given
	 * up or dropped.
	 */
	private ConcurrentLinkedQueue<ImageEx> lsImageExAll = new ConcurrentLinkedQueue<ImageEx>();

	// in threadpool
	private final int iMaxRetry = 3;
	private ThreadPool tpManager = new ThreadPool() {
		@Override
		protected boolean haveThingsToDo(Object data) {
			// The pool has work while any request is unfinished, including requests waiting only
			// in the out queue.
			return !lsImageExAll.isEmpty();
		}

		@Override
		protected void doAction(Object data) {
			// Cached images are drawn before any new download starts, so they do not wait behind
			// slow network requests.
			setImageLoopAction();
			if (!lsImageExIn.isEmpty()) {
				ImageEx pImageEx = lsImageExIn.poll();
				if (pImageEx != null) {
					// A request queued again for a retry returns false and so stays in the all
					// queue.
					if (loadImage(pImageEx)) {
						lsImageExAll.remove(pImageEx);
					}
				}
			}
		}

		@Override
		protected Object onCreate() {
			return null;
		}

		@Override
		protected void onDestroy(Object data) {
		}
	};

	// static object
	private static ImageLoader threadObj = null;
	/**
	 * Shared by every instance; setActivity fills it from the first Activity unless setRootDir was
	 * called first.
	 */
	private static String sRootDir = null;

	public ImageLoader() {

	}

	private void setImageLoopAction() {
		while (!lsImageExOut.isEmpty()) {
			ImageEx pImageEx = lsImageExOut.poll();
			if (pImageEx == null) {
				break;
			}
			setImageOnUIThread(pImageEx);
			lsImageExAll.remove(pImageEx);
		}
	}

	private void startThread() {
		// One more than twice the core count, e.g. 4 cores give 9.
		int iThreadNumber = Runtime.getRuntime().availableProcessors() * 2 + 1;
		tpManager.start(1, iThreadNumber);
	}

	private void setActivity(Activity act) {
		pAct = act;
		if (act != null) {
			iActId = act.hashCode();
		} else {
			iActId = 0;
		}
		// Later Activities keep the directory chosen the first time.
		if (sRootDir == null) {
			setRootDir(PathGlobal.getAppPath(act) + "cache" + File.separator);
		}
	}

	private void joinThread() {
		tpManager.waitToStop();
	}

	private void setImageOnUIThread(ImageEx imageEx) {
		if (pAct != null && imageEx != null) {
			// A request is skipped if its view was detached by remove or it belongs to another
			// Activity.
			if (imageEx.ivImage != null && imageEx.iActId == iActId) {
				if (UrlToImageFile.isImageExists(sRootDir, imageEx.sUrl)) {
					String sFileName = UrlToImageFile.getImageFileName(sRootDir, imageEx.sUrl);

					LogGlobal.logClass(imageEx.sUrl);

					final Bitmap bm;
					try {
						// Decodes off the UI thread at the view's current width; catching Error
						// too means a failed decode, such as running out of memory, is logged
						// instead of ending the worker.
						bm = BitmapAction.getBitmapFromFile(sFileName, imageEx.ivImage.getWidth());
						if (imageEx.ivImage != null && bm != null) {
							pAct.runOnUiThread(new Runnable() { // can set if
																// imageview no
																// change
										@Override
										public void run() {
											try {
												// Reads the view again when the Runnable runs,
												// because remove may clear it after the bitmap was
												// posted.
												ImageView pImageView = imageEx.ivImage;
												if (pImageView != null) {
													pImageView.setImageBitmap(bm);
												}
											} catch (Exception e) {
												LogGlobal.logClass(e.getMessage());
											}
										}
									});
						}
					} catch (Error e) {
						LogGlobal.logClass(e.getMessage());
					} catch (Exception e) {
						LogGlobal.logClass(e.getMessage());
					}
				}
			}
		}
	}

	// returns false only when the image was queued again for a retry
	private boolean loadImage(ImageEx pImageEx) {
		boolean bNeedRetry = false;
		// Requests from another Activity, and requests whose URL was cleared by remove, return
		// true and are dropped.
		if (pImageEx != null && pImageEx.iActId == iActId && StringAction.length(pImageEx.sUrl) > 0) {
			if (UrlToImageFile.isImageExists(sRootDir, pImageEx.sUrl)) {
				setImageOnUIThread(pImageEx);
				LogGlobal.logClass("exist:" + pImageEx.sUrl);
				bNeedRetry = false;
			} else {
				bNeedRetry = true;

				String sFileName = UrlToImageFile.getImageFileName(sRootDir, pImageEx.sUrl);
				if (sFileName != null) {
					// getFile returns 0 when the file was saved, -1 when there was no response
					// (retried) and -2 when there was no data or the write failed (given up).
					int iReturn = getFile(pImageEx.sUrl, sFileName);
					if (iReturn != 0) {
						if (iReturn == -1) {
							// let retry
						} else {
							bNeedRetry = false; // not retry
						}
						LogGlobal.log("error:" + pImageEx.sUrl);
					} else {
						bNeedRetry = false; // success
						LogGlobal.logClass("getFile:" + pImageEx.sUrl);
						setImageOnUIThread(pImageEx);
					}
				} else {
					// Without a file name there is nowhere to save, so the request is dropped.
					bNeedRetry = false;
				}
			}

			if (bNeedRetry) {
				pImageEx.iRetry++;
				// A failed first attempt makes iRetry 1 and a second makes it 2, so both are
				// queued again; the third makes it 3 and the request is dropped.
				if (pImageEx.iRetry < iMaxRetry) {
					lsImageExIn.add(pImageEx);
					return false;
				}
			}
		}
		return true;
	}

	// out threadpool
	private class ImageEx {
		/**
		 * Number of failed download attempts so far.
		 */
		int iRetry;
		int iActId;
		/**
		 * Set to null by remove(Activity) and remove(ImageView, true), so the request is dropped.
		 */
		String sUrl;
		/**
		 * Set to null by remove so the result is not drawn into a view that now shows something
		 * else.
		 */
		ImageView ivImage;
	}

	private ImageEx createImageEx(ImageView ivImage, String sUrl) {
		ImageEx pImageEx = new ImageEx();
		pImageEx.ivImage = ivImage;
		pImageEx.sUrl = sUrl;
		pImageEx.iRetry = 0;
		pImageEx.iActId = iActId;

		// Every request, cached or not, asks the pool for a thread.
		tpManager.startNewThread(); // start a new thread to download
		return pImageEx;
	}

	private void addImageEx(ImageView ivImage, String sUrl) {
		ImageEx pImageEx = createImageEx(ivImage, sUrl);
		lsImageExIn.add(pImageEx);
		lsImageExAll.add(pImageEx);
		LogGlobal.logClass(sUrl);
	}

	private void addImageExOut(ImageView ivImage, String sUrl) {
		ImageEx pImageEx = createImageEx(ivImage, sUrl);
		lsImageExOut.add(pImageEx);
		lsImageExAll.add(pImageEx);
		LogGlobal.logClass(sUrl);
	}

	private void addRequest(ImageView ivImage, String sUrl) {
		if (ivImage != null && sUrl != null) {
			addImageEx(ivImage, sUrl);
		}
	}

	/**
	 * With pAct null setImageOnUIThread draws nothing, and with the all queue empty the pool has
	 * no more work.
	 */
	private void cancel() {
		pAct = null;
		lsImageExIn.clear();
		lsImageExOut.clear();
		lsImageExAll.clear();
	}

	private void remove(Activity act) {
		int iActId = act.hashCode();
		// Requests are marked rather than taken out of the queues; the workers skip them when they
		// come up.
		for (ImageEx pImageEx : lsImageExAll) {
			if (pImageEx.iActId == iActId) {
				pImageEx.sUrl = null;
				pImageEx.ivImage = null;
			}
		}
	}

	private void remove(ImageView ivImage) {
		remove(ivImage, true);
	}

	/**
	 * With bDelete false the URL is kept, so the file is still downloaded and cached but not
	 * drawn.
	 */
	private void remove(ImageView ivImage, boolean bDelete) {
		for (ImageEx pImageEx : lsImageExAll) {
			if (pImageEx.ivImage == ivImage) {
				if (bDelete) {
					pImageEx.sUrl = null;
				}
				pImageEx.ivImage = null;
			}
		}
	}

	// Static function
	public static void setRootDir(String sRootDir) {
		// Stores the shared cache directory and asks PathGlobal to create it.
		ImageLoader.sRootDir = sRootDir;
		PathGlobal.create(ImageLoader.sRootDir);
	}

	public static synchronized void set(Activity act) {
		if (threadObj == null) {
			threadObj = new ImageLoader();
			threadObj.startThread();
		}
		threadObj.setActivity(act);
	}

	/**
	 * Clears all requests, then waits for the pool to stop; exceptions are ignored, and the next
	 * set builds a new instance.
	 */
	public static synchronized void free() {
		if (threadObj != null) {
			try {
				threadObj.cancel();
				threadObj.joinThread();
			} catch (Exception e) {

			}
			threadObj = null;
		}
	}

	public static void clear(Activity act) {
		if (threadObj != null) {
			if (act != null) {
				threadObj.remove(act);
			}
		}
	}

	public static void removeImage(ImageView ivImage) {
		if (threadObj != null) {
			threadObj.remove(ivImage);
		}
	}

	/**
	 * Returns the cached file path for the URL, or null when it is not cached.
	 */
	public static String getFileName(String sUrl) {
		if (UrlToImageFile.isImageExists(sRootDir, sUrl)) {
			return UrlToImageFile.getImageFileName(sRootDir, sUrl);
		}
		return null;
	}

	public static boolean add(ImageView ivImage, String sUrl, Drawable pDefDrawable) {
		if (threadObj != null) {
			// Detaching the view first stops a reused view from later showing an image it asked
			// for before.
			threadObj.remove(ivImage);
			// Only URLs starting with http, which include https, are loaded; any other URL shows
			// just the default drawable. Before set nothing happens at all, and the result is
			// false in every case.
			if (sUrl != null && sUrl.startsWith("http")) {
				if (UrlToImageFile.isImageExists(sRootDir, sUrl)) {
					threadObj.addImageExOut(ivImage, sUrl);
				} else {
					if (pDefDrawable != null) {
						ivImage.setImageDrawable(pDefDrawable);
					}
					threadObj.addRequest(ivImage, sUrl);
				}
			} else {
				if (pDefDrawable != null) {
					ivImage.setImageDrawable(pDefDrawable);
				}
			}
		}
		return false;
	}

	public static boolean addNoRemove(ImageView ivImage, String sUrl, Drawable pDefDrawable) {
		if (threadObj != null) {
			// Same as add, but earlier requests for this view keep their URL, so they still
			// download into the cache.
			threadObj.remove(ivImage, false);
			if (sUrl != null && sUrl.startsWith("http")) {
				if (UrlToImageFile.isImageExists(sRootDir, sUrl)) {
					threadObj.addImageExOut(ivImage, sUrl);
				} else {
					if (pDefDrawable != null) {
						ivImage.setImageDrawable(pDefDrawable);
					}
					threadObj.addRequest(ivImage, sUrl);
				}
			} else {
				if (pDefDrawable != null) {
					ivImage.setImageDrawable(pDefDrawable);
				}
			}
		}
		return false;
	}

	public static boolean add(ImageView ivImage, String sUrl) {
		return add(ivImage, sUrl, null);
	}

	public static int getFile(String sUrl, String sFileName) {
		// Stays -1 only when the first request got no response.
		int iReturn = -1;

		HttpResponse response = HttpSendAndRecv.doHttpGetInner(sUrl);
		if (response != null) {
			byte[] pData = null;
			int iStatusCode = StringAction.toNumber(response.getStatusCode());
			if (iStatusCode == 200) {
				pData = response.getByteBody();
			} else if (HttpSendAndRecv.isMoved(iStatusCode)) {
				String sNewUrl = response.getHeaderValue("Location");
				if (sNewUrl != null) {
					response = HttpSendAndRecv.doHttpGetInner(sNewUrl);
					if (response != null && StringAction.toNumber(response.getStatusCode()) == 200) {
						pData = response.getByteBody();
					}
				}
			} else {
				LogGlobal.logClass(response.toString());
			}

			if (pData != null && FileGlobal.writeSmallFile(sFileName, pData)) {
				iReturn = 0;
			} else {
				iReturn = -2; // no data or write file error
			}
		}

		return iReturn;
	}
}
