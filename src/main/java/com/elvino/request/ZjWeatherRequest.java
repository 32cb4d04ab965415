package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class ZjWeatherRequest extends Request{

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	@Override
    public void dopost(){
		
	    HttpClientBase mHttpClientBase = new HttpClientBase(mContext);
	    mHttpClientBase.setParams(getUrl(), params, mHandler);
	    mHttpClientBase.sendPost();
    }

	@Override
    public void doget(){
	    
		 HttpClientBase mHttpClientBase = new HttpClientBase(mContext);
		 mHttpClientBase.setParams(getUrl(), params, mHandler);
		 mHttpClientBase.sendGet();
    }

	@Override
    public void doRequest(){
	    
    }

	public ZjWeatherRequest(Context context, Handler handler){
		mHandler = handler;
		mContext = context;
	}
	
	public String getUrl(){
	    String url = "http://203.0.113.10/api/?method=common.get_weather";
	    return url;
	}

}
