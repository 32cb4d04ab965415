/*
 * Login screen that checks that phone and password are filled in, posts them through LogInRequest
 * while a progress dialog shows, and lets LoginHandler turn the reply into stored profile values.
 * It also opens RegisterActivity and FindPwdAcitivity on top of itself without closing. A "reload"
 * extra decides how a good login ends: without it MainActivity starts, and with it this screen
 * just closes. Back needs two presses within 2000 ms before the screen finishes with result 10010.
 */
package com.elvino.family.jin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvino.request.LogInRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends Activity {
	private boolean isLogOut = false;
	private Context mContext;
	private Button mLogIn;// 登录
	/**
	 * Read from the "reload" intent extra and false when that extra is absent. When true, a
	 * successful login only closes this screen instead of starting MainActivity.
	 */
	private boolean mReload = false;
	private EditText mPhone, mPwd;// 输入框
	private String mPhoneValue, mPwdValue;// 获取值
	private TextView mRegister;// 注册
	private TextView mForgetPwd;// 忘记密码
	private ProgressDialog mProgressDialog;
	
	// 加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initView();
	}
    private void logRandomStrings()
    {
    	for(int i=0;i<50;i++)
    	{
    		Log.e("lmj", ""+randomString(40));
    	}
    }
    private String randomString(int length)
    {      
    	String str=""; 
        char[]arr={'0','1','2','3','4','5','6','7','8','9',
        		 'a', 'b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r',
        		 's','t','u','v','w','x','y','z'};
        for (int i = 0; i < 40; i++) {     
            long pos  = Math.round(Math.random()*(arr.length-1));
            str=str+arr[(int)pos];
        }     
        return str;     
    }
	private void initView(){
		mContext = this;
		// 获取值
		mReload = getIntent().getBooleanExtra("reload", false);
		// 初始化Toast
		ToastUtil.init(mContext);
		mProgressDialog = new ProgressDialog(this);
		// 设置消息
		mProgressDialog.setMessage(getString(R.string.login_message));
		// 注册
		mRegister = (TextView) findViewById(R.id.register);
		// 注册监听
		mRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, RegisterActivity.class);
				startActivity(i);
			}
		});
		// 忘记密码
		mForgetPwd = (TextView) findViewById(R.id.forget_pwd);
		// 忘记密码监听注册
		mForgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, FindPwdAcitivity.class);
				startActivity(i);
			}
		});

		mPhone = (EditText) findViewById(R.id.phone);// 手机
		mPwd = (EditText) findViewById(R.id.pwd);// 密码
		mLogIn = (Button) findViewById(R.id.logIn);// 登录
		mLogIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户名
				mPhoneValue = mPhone.getText().toString().trim();
				// 密码
				mPwdValue = mPwd.getText().toString().trim();
				if (mPhoneValue.equals("")) {
					ToastUtil.show(R.string.username_null);
				} else if (mPwdValue.equals("")) {
					ToastUtil.show(R.string.password_null);
				} else {
					LoginHandler lghandler = new LoginHandler();
					// 手机号 密码获取
					LogInRequest rq = new LogInRequest(mContext, lghandler,
							mPhoneValue, mPwdValue);
					rq.dopost();
					// The dialog is shown after the post is issued. Every path of LoginHandler
					// dismisses it: connection failure, refusal, success and unreadable JSON.
					mProgressDialog.show();
				}

			}
		});
	}
	
	/**
	 * Time of the last back press in ms. It starts at 0, so the first press always shows the hint.
	 */
	private long exitTime = 0;
    @Override
    public void onBackPressed() {
    	// Example: presses at t and t+1500 ms close the screen. Presses at t and t+2500 ms only
    	// show the hint again and restart the 2000 ms window.
    	if ((System.currentTimeMillis() - exitTime) > 2000) {
    		ToastUtil.show(R.string.press_again);
			exitTime = System.currentTimeMillis();
		} else {
			setResult(10010);
			finish();
		}
    }
	

	/**
	 * 获取登录返回值
	 * */
	class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1)// 是1 连接不成功.超时等等的
			{
				mProgressDialog.dismiss();
				ToastUtil.show(R.string.volley_error);
			} else// 连接成功
			{
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					if (code > 0) {
						JSONObject jsonPersonObject = jsonObject
								.getJSONObject("data");// 拿到data
						// The dialog is dismissed only after getJSONObject("data") succeeds; if
						// that call throws, the catch below dismisses it instead.
						mProgressDialog.dismiss();
						String id = jsonPersonObject.getString("id");// 用户id
						String phone = jsonPersonObject.getString("phone");// 用户手机号
						String name = jsonPersonObject.getString("nick");// 用户昵称
						String face = jsonPersonObject.getString("face");// 用户头像
						String login_token=jsonPersonObject.getString("login_token");
						SharedPreferencesUtils.setParam(mContext, "id", id);
						SharedPreferencesUtils.setParam(mContext, "phone",
								phone);
						// userName keeps the phone as typed in the form, while phone holds the
						// value the server sent back.
						SharedPreferencesUtils.setParam(mContext, "userName",
								mPhoneValue);
						// The shop's web pages log in with it (WebDetailActivity).
						SharedPreferencesUtils.setParam(mContext, "pwd", mPwdValue);
						SharedPreferencesUtils
								.setParam(mContext, "name", name);
						SharedPreferencesUtils
								.setParam(mContext, "face", face);
						SharedPreferencesUtils.setParam(mContext, "login_token", login_token);
						// With reload set, no new MainActivity is started; finishing returns to
						// the activity beneath this one.
						if (!mReload) {
							Intent intent = new Intent(mContext,MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					} else {// 特殊情况下的
						mProgressDialog.dismiss();
						// 获取返回的错误信
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				} catch (JSONException e) {
					mProgressDialog.dismiss();
					e.printStackTrace();
				}
			}

		}
	}

}
