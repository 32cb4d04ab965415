/*
 * Base for Volley requests that hand a parsed result of type T to a success listener and send a
 * caller-supplied map as form parameters; subclasses still supply parseNetworkResponse.
 */
package com.elvino.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public abstract class ObjectJsonUtils<T> extends Request<T> {

	private Response.Listener<T> mListener;
	private Class<T> mClass;
	private HashMap<String, String> mParam;

	public ObjectJsonUtils(int requestMethod, String url, Class<T> cls, Response.Listener<T> loListener, Response.ErrorListener eListener,HashMap<String, String> param) {
		super(requestMethod, url, eListener);
		mListener = loListener;
		mClass = cls;
		mParam = param;
	}

	/**
	 * Shorter form that defaults the method to POST, for which Volley reads getParams to build the
	 * body.
	 */
	public ObjectJsonUtils(String url, Class<T> cls, Response.Listener<T> loListener,
						   Response.ErrorListener eListener,HashMap<String,String> param) {
		this(Request.Method.POST, url, cls, loListener, eListener,param);
	}

	@Override
	protected void deliverResponse(T arg0) {
		mListener.onResponse(arg0);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParam;
	}
}
