/*
 * Shows a device image enlarged: reads the path passed under "url" and, when it is not empty,
 * loads it with Glide into the single image view, centre-cropped, with the app icon as
 * placeholder.
 */
package com.elvino.family.jin.MyDevice;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;

/**
 *   点击图像查看大图
 * 
 */
public class HeadScaleActivity extends BaseActivity {
	private ImageView mImageView;
	private String mImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.head_scale_layout);
		initView();

	}

	/**
	 * 初始化
	 */
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.headIcon);
		// DeviceDetailActivity passes the device's full-size icon path here.
		mImageUrl = getIntent().getStringExtra("url");
		if (!mImageUrl.equals("")) {
			Glide.with(getApplicationContext())
					.load("http://203.0.113.1/" + mImageUrl).centerCrop()
					.placeholder(R.mipmap.icon).crossFade()
					.into(mImageView);
		}
	}
}
