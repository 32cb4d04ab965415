/*
 * Detail screen for one family member or device. It shows the name and phone, fetches the member's
 * last position, and links to the track, fence and navigation screens. Two position requests run
 * side by side. One asks for this member and fills x, y and the position line. The other asks for
 * the logged-in user, whose coordinates land in currentX and currentY of the same member object.
 * The fence and navigation buttons pass that same object on.
 */
package com.elvino.family.jin.ZnPackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ZnMemberLocalPositionRequest;
import com.elvino.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图上的一个成员 (或设备): 最后的位置, 查看轨迹, 管理围栏, 步行导航到他那里.
 */
public class ZnMemberInfo extends BaseActivity {
	private MemberInfo mMemberInfo;
	private TextView mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zn_member_info);
		mMemberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
		// Type "3" marks a device, which is titled by its alias; anyone else is titled by
		// nickname.
		boolean device = "3".equals(mMemberInfo.type);
		((TextView) findViewById(R.id.titleText)).setText(device ? mMemberInfo.alias : mMemberInfo.getNick());
		ImageView left = (ImageView) findViewById(R.id.left_title_bar_icon);
		left.setImageResource(R.mipmap.back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.memberPhone)).setText(mMemberInfo.getPhone());
		mPosition = (TextView) findViewById(R.id.memberPosition);
		findViewById(R.id.guiji).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The track screen gets only the member's id, not the whole object.
				startActivity(new Intent(ZnMemberInfo.this, GuiJiActivity.class).putExtra("memberID", mMemberInfo.getId()));
			}
		});
		findViewById(R.id.weilan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(weiLanActivity.class, "memberInfo", mMemberInfo);
			}
		});
		findViewById(R.id.navi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ZnNaviActivity.class, "memberInfo", mMemberInfo);
			}
		});
		setProgressDialog(getString(R.string.loading));
		showOrDismiss(true);
		new ZnMemberLocalPositionRequest(this, new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				try {
					JSONObject at = value.getJSONObject("data");
					// x is stored as longitude and y as latitude; the text shows add_time, then
					// latitude, then longitude.
					mMemberInfo.x = at.getDouble("x");
					mMemberInfo.y = at.getDouble("y");
					mPosition.setText(getString(R.string.member_position, at.getString("add_time"),
							mMemberInfo.y, mMemberInfo.x));
				} catch (JSONException e) {
					// A malformed reply leaves the position line as it was.
					e.printStackTrace();
				}
			}

			@Override
			public void fail(JSONObject value) {
				// Any failure reply replaces the position line with the no-position text.
				mPosition.setText(R.string.no_position);
			}
		}), mMemberInfo.getId()).doget();
		// 导航从自己的位置出发: currentX 纬度, currentY 经度
		new ZnMemberLocalPositionRequest(this, new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				try {
					JSONObject at = value.getJSONObject("data");
					// Nothing on screen changes here, and a failure leaves currentX and currentY
					// as they were.
					mMemberInfo.currentX = at.getDouble("y");
					mMemberInfo.currentY = at.getDouble("x");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(JSONObject value) {
			}
		}), (String) SharedPreferencesUtils.getParam(this, "id", "")).doget();
	}
}
