/*
 * Thin wrapper around one process-wide Volley queue. A caller stores the URL, the parameters or
 * multipart body, and a Handler with setParams, then fires one of the send methods. Every request
 * goes through send, which turns off caching. The shared listeners forward the reply to the stored
 * Handler as a Message.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求 (Volley). 返回给 Handler: 失败 what=1, 成功 what=0 且 obj 为返回内容, 都在主线程.
 */
public class HttpClientBase {
	/**
	 * Shared by all instances and created once from the application context, so the queue does not
	 * hold on to an activity.
	 */
	private static RequestQueue mQueue;
	private String mUrl;
	private Map<String, String> mParams;
	private MultipartEntity mEntity;
	private Handler mHandler;

	public HttpClientBase(Context context) {
		synchronized (HttpClientBase.class) {
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
	}

	/** 参数在这里复制一份 (值为 null 的不发), 同一个请求类之后再改它的参数也不影响这次 */
	public void setParams(String url, Map<String, String> params, Handler handler) {
		mUrl = url;
		mParams = new HashMap<String, String>();
		// HashMap keeps no order, so parameters go out in no fixed order.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				mParams.put(e.getKey(), e.getValue());
			}
		}
		mHandler = handler;
	}

	public void setParams(String url, MultipartEntity entity, Handler handler) {
		mUrl = url;
		mEntity = entity;
		mHandler = handler;
	}

	public void sendPost() {
		send(new StringRequest(Method.POST, mUrl, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map into the POST body.
				return mParams;
			}
		});
	}

	/** 参数接在网址后面 (网址已以 & 或 ? 结尾) */
	public void sendGet() {
		// Requires the map overload of setParams. For a base URL ending in ? and params {a=1, b=x
		// y}, the request goes to that base plus a=1&b=x+y& (pairs in any order), and the trailing
		// & is kept.
		StringBuilder url = new StringBuilder(mUrl);
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				url.append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		send(new StringRequest(Method.GET, url.toString(), listener, errorListener));
	}

	/** 表单上传 (可在子线程调用) */
	public void sendFormPost() {
		send(new PostFileFormRequest(mUrl, listener, errorListener, null, mEntity));
	}

	/** 接口的返回不缓存, 同一网址的请求也各自发出 */
	private void send(com.android.volley.Request<String> request) {
		request.setShouldCache(false);
		mQueue.add(request);
	}

	private final Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// what 0 with the response string as obj.
			Message msg = mHandler.obtainMessage(0, response);
			mHandler.sendMessage(msg);
		}
	};

	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The VolleyError is dropped; the Handler only learns that the request failed.
			mHandler.sendEmptyMessage(1);
		}
	};
}
