/*
 * Settings screen with a logout button and a location switch. Logout sends a LogOutRequest for the
 * stored user id. On success it blanks the stored login fields, returns result code 10086 to the
 * caller and closes. The switch state is kept in shared preferences under "switch" and is flipped
 * on every tap.
 */
package com.elvino.family.jin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.elvino.request.LogOutRequest;
import com.elvino.util.SharedPreferencesUtils;

import org.json.JSONObject;

public class SystemActivity extends BaseActivity {

	private TextView mTitle;
	private ImageView mLeftImageView;
	private Button mLogOut;
	private Switch locationSwitch;
	private Context mContext;

	/**
	 * Set while a logout request is in flight so repeated taps send no further requests; it is
	 * reset only on failure, because success finishes the activity.
	 */
	private boolean isClick = false;

	/**
	 * Mirrors the stored "switch" value; true when nothing has been stored yet.
	 */
	private boolean mSwitch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_setting);
		initView();
	}

	private void initView() {
		mContext = this;

		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("系统设置");

		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLogOut = (Button) findViewById(R.id.logOut);
		mLogOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isClick) {
					isClick = true;

					// "" when no user id is stored.
					String id = (String) SharedPreferencesUtils.getParam(
							mContext, "id", "");
					LogOutRequest rq = new LogOutRequest(mContext, new commonHandler(new commonMethod() {
						@Override
						public void success(JSONObject value) {
							// Writes "" to each of the seven login-related keys, so later getParam
							// reads return "" for them.
							SharedPreferencesUtils.setParam(mContext,
									"id", "");
							SharedPreferencesUtils.setParam(mContext,
									"phone", "");
							SharedPreferencesUtils.setParam(mContext,
									"userName", "");
							SharedPreferencesUtils.setParam(mContext,
									"pwd", "");
							SharedPreferencesUtils.setParam(mContext,
									"name", "");
							SharedPreferencesUtils.setParam(mContext,
									"face", "");
							SharedPreferencesUtils.setParam(mContext,
									"login_token", "");
							// Gives the launching activity result code 10086 before closing.
							SystemActivity.this.setResult(10086);
							SystemActivity.this.finish();
						}

						@Override
						public void fail(JSONObject value) {
							// Logging out may be tried again.
							isClick = false;
						}
					}), id);
					rq.doget();
				}
			}
		});

		locationSwitch = (Switch) findViewById(R.id.locationSwitch);
		// Defaults to true when the key has never been stored.
		mSwitch = (Boolean) SharedPreferencesUtils.getParam(mContext, "switch", true);
		locationSwitch.setChecked(mSwitch);
		locationSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the saved flag on each click instead of reading isChecked, so the stored
				// value follows taps from the value loaded above.
				mSwitch = !mSwitch;
				SharedPreferencesUtils.setParam(mContext, "switch", mSwitch);
			}
		});
	}
}
