/*
 * Starts the camera or the gallery with startActivityForResult and turns what comes back into a
 * reduced Bitmap. For the gallery, getPhotoPathByLocalUri resolves the returned content Uri to a
 * file path, and getBitmapFormPath then decodes that file at a power-of-two reduction so that its
 * longer side is at most MAX_SIDE.
 */
package com.elvino.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照或从相册选图, 以及读出选中的图片.
 */
public class PhotoPicker {
	/** 图片最长边 (像素), 读图时按它缩小 */
	private static final int MAX_SIDE = 1280;

	/** 拍照, 照片写到 out */
	public static void launchCamera(Activity activity, int requestCode, File out) {
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is handed over as a FileProvider Uri under this authority, and the write
		// grant lets the camera app store the photo there.
		capture.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(activity, "com.elvino.family.jin.files", out));
		capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(capture, requestCode);
	}

	public static void launchGallery(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}

	/** 相册返回的图片在本机的路径, 找不到为 null */
	public static String getPhotoPathByLocalUri(Context context, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(data.getData(),
				new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row's DATA column is read, and the cursor is closed in finally
			// whether or not a row exists.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 读出图片, 太大时缩小; 读不出为 null */
	public static Bitmap getBitmapFormPath(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The bounds-only decode fills outWidth and outHeight without loading pixels. For example,
		// 4000x3000 gives 4000 > 1280 so the size becomes 2, then 2000 > 1280 so it becomes 4,
		// then 1000 stops the loop, decoding about 1000x750. Unreadable bounds are -1, so the loop
		// never runs.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
