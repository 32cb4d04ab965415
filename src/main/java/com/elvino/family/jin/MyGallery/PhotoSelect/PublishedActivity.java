/*
 * Collects local photo paths from the camera or gallery into a grid, then uploads them one at a
 * time when Publish is tapped. Each finished upload triggers the next until all are sent or one
 * fails. The form fields always include user_id, and family_id is added only when a family was
 * passed in as "member".
 */
package com.elvino.family.jin.MyGallery.PhotoSelect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.elvino.util.PhotoPicker;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.UploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布照片: 拍照或从相册选几张, 一张张上传到相册. 带 "member" (家庭) 时发到那个家庭, 否则发到我的相册.
 */
public class PublishedActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {
	/**
	 * Request codes for the camera and gallery pickers, matched again in onActivityResult.
	 */
	private static final int CAMERA = 100, GALLERY = 110;
	private final ArrayList<ImageItem> mImages = new ArrayList<ImageItem>();
	/**
	 * Null when no family was passed, which sends the photos to the user's own album.
	 */
	private FamilyCreate mFamily;
	private BaseAdapter mAdapter;
	private Context mContext;
	/** 正在上传的是第几张 */
	private int mSending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.published_activity);
		mContext = this;
		mFamily = (FamilyCreate) getIntent().getSerializableExtra("member");
		((TextView) findViewById(R.id.titleText)).setText(R.string.publish_photo);
		ImageView left = (ImageView) findViewById(R.id.left_title_bar_icon);
		left.setImageResource(R.mipmap.back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button publish = (Button) findViewById(R.id.right_title_bar_icon);
		publish.setText(R.string.publish);
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImages.isEmpty()) {
					ToastUtil.show(R.string.choose_photo);
					return;
				}
				setProgressDialog(getString(R.string.upload));
				showOrDismiss(true);
				// Uploading restarts from the first photo on every tap.
				mSending = 0;
				uploadNext();
			}
		});
		findViewById(R.id.fromCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is named after the current photo count, and onActivityResult rebuilds
				// the same name, so no photo may be added between launch and result.
				PhotoPicker.launchCamera(PublishedActivity.this, CAMERA, cameraFile(mImages.size()));
			}
		});
		findViewById(R.id.fromGallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPicker.launchGallery(PublishedActivity.this, GALLERY);
			}
		});
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public Object getItem(int position) {
				return mImages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? (ImageView) getLayoutInflater().inflate(
						R.layout.icon_item, parent, false) : (ImageView) convertView;
				ImageLoader.getInstance().displayImage("file://" + mImages.get(position).imagePath, image, options);
				return image;
			}
		};
		((GridView) findViewById(R.id.photoGrid)).setAdapter(mAdapter);
	}

	/** 每张照片拍到自己的文件里 */
	private File cameraFile(int index) {
		// For example, the third photo taken is saved as publish2.jpg, so earlier shots are not
		// overwritten.
		return new File(Environment.getExternalStorageDirectory(), "publish" + index + ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or shots add nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Any request code other than CAMERA is treated as a gallery pick.
		String path = requestCode == CAMERA ? cameraFile(mImages.size()).getPath()
				: PhotoPicker.getPhotoPathByLocalUri(this, data);
		// A gallery path that cannot be resolved is skipped.
		if (path != null) {
			ImageItem item = new ImageItem();
			item.imagePath = path;
			mImages.add(item);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void uploadNext() {
		Map<String, String> params = new HashMap<String, String>();
		// Reads the user id saved under "id" in preferences, or an empty string if none is saved.
		params.put("user_id", (String) SharedPreferencesUtils.getParam(mContext, "id", ""));
		if (mFamily != null) {
			params.put("family_id", mFamily.getFamilyId());
		}
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		// Sends the photo at mSending as the multipart field "image"; onUploadDone is called back
		// when it finishes.
		uploadUtil.uploadFile(mImages.get(mSending).imagePath, "image", Constants.MY_GALLERY_UPLOAD_MYALBUM, params);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Stays 0 if the reply is not JSON or has no code, which counts as failure below.
		int code = 0;
		try {
			code = new JSONObject(message).getInt("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only code 100 counts as success; any other code stops the chain, leaving later photos
		// unsent.
		if (code != 100) {
			showOrDismiss(false);
			ToastUtil.show(R.string.publish_failed);
		} else if (++mSending < mImages.size()) {
			uploadNext();
		} else {
			showOrDismiss(false);
			ToastUtil.show(R.string.publish_done);
			finish();
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}
}
