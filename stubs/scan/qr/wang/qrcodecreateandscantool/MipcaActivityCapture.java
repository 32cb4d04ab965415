package qr.wang.qrcodecreateandscantool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the camera QR scanner library, which can't be had here (a camera is a device).
 * Instead of the camera it reads the image file named by the setting "mipca.scan.image" (a Java
 * system property), decodes its QR code with ZXing and returns the text as "resultString", as
 * the real scanner does. Without a readable code it returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = System.getProperty("mipca.scan.image");
		Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
		if (image != null) {
			int[] pixels = new int[image.getWidth() * image.getHeight()];
			image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("resultString", text));
			} catch (NotFoundException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
