/*
 * Base for navigation screens. It registers itself with the shared AMapNavi instance for route
 * callbacks, starts GPS navigation as soon as a route is calculated, and shows a toast when no
 * route can be found. Subclasses must set mAMapNavi before a route result arrives; mAMapNaviView
 * may stay null.
 */
package com.elvino.family.jin.ZnPackage;

import android.os.Bundle;
import android.view.Window;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.elvino.family.jin.BaseActivity;
import com.elvino.util.ToastUtil;

/**
 * 导航界面的基类: 路线算好后开始导航 (默认 GPS), 算不出时提示.
 */
public class BaseNaviActivity extends BaseActivity implements AMapNaviListener {
	protected AMapNaviView mAMapNaviView;
	protected AMapNavi mAMapNavi;
	protected NaviLatLng mStartLatlng;
	protected NaviLatLng mEndLatlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AMapNavi.getInstance(this).addAMapNaviListener(this);
	}

	@Override
	public void onCalculateRouteSuccess() {
		mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		ToastUtil.show("路线计算失败");
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the view is torn down, so the shared navigator stops calling back
		// into a finished activity.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		if (mAMapNaviView != null) {
			mAMapNaviView.onDestroy();
		}
		super.onDestroy();
	}
}
