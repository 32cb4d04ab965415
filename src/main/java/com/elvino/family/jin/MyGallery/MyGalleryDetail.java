/*
 * Pages through the URLs passed in image_urls, one ImageView per page, starting at image_index. A
 * title counter shows the position as "current/total", updated on each page change.
 */
package com.elvino.family.jin.MyGallery;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 看大图: image_urls 中的图片左右翻, 从第 image_index 张开始.
 */
public class MyGalleryDetail extends BaseActivity {
	private String[] mUrls;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_gallery_detail);
		// The array must be present, since the page count and the title read its length.
		mUrls = getIntent().getStringArrayExtra("image_urls");
		mTitle = (TextView) findViewById(R.id.titleText);
		ImageView left = (ImageView) findViewById(R.id.left_title_bar_icon);
		left.setImageResource(R.mipmap.back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.imagePager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so a plain identity
				// check matches them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A fresh ImageView is made per page; destroyItem removes it, so the ViewPager
				// keeps only its nearby pages.
				ImageView image = new ImageView(MyGalleryDetail.this);
				ImageLoader.getInstance().displayImage(mUrls[position], image, options);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions count from 0, so the third of five pages shows "3/5".
				mTitle.setText((position + 1) + "/" + mUrls.length);
			}
		});
		// The title is also set here because no page-selected callback fires when the starting
		// index is already the current item, as with 0.
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		mTitle.setText((index + 1) + "/" + mUrls.length);
	}
}
