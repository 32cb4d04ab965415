/*
 * Uploads report pictures. The constructor stores the record, report, type, org, mothed and date
 * values plus a list of bitmaps. doPostForForms then packs them into a multipart form on a new
 * thread and hands it to HttpClientBase for a form POST, with responses reaching the supplied
 * Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportUploadRequest extends Request{

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();
	private final String record_id;
	private final String report_id;
	private final String type;
	private final String org;
	private final List<Bitmap> files;
	private final String mothed;
	private final String date;

	@Override
    public void dopost(){
		
	    HttpClientBase mHttpClientBase = new HttpClientBase(mContext);
	    mHttpClientBase.setParams(getUrl(), params, mHandler);
	    mHttpClientBase.sendPost();
    }
	
	/**
	 * Builds a fresh entity from the final fields on each call, with string parts first. It then
	 * adds one binary part per non-null bitmap, named by its list position, so files [a, null, c]
	 * yield img1 and img3 with no img2, and an empty list adds no images.
	 */
	public MultipartEntity getFormEntity(){
		MultipartEntity mpEntity = new MultipartEntity();
		mpEntity.addStringPart("record_id", record_id); 
		mpEntity.addStringPart("report_id", report_id); 
		mpEntity.addStringPart("type", type); 
		mpEntity.addStringPart("org", org);
		mpEntity.addStringPart("mothed", mothed);
		mpEntity.addStringPart("date",date);
		for(int i=0; i<files.size(); i++){
			if (files.get(i) != null){
				mpEntity.addBinaryPart("img" + (i+1), files.get(i));
			}
		}
		return mpEntity;
	}
	
	public void doPostForForms(){

		// Runs off the calling thread, so the caller returns at once and learns the outcome only
		// through mHandler.
		new Thread(){
			@Override
			public void run(){
				HttpClientBase mHttpClientBase = new HttpClientBase(mContext);
				mHttpClientBase.setParams(getUrl(), getFormEntity(), mHandler);
				mHttpClientBase.sendFormPost();
			}
		}.start();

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

	public ReportUploadRequest(Context context, Handler handler, String record_id, String report_id, String type, String org, List<Bitmap> files, String mothed, String date){
		mHandler = handler;
		mContext = context;
		this.record_id = record_id;
		this.report_id = report_id;
		this.type = type;
		this.org = org;
		this.files = files;
		this.mothed = mothed;
		this.date = date;
	}
	
	public String getUrl(){
	    return Constants.HEALTH_REPORT_UPLOAD_PIC;
	}

}
