/*
 * Splash screen that shows the installed version and decides where the user starts. If no login
 * token is stored, it goes straight to LogInActivity. Otherwise it posts the token through
 * LogInAutoRequest; a success refreshes the stored id, phone, name, face and token before opening
 * MainActivity, while a failure sends the user to the login screen. Each route finishes this
 * activity so that back does not return to the splash.
 */
package com.elvino.family.jin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvino.request.LogInAutoRequest;
import com.elvino.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingAcitvity extends BaseActivity {
	private Context mContext;// 上下文
	/**
	 * The same value is passed as both the flags and the mask to setFlags, which switches
	 * fullscreen on.
	 */
	private int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
	private String mLogInToken;// get到的登录方式
	private PackageInfo pi;// 描写哟准备获得版本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
		setContentView(R.layout.loading);
		getWindow().setFlags(flag, flag);// 隐藏头。
		initView();
		initVersion();
	}

	private void initView() {
		mContext = this;
		// 看用户之前是否有登录过。
		mLogInToken = (String) SharedPreferencesUtils.getParam(mContext,
				"login_token", "");
		// Only the empty default counts as never having logged in; any non-empty stored token
		// takes the auto-login path.
		if (mLogInToken != null && mLogInToken.equals("")) {
			startActivity(LogInActivity.class);
			finish();
		} else {
			/**
			 * 通过Handler对象，处理HTTP请求返回的不同状态结果（服务器返回数据、网络异常情况等）
			 */
			commonHandler handler = new commonHandler(new commonMethod() {
				@Override
				public void success(JSONObject value) {
					// value是回调的JSONObject对象，自己**格式化后可以再UI上作处理，变量已转换，可以愉快的用了
					try {
						JSONObject jsonPersonObject = value
								.getJSONObject("data");
						String id = jsonPersonObject.getString("id");
						String phone = jsonPersonObject.getString("phone");
						String name = jsonPersonObject.getString("nick");
						String face = jsonPersonObject.getString("face");
						String login_token=jsonPersonObject.getString("login_token");
						SharedPreferencesUtils.setParam(mContext, "id", id);
						SharedPreferencesUtils.setParam(mContext, "phone",
								phone);
						SharedPreferencesUtils
								.setParam(mContext, "name", name);
						SharedPreferencesUtils.setParam(mContext, "face",
								face);
						// The token from the reply replaces the stored one, so the next start
						// posts the newest token.
						SharedPreferencesUtils.setParam(mContext, "login_token",login_token);
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						// An answer the screen can't read leaves it for the login, as a refusal does.
						fail(value);
					}
				}
				@Override
				public void fail(JSONObject value) {
					startActivity(LogInActivity.class);
					finish();
				}
			});
			LogInAutoRequest rq = new LogInAutoRequest(mContext, handler, mLogInToken);
			rq.dopost();
		}
	}

	/**
	 * 初始化版本号
	 */
	private void initVersion() {
		String packageName = getApplicationContext().getPackageName();
		try {
			pi = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// pi stays null when the package lookup throws, and then the version label keeps the text
		// from the layout.
		if (pi != null) {
			TextView version_text = (TextView) findViewById(R.id.version_text);
			// 写到头
			version_text.setText("v" + pi.versionName);
		}
	}
}
