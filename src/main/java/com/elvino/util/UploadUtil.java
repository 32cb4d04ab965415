/*
 * Sends one multipart/form-data POST on a new background thread: text parts first, then an
 * optional file part, then the closing boundary. Progress and the final result reach the listener
 * through a Handler on the main looper, so callbacks run on the UI thread in the order they were
 * posted. The instance is one shared object, and each upload reads the listener once when it
 * starts.
 */
package com.elvino.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传一个文件和文字参数 (multipart/form-data). 回调在主线程.
 */
public class UploadUtil {
	private static final UploadUtil instance = new UploadUtil();
	private static final String BOUNDARY = "----elvinoUpload";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnUploadProcessListener listener;

	public static UploadUtil getInstance() {
		return instance;
	}

	public interface OnUploadProcessListener {
		/** responseCode 为 HTTP 状态 (连不上为 0), message 为返回内容 */
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.listener = listener;
	}

	/** filePath 为 null 时只发文字参数 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Capturing the listener here means a later setOnUploadProcessListener call does not
		// redirect callbacks from an upload that is already running.
		final OnUploadProcessListener l = listener;
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				String message = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					// Each text field becomes its own part: a boundary line, a Content-Disposition
					// header naming the key, a blank line, then the value followed by CRLF.
					for (Map.Entry<String, String> e : params.entrySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
					if (filePath != null) {
						final File file = new File(filePath);
						// initUpload receives the file size before any file bytes are written; the
						// long length is cast to int.
						post(l, -1, (int) file.length());
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ fileKey + "\"; filename=\"" + file.getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						byte[] buf = new byte[8192];
						int n, sent = 0;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							sent += n;
							// Progress is cumulative: a 20000-byte file read in 8192-byte chunks
							// reports 8192, then 16384, then 20000.
							post(l, sent, -1);
						}
						in.close();
						out.write("\r\n".getBytes("UTF-8"));
					}
					out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
					out.flush();
					code = conn.getResponseCode();
					// Status 400 and above is read from the error stream, which can be null, so
					// the read loop checks for null.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while (in != null && (n = in.read(buf)) != -1) {
						body.write(buf, 0, n);
					}
					message = body.toString("UTF-8");
				} catch (Exception e) {
					// Any failure ends here. code stays 0 if the failure came before the status
					// was read, and the message becomes the exception text.
					message = e.toString();
				}
				final int responseCode = code;
				final String result = message;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onUploadDone(responseCode, result);
					}
				});
			}
		}.start();
	}

	/** 进度回调: fileSize 大于等于 0 时为开始, 否则为已上传大小 */
	private void post(final OnUploadProcessListener l, final int uploadSize, final int fileSize) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (fileSize >= 0) {
					l.initUpload(fileSize);
				} else {
					l.onUploadProcess(uploadSize);
				}
			}
		});
	}
}
