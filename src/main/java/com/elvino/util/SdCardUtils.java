/*
 * Tracks whether external storage is mounted and derives an app directory tree under its root.
 * init(Context) must be called first: it stores the context, registers a receiver for media mount
 * events and computes the paths. The receiver recomputes them on mount and only clears the
 * availability flag on removal. Each directory getter creates its directory on demand before
 * returning the path.
 */
package com.elvino.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdCardUtils {
	private static final String TAG = "SdCardUtils";
	
	//SDCard相关:start
	private static Context mContext = null;
	
	/**
	 * Paths are not cleared when this turns false, so they keep their last mounted values.
	 */
	private static boolean mSdCardAvail = false;
	private static String mSdCardDir = null;
	
	private static String mAppBaseDir = null;
	
	private static String mUpgradeDir = null;
	private static String mImageCacheDir = null;
	private static String mDomainAddrDir = null;
	private static String mTempDir = null;
	
	private static BroadcastReceiver mSdcardListener = new BroadcastReceiver() {   

        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            // A fresh mount reruns the path setup against the current storage root, while removal,
            // unmount or bad removal only clear the flag.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            	init();
            } else if (Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)  
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {  
            	mSdCardAvail = false;
            }          
        }  
    };
	
	public static void registerListener() {
		// Set up the intent filter for SD card mount state changes
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: URI, so a filter without this data scheme would not match
		// them.
		intentFilter.addDataScheme("file");
			
		mContext.registerReceiver(
    		mSdcardListener,
            intentFilter);
	}
	
	public static void unregisterListener() {
		mContext.unregisterReceiver(mSdcardListener);
	}
	
	public static void init(Context context) {
		// Must be stored before registerListener, which reads mContext.
		mContext = context;
		registerListener();
		
		init();
	}
	
	private static void init() {
		String sdState = Environment.getExternalStorageState();
		if(!sdState.equals(Environment.MEDIA_MOUNTED)) {
			mSdCardAvail = false;
		}
		else {
			Log.e(TAG, "mSdCardAvail = " + mSdCardAvail);
			
			mSdCardAvail = true;
			mSdCardDir = sdcardRootDir(); 
			// The root always ends with "/", so a root of "/storage/emulated/0/" gives
			// "/storage/emulated/0/ElevatorMonitor".
			mAppBaseDir = mSdCardDir + "ElevatorMonitor";
			
			mUpgradeDir = mAppBaseDir + "/upgrade";
			mImageCacheDir = mAppBaseDir + "/imageCache";
			mDomainAddrDir = mAppBaseDir + "/domainAddr";
			mTempDir = mAppBaseDir + "/temp";
		}
	}
	
	public static boolean isSdCardAvail() {
		return mSdCardAvail;
	}
	
	public static String sdcardRootDir() {
		String path = Environment.getExternalStorageDirectory().getPath();
		// Ensures a trailing slash so callers can append a name directly.
		if(!path.endsWith("/")) {
			path += "/";
		}
		
		return path;
	}
	
	public static String getSdCardDir() {
		return mSdCardDir;
	}
	
	public static String getUpgradeDir() {
		// Needs init to have seen mounted storage at least once; otherwise mUpgradeDir is null and
		// the File constructor throws NullPointerException, and the same holds for the other
		// directory getters.
		File f = new File(mUpgradeDir);
		if(!f.exists()) {
			FileUtils.createDir(mUpgradeDir);
		}
		
		return mUpgradeDir;
	}
	
	public static String getImageCacheDir() {
		File f = new File(mImageCacheDir);
		if(!f.exists()) {
			FileUtils.createDir(mImageCacheDir);
		}
		
		return mImageCacheDir;
	}
	
	public static String getDomainAddrDir() {
		File f = new File(mDomainAddrDir);
		if(!f.exists()) {
			FileUtils.createDir(mDomainAddrDir);
		}
		
		return mDomainAddrDir;
	}
	
	public static String getTempDir() {
		File f = new File(mTempDir);
		if(!f.exists()) {
			FileUtils.createDir(mTempDir);
		}
		
		return mTempDir;
	}
	//SDCard相关:end
	
}
