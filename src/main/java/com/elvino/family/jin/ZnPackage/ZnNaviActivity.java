/*
 * Plans a walking route for a family member and shows it in an AMap navigation view. The route
 * runs from the member's current position to the stored position in the "memberInfo" extra. init
 * sets up the navigation view, takes the AMapNavi singleton, reads the member and requests the
 * route before building the title bar. The right title button starts either real GPS navigation or
 * simulated navigation, and cancelling navigation closes the screen. The navigation view follows
 * the activity's resume and pause.
 */
package com.elvino.family.jin.ZnPackage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;
import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.R;
import com.elvino.util.ToastUtil;

/**
 * 路径规划
 */

public class ZnNaviActivity extends BaseNaviActivity implements
		AMapNaviViewListener {
	private ImageView mLeftImageView;
	private TextView mTitle;
	private MemberInfo mMemberInfo;
	private Button mRightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_layout);
		init(savedInstanceState);
	}

	/**
	 * 初始化
	 * 
	 * @param savedInstanceState
	 */
	private void init(Bundle savedInstanceState) {
		mAMapNaviView = (AMapNaviView) findViewById(R.id.map);
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		mAMapNavi = AMapNavi.getInstance(this);
		mMemberInfo = (MemberInfo) getIntent().getSerializableExtra(
				"memberInfo");
		calculateWalkRoute();
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("开始导航");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setText("真实");
		mRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label names the mode the next tap starts. On "真实" GPS navigation begins and
				// the label flips to "模拟", so the following tap starts the emulator and flips it
				// back.
				if (mRightButton.getText().equals("真实")) {
					AMapNavi.getInstance(ZnNaviActivity.this).startNavi(
							AMapNavi.GPSNaviMode);
					mRightButton.setText("模拟");
				} else {
					AMapNavi.getInstance(ZnNaviActivity.this).startNavi(
							AMapNavi.EmulatorNaviMode);
					mRightButton.setText("真实");
				}
			}
		});
	}

	private void calculateWalkRoute() {
		// NaviLatLng takes latitude first, so the destination is built with y as latitude and x as
		// longitude.
		mEndLatlng = new NaviLatLng(mMemberInfo.y, mMemberInfo.x);
		mStartLatlng = new NaviLatLng(mMemberInfo.currentX,
				mMemberInfo.currentY);
		// calculateWalkRoute only reports whether the request was accepted. A false result or a
		// missing navigator both end in a toast and no route.
		if (mAMapNavi != null) {
			boolean isSuccess = mAMapNavi.calculateWalkRoute(mStartLatlng,
					mEndLatlng);
			if (!isSuccess) {
				// 路线计算失败
				ToastUtil.show("路线计算失败,检查参数情况");
			}
		} else {
			ToastUtil.show("路线计算失败");
		}
	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviCancel() {
		// Cancelling from the navigation view closes the whole screen rather than just stopping
		// guidance.
		finish();
	}

	@Override
	public boolean onNaviBackClick() {
		return false;
	}

	@Override
	public void onNaviMapMode(int arg0) {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}

	@Override
	public void onLockMap(boolean isLock) {

	}

	@Override
	public void onNaviViewLoaded() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

}
