/*
 * Shows one geofence, taken from the "weiLanInfo" intent extra, as a shaded circle on a 2D AMap
 * map, with the fence name as the title, and lets the user delete it. onCreate creates the map
 * view and zooms it to level 14. init then fetches the map and styles the own-location layer, and
 * initView centres the camera on the fence and draws its circle. initView needs the aMap that init
 * assigns, so that order must hold. The delete button sends the fence id to the server and closes
 * the screen once the server reports success.
 */
package com.elvino.family.jin.ZnPackage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.FamilyEntity.WeiLanInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ZnWeiLanDeleteRequest;
import com.elvino.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 查看围栏信息
 */
public class ShowWeiLanActivity extends BaseActivity {

	private EditText mWeiLanName;
	private Button mAddDevice;
	private Button mJoinPeople;
	private Context mContext;
	private ImageView mLeftImageView;
	private TextView mTitle;
	private RelativeLayout mTitleLayout;
	private MemberInfo mPersonInfo;
	private ArrayList<String> mData = new ArrayList<String>();
	private MapView mapView;
	private AMap aMap;
	private WeiLanInfo mWeiLanInfo;
	private double nLenStart = 0;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	private Circle circle;
	private double mCircleRadius = 1000;
	private Button mRightButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.zn_weilan_layout);
		mapView = (MapView) findViewById(R.id.map);
		// The map view is created from the saved state here, before getMap is first used on the
		// next line.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		mapView.getMap().moveCamera(
				CameraUpdateFactory.zoomTo(14f));
		mContext = this;
		// init runs first because initView moves the camera and adds the circle through aMap,
		// which stays null until init assigns it.
		init();
		initView();
	}

	/**
	 * Uses a custom icon for the own position with a translucent blue accuracy circle, then
	 * enables the location layer. Zoom gestures are switched off, so the zoom level can change
	 * only through the on-screen zoom buttons.
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.znw_dw));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setZoomControlsEnabled(true);// 设置默认缩放按钮是否显示
		aMap.getUiSettings().setZoomGesturesEnabled(false);// 设置是否可通过手势改变地图的缩放级别
		aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/**
	 * Each lifecycle callback below passes the event on to mapView, so the map pauses, resumes,
	 * saves its state and is released together with the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();// 此方法必须重写
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	 @Override
	 protected void onDestroy() {
	 super.onDestroy();
	 mapView.onDestroy();
	 }

	private void init() {
		// The null check means only the first call fetches the map and styles it.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void initView() {
		mContext = this;
		mWeiLanInfo = (WeiLanInfo) getIntent().getSerializableExtra(
				"weiLanInfo");
		// x is the longitude and y the latitude, as for members. Both arrive as strings, so a non-numeric value
		// throws NumberFormatException, and a missing "weiLanInfo" extra fails here with a
		// NullPointerException.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double
				.valueOf(mWeiLanInfo.y), Double.valueOf(mWeiLanInfo.x))));
		// The circle uses the same centre as the camera, and the radius string is parsed to
		// metres, so a radius of "500" draws a 500 m circle. The outline is opaque and the fill
		// uses the same colour at alpha 80 of 255.
		circle = aMap.addCircle(new CircleOptions().center(
				new LatLng(Double.valueOf(mWeiLanInfo.y), Double
						.valueOf(mWeiLanInfo.x))).radius(
				Double.valueOf(mWeiLanInfo.radius)).strokeColor(
				Color.rgb(137, 170, 213)).fillColor(
				Color.argb(80, 137, 170, 213)).strokeWidth(3));
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(mWeiLanInfo.getName());
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleLayout = (RelativeLayout) findViewById(R.id.title);
		mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
		mRightButton.setText("删除");
		mRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only success does anything: the toast and finish run when the server accepts the
				// delete, while on failure the screen stays open with no message.
				commonHandler mHandler = new commonHandler(new commonMethod() {

					@Override
					public void success(JSONObject value) {
						ToastUtil.show("删除成功!");
						finish();
					}
					
					@Override
					public void fail(JSONObject value) {
						
					}
				});
				// The single id is wrapped in a list so Gson sends a JSON array; for example id
				// "12" becomes ["12"], the same shape the batch delete on the fence list sends.
				ArrayList<String> id=new ArrayList<String>();
				id.add(mWeiLanInfo.getId());
				ZnWeiLanDeleteRequest rq = new ZnWeiLanDeleteRequest(mContext,
						mHandler, new Gson().toJson(id));
				rq.doget();
				
			}
		});
		mWeiLanName=(EditText) findViewById(R.id.weilanName);
		
	}

}
