/*
 * Gives every screen a shared progress dialog, a Handler that turns network replies into success
 * or fail callbacks, shortcuts for starting screens and a photo-source chooser. A screen usually
 * calls setProgressDialog and showOrDismiss(true), then sends a request with a commonHandler. The
 * handler hides the dialog before calling back. The dialog is created lazily and reused for the
 * life of the activity.
 */
package com.elvino.family.jin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.elvino.util.PhotoPicker;
import com.elvino.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/**
 * 所有界面的基类: 进度框, 网络返回处理, 跳转, 选图.
 */
public class BaseActivity extends Activity {
	/** startActivity(Class...) 的请求码, 调用方只看结果码 */
	private static final int REQUEST_CODE = 100;
	protected ProgressDialog mProgressDialog;
	/**
	 * Caches images in memory and on disk, and decodes them as RGB_565 to use half the memory of
	 * ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 网络返回的两个结果 */
	public interface commonMethod {
		void success(JSONObject value);

		void fail(JSONObject value);
	}

	/** 单按钮对话框的确定 */
	public interface commonClickOne {
		void ok();
	}

	/**
	 * HttpClientBase 的返回: what==1 连接失败, 否则 obj 是返回的 JSON. code>0 为成功; isMall 为 true 时
	 * (商城接口没有 code) 解析成功即为成功. 每个结果都会关闭进度框.
	 */
	public class commonHandler extends Handler {
		private commonMethod mMethod;
		private boolean isMall;

		public commonHandler(commonMethod method) {
			this(method, false);
		}

		public commonHandler(commonMethod method, boolean mall) {
			mMethod = method;
			isMall = mall;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed first, so every path below, success or failure, leaves no
			// spinner showing.
			showOrDismiss(false);
			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
				// Connection failures pass an empty JSONObject, so fail handlers must not expect a
				// code or data field.
				mMethod.fail(new JSONObject());
				return;
			}
			JSONObject value;
			try {
				// A reply that is not valid JSON is also sent to fail with an empty object.
				value = new JSONObject(msg.obj.toString());
			} catch (JSONException e) {
				mMethod.fail(new JSONObject());
				return;
			}
			// optInt gives 0 when code is missing, so such a reply fails unless isMall is set, for
			// example code 1 succeeds and code 0 or -1 fails.
			if (isMall || value.optInt("code") > 0) {
				mMethod.success(value);
			} else {
				mMethod.fail(value);
			}
		}
	}

	protected void setProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(message);
	}

	protected void showOrDismiss(boolean show) {
		if (show) {
			if (mProgressDialog == null) {
				// showOrDismiss(true) can be called alone; the dialog then gets the default
				// loading text.
				setProgressDialog(getString(R.string.loading));
			}
			mProgressDialog.show();
		} else if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** 失败信息 data 提示出来 */
	protected void setErrorMsg(JSONObject value) {
		showOrDismiss(false);
		ToastUtil.show(value.optString("data", null));
	}

	protected void showCommonDialog(String msg, final commonClickOne click) {
		// The dialog cannot be cancelled, so the only way out is the OK button, which runs
		// click.ok.
		new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.ok();
					}
				}).show();
	}

	/** 选图: 相册 (请求码 0) 或拍照到 SD 卡 image.jpg (请求码 1) */
	protected void showOwnDialog(int rootViewId) {
		new AlertDialog.Builder(this).setItems(R.array.photo_source,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the gallery with request code 0; any other item starts the
						// camera with request code 1, saving to image.jpg on external storage.
						if (which == 0) {
							PhotoPicker.launchGallery(BaseActivity.this, 0);
						} else {
							PhotoPicker.launchCamera(BaseActivity.this, 1, new File(
									Environment.getExternalStorageDirectory(), "image.jpg"));
						}
					}
				}).show();
	}

	protected Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Scales to the exact width and height given, with filtering, and does not keep the aspect
		// ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	protected void startActivity(Class<?> c) {
		// These overloads shadow startActivity by taking a Class, and start the screen for a
		// result with the fixed request code.
		startActivityForResult(new Intent(this, c), REQUEST_CODE);
	}

	protected void startActivity(Class<?> c, String key, String value) {
		startActivityForResult(new Intent(this, c).putExtra(key, value), REQUEST_CODE);
	}

	protected void goActivity(Class<?> c) {
		// Starts the screen without asking for a result.
		startActivity(new Intent(this, c));
	}

	protected void goActivity(Class<?> c, String key, Serializable value) {
		startActivity(new Intent(this, c).putExtra(key, value));
	}

	protected void goActivityForResult(Class<?> c) {
		startActivityForResult(new Intent(this, c), 10086);
	}
}
