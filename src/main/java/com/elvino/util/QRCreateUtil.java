/*
 * Encodes text as a UTF-8 QR code with ZXing, copies the module matrix into an ARGB bitmap of the
 * requested size, and, when a logo is given, paints it over the centre.
 */
package com.elvino.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片 (ZXing).
 */
public class QRCreateUtil {
	/**
	 * @param logo 画在中间的小图, 可为 null
	 * @return 二维码, 生成失败为 null
	 */
	public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			return null;
		}
		// Pixels are stored row by row, so module (x, y) lands at index y*width+x; set modules
		// become black and the rest white.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// Each offset is half the leftover space: for example, 300 wide with a 60-wide logo
			// gives 120. The logo is drawn at its own size without scaling.
			new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2,
					(height - logo.getHeight()) / 2, null);
		}
		return bitmap;
	}
}
