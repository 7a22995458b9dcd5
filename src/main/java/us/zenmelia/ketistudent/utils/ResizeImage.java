/*
 * Prepares images for upload and for preview. convertBitmap reads only the bounds first and picks
 * a power-of-two sample size that brings the long side to at most MAX_SIDE. It then decodes at
 * that size and writes a quality-80 JPEG to DIR_IMG under a timestamped name. On any failure it
 * falls back to the original path. createBitmap decodes at full size and scales to exactly w by h,
 * ignoring the aspect ratio.
 */
package us.zenmelia.ketistudent.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

import us.zenmelia.ketistudent.constant.FinalConstant;

/**
 * 上传前压缩图片；头像预览缩放。
 */
public class ResizeImage {

	/** 压缩后长边不超过这个像素 */
	private static final int MAX_SIDE = 800;

	/**
	 * 按比例缩小（长边 <= 800）并以 JPEG 存入 DIR_IMG，返回新路径；解码不了则返回原路径。
	 */
	public static String convertBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		// An unreadable or non-image file leaves the bounds at 0 or below, so the original path is
		// returned untouched.
		if (side <= 0) {
			return path;
		}
		int sample = 1;
		// Example: a long side of 3000 gives 1500 at sample 2 and 750 at sample 4, which is within
		// 800, so sample becomes 4.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return path;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		// The millisecond prefix keeps repeated conversions of the same source from overwriting
		// each other, e.g. "a.png" becomes "<millis>_a.jpg".
		File out = new File(FinalConstant.DIR_IMG, System.currentTimeMillis() + "_" + name + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			// The bitmap is recycled on both success and failure, after compress has finished with
			// it.
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}

	/**
	 * 读取图片并缩放到 w×h，读不出时返回 null。
	 */
	public static Drawable createBitmap(String path, int w, int h) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return new BitmapDrawable(Resources.getSystem(), scaled);
	}
}
