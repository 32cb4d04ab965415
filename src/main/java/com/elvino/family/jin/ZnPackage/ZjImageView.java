/*
 * Shows a single photo full screen with a back button, reading it from the "PhotoData" intent
 * extra. The image address is the server image prefix from Constants followed by the photo's
 * img_url. Universal Image Loader fetches it asynchronously into the detail view using the shared
 * display options.
 */
package com.elvino.family.jin.ZnPackage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.ZjPhotoInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 展示大图类
 */

public class ZjImageView extends BaseActivity {

	private Context mContext;

	private ZjPhotoInfo mData;

	private ImageView mDetailImageView;

	private TextView mTitle;

	private ImageView mLeftImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.zj_imageview);
		initView();
	}

	private void initView() {
		mContext = this;
		mData = (ZjPhotoInfo) getIntent().getSerializableExtra("PhotoData");
		mTitle = (TextView) findViewById(R.id.titleText);
		// The title is fixed at 1/1 because this screen only ever holds one photo.
		mTitle.setText("1/1");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDetailImageView = (ImageView) findViewById(R.id.imageViewDetail);
		// A missing "PhotoData" extra leaves mData null, so building the address throws a
		// NullPointerException here.
		ImageLoader.getInstance().displayImage(
				Constants.HTTPSERVER_IMG + mData.getImg_url(),
				mDetailImageView, options);
	}
}
