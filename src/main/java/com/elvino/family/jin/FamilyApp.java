/*
 * Runs when the process starts, before any activity, so every screen, including one restored after
 * the process was killed, finds the toast helper and the image loader ready.
 */
package com.elvino.family.jin;

import android.app.Application;

import com.elvino.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动时: 提示和图片加载器准备好, 任何界面 (包括恢复的) 都能用.
 */
public class FamilyApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ToastUtil.init(this);
		// ImageLoader must be initialised before any displayImage call, such as those using
		// BaseActivity's options.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
