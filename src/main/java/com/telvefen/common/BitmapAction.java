/*
 * Decodes an image file into a Bitmap, optionally sampled down to close to a target width.
 */
package com.telvefen.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片文件读取
 */
public class BitmapAction {

	// 按宽度缩小采样（iWidth<=0 不缩小），失败返回 null
	public static Bitmap getBitmapFromFile(String sPath, int iWidth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		if (iWidth > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sPath, opts);
			// Doubles the sample size while the halved width still reaches iWidth: a width of 1000
			// with iWidth 300 stops at 2, which decodes 500 wide.
			while (opts.outWidth / (opts.inSampleSize * 2) >= iWidth) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(sPath, opts);
	}

	public static Bitmap getBitmapFromFile(String sPath) {
		return getBitmapFromFile(sPath, 0);
	}
}
