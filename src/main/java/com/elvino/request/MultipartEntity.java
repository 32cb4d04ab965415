/*
 * Builds a multipart/form-data body in memory. Each add call appends one part framed by the
 * boundary, and writeTo streams the parts followed by the closing delimiter. getContentType must
 * come from the same instance, since the boundary is fixed per object.
 */
package com.elvino.request;

import android.graphics.Bitmap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * multipart/form-data 表单: 文字和图片 (JPEG).
 */
public class MultipartEntity {
	/**
	 * Boundary taken from the creation time; it has to match in the header and in every part.
	 */
	private final String boundary = "----elvino" + System.currentTimeMillis();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void addStringPart(String name, String value) {
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
	}

	public void addBinaryPart(String name, Bitmap bitmap) {
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + name + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
		// Compressed straight into the buffer at JPEG quality 90, between the part headers and the
		// closing CRLF.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		write("\r\n");
	}

	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	public void writeTo(OutputStream os) throws IOException {
		// The buffer is not consumed, so writeTo can run more than once.
		out.writeTo(os);
		os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	private void write(String s) {
		try {
			out.write(s.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
