/*
 * Posts either form fields or a multipart body through Volley and hands the response text to a
 * listener. When a MultipartEntity is given, it supplies both the content type and the body bytes.
 * Without one, Volley's default form encoding of getParams is used. The response is decoded with
 * the charset from its headers and delivered to mListener.
 */
package com.elvino.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 上传单文件的请求
 *
 */
public class PostFileFormRequest extends com.android.volley.Request<String>{
	private Listener<String> mListener;
	private Map<String, String> mMap;
	private static final boolean DEBUG = true;
	 private MultipartEntity mMultiPartEntity;

	public PostFileFormRequest(String url, Listener<String> listener, ErrorListener errorListener, Map<String, String> map,MultipartEntity multiPartEntity) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
		mMultiPartEntity = multiPartEntity;
		setMyRetryPolicy();
	}
	private void setMyRetryPolicy() {
		// Sets a 15000 ms timeout with 0 retries and a backoff multiplier of 1. An upload that
		// gets no answer within 15 seconds fails instead of being sent again.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(15 * 1000, 0, 1f);
		setRetryPolicy(retryPolicy);
	}
	@Override
	protected Map<String, String> getParams() {
		return mMap;
	}
	 @Override
	    public String getBodyContentType() {
	        // When an entity is present, its own content type header value replaces Volley's form
	        // content type.
	        return mMultiPartEntity == null ? super.getBodyContentType() : mMultiPartEntity.getContentType().getValue();
	    }

	    @Override
	    public byte[] getBody() throws AuthFailureError {
	        if (mMultiPartEntity == null) 
	            return super.getBody();
	        else {
	            // The entity is written out completely into memory, so the whole upload is held as
	            // one byte array.
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            try {
	                mMultiPartEntity.writeTo(bos);
	            } catch (IOException e) {
	                Log.e("", "IOException writing to ByteArrayOutputStream");
	            }
	            return bos.toByteArray();
	        }
	    }
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the header names one Java does not
			// support.
			parsed = new String(response.data);
		}
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {

		mListener.onResponse(response);

	}
}
