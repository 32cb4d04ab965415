/*
 * Screen for adding a fence around a member. The user types a name and a radius in metres and
 * picks the centre by tapping the map; Done posts the fence. The centre starts at the member's
 * stored position, and each tap redraws a single circle there. save sends the last centre together
 * with the typed name and radius. The map view's lifecycle is forwarded from this activity's
 * callbacks.
 */
package com.elvino.family.jin.ZnPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ZnAddWeiLanRequest;
import com.elvino.util.ToastUtil;

import org.json.JSONObject;

/**
 * 添加围栏: 名称, 半径 (米), 圆心 (开始是成员的位置, 点地图换). 坐标 x 经度, y 纬度.
 */
public class SetWeiLanActivity extends BaseActivity {
	private MemberInfo mMemberInfo;
	private MapView mapView;
	private AMap aMap;
	private EditText mName, mRadius;
	/**
	 * Last chosen centre. It is set in onCreate before any tap, so save always has one.
	 */
	private LatLng mCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_weilan);
		mMemberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
		((TextView) findViewById(R.id.titleText)).setText(R.string.add_weilan);
		ImageView left = (ImageView) findViewById(R.id.left_title_bar_icon);
		left.setImageResource(R.mipmap.back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mName = (EditText) findViewById(R.id.weilanName);
		mRadius = (EditText) findViewById(R.id.weilanRadius);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the activity's lifecycle calls forwarded, starting with this one before
		// getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		// LatLng takes latitude first, so y goes before x.
		showCenter(new LatLng(mMemberInfo.y, mMemberInfo.x));
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				showCenter(latLng);
			}
		});
		Button done = (Button) findViewById(R.id.right_title_bar_icon);
		done.setText(R.string.done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void showCenter(LatLng center) {
		mCenter = center;
		// Clearing first keeps exactly one circle on the map.
		aMap.clear();
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
		// The radius is read only when the centre changes, so editing the radius field redraws
		// nothing until the next tap. An empty field draws a zero-radius circle; text 200 draws a
		// 200 m circle.
		String radius = mRadius.getText().toString().trim();
		aMap.addCircle(new CircleOptions().center(center).radius(radius.equals("") ? 0 : Double.valueOf(radius))
				.strokeColor(Color.rgb(137, 170, 213)).fillColor(Color.argb(80, 137, 170, 213)).strokeWidth(3));
	}

	private void save() {
		String name = mName.getText().toString().trim();
		String radius = mRadius.getText().toString().trim();
		// Both fields must be non-empty after trimming before any request goes out; the radius is
		// sent as the typed string.
		if (name.equals("")) {
			ToastUtil.show("请输入围栏名称!");
			return;
		}
		if (radius.equals("")) {
			ToastUtil.show("请输入围栏半径!");
			return;
		}
		setProgressDialog(getString(R.string.upload));
		showOrDismiss(true);
		// Longitude is passed before latitude. On success the screen closes; on failure it shows
		// the server's data message, or a default text when the reply has none.
		new ZnAddWeiLanRequest(this, new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				ToastUtil.show("添加成功!");
				finish();
			}

			@Override
			public void fail(JSONObject value) {
				ToastUtil.show(value.optString("data", "添加失败!"));
			}
		}), mMemberInfo.getId(), mMemberInfo.getFamilyId(), name, mCenter.longitude, mCenter.latitude, radius, "1",
				mMemberInfo).dopost();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
