/*
 * Maps URLs to cache file paths and loads images from those files into ImageViews. A path is the
 * root directory plus the URL, keeping only digits, letters, dots and slashes, with slashes turned
 * into underscores.
 */
package com.telvefen.os.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telvefen.common.BitmapAction;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.file.PathGlobal;
import com.telvefen.string.StringAction;

import java.io.File;

public class UrlToImageFile {
	public static String urlToString(String sUrl) {
		if (sUrl != null) {
			StringBuilder sb = new StringBuilder();
			for (char c : sUrl.toCharArray()) {
				if (c >= '0' && c <= '9') {
					sb.append(c);
				} else if (c >= 'A' && c <= 'z') {
					sb.append(c);
				} else if (c == '.') {
					sb.append(c);
				} else if (c == '/') {
					sb.append('_');
				}
			}
			return sb.toString();
		}
		return null;
	}

	public static String getImageFileName(String sRootDir, String sUrl) {
		if (sRootDir != null && sUrl != null) {
			StringBuilder sb = new StringBuilder();
			// Same mapping as urlToString, with the root directory and a separator added in front.
			sb.append(PathGlobal.addSeparator(sRootDir));
			for (char c : sUrl.toCharArray()) {
				if (c >= '0' && c <= '9') {
					sb.append(c);
				} else if (c >= 'A' && c <= 'z') {
					sb.append(c);
				} else if (c == '.') {
					sb.append(c);
				} else if (c == '/') {
					sb.append('_');
				}
			}

			return sb.toString();
		}
		return null;
	}

	public static void setBitmap(ImageView pImageView, byte[] pImageData) {
		if (pImageView != null) {
			if (pImageData != null) {
				// Nothing is set when the bytes cannot be decoded.
				Bitmap bitmap = BitmapFactory.decodeByteArray(pImageData, 0, pImageData.length);
				if (bitmap != null) {
					try {
						pImageView.setImageBitmap(bitmap);
					} catch (Exception e) {
						
					}
				}
			}
		}
	}

	public static boolean isImageExists(String sRootDir, String sUrl) {
		// An empty root or URL gives false without touching the disk.
		if (StringAction.length(sRootDir) > 0 && StringAction.length(sUrl) > 0) {
			String sFileName = getImageFileName(sRootDir, sUrl);
			File file = new File(sFileName);
			return file.exists();
		}
		return false;
	}

	public static boolean setImageFromFile(ImageView ivImage, String sRootDir, String sUrl, int iWidth) {
		boolean bReturn = false;
		String sFileName = getImageFileName(sRootDir, sUrl);
		Bitmap bitmap = BitmapAction.getBitmapFromFile(sFileName, iWidth);
		if (bitmap != null) {
			try {
				// A null view throws here and is caught and logged, so the result is false.
				ivImage.setImageBitmap(bitmap);
				bReturn = true;
			} catch (Exception e) {
				LogGlobal.logClass(e.getMessage());
			}
		}

		return bReturn;
	}

	public static boolean setImageFromFile(ImageView ivImage, String sRootDir, String sUrl) {
		boolean bReturn = false;
		String sFileName = getImageFileName(sRootDir, sUrl);
		Bitmap bitmap = BitmapAction.getBitmapFromFile(sFileName);
		if (bitmap != null) {
			try {
				ivImage.setImageBitmap(bitmap);
				bReturn = true;
			} catch (Exception e) {
				LogGlobal.logClass(e.getMessage());
			}
		}

		return bReturn;
	}
}
