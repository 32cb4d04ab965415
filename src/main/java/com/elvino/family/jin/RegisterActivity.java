/*
 * Registration screen where the user requests a code for a phone number, then submits the phone,
 * the code and a password typed twice. The code request goes through SendCodeRequest with the
 * "register" argument, and SendCodeHandler starts the 60-second countdown on the button only when
 * the server answers with a positive code. The register button runs its checks in order (empty
 * phone, empty code, empty passwords, length under 6, mismatch) and shows the first failing
 * message. Only input that passes all of them is posted through RegisterRequest, and a positive
 * reply closes the screen.
 */
package com.elvino.family.jin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.request.RegisterRequest;
import com.elvino.request.SendCodeRequest;
import com.elvino.util.ToastUtil;
import com.elvino.view.TimeCount;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private TextView mTitle;// 标题
	private ImageView mLeft;// 返回按钮
	private Button  mRegister;// 注册
	private EditText mCode, mPhone, mPwd, mPwdAgain;// edittext框
	private String mCodeValue, mPhoneValue,mPwdValue,mPwdAgainValue;//edittext值
	private Button  mSendCode;// 发送验证
	private TimeCount time;// 验证码倒计时
	private Context mContxt;//上下文

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		initView();
	}

	private void initView() {
		mContxt = this;
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(R.string.register_user);
		mLeft = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeft.setImageResource(R.mipmap.back);
		mLeft.setOnClickListener(new OnClickListener() {//左侧返回按钮
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		mPhone = (EditText) findViewById(R.id.phone);//手机
		mCode = (EditText) findViewById(R.id.yanzheng_code);//验证码
		mPwd = (EditText) findViewById(R.id.pwd);//密码
		mPwdAgain = (EditText) findViewById(R.id.pwd_again);//再次输入密码
		mSendCode = (Button) findViewById(R.id.yanzheng);//验证码获取
		mRegister = (Button) findViewById(R.id.regiserButton);//下一步注册响应按钮
		// Created once in initView. The countdown is started from SendCodeHandler, not from the
		// click, and onDestroy calls its onFinish.
		time = new TimeCount(60000, 1000, mSendCode);//验证码

		/**验证码发送*/
		mSendCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取手机
				mPhoneValue = mPhone.getText().toString().trim();
				//判断
				if (mPhoneValue.equals("")) {
					ToastUtil.show(R.string.phone_null);//手机不能为空
				} else {//可用
					SendCodeHandler handle=new SendCodeHandler();//Handler处理信息
					SendCodeRequest rq=new SendCodeRequest(mContxt, handle,mPhoneValue,"register");//请求
					rq.doget();//提交
				}
			}
		});
		/**
		 * 注册按钮
		 */
		mRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获取手机号
				mPhoneValue = mPhone.getText().toString().trim();
				// 获取验证码
				mCodeValue = mCode.getText().toString().trim();

				mPwdValue = mPwd.getText().toString().trim();

				mPwdAgainValue = mPwdAgain.getText().toString().trim();
				//判断
				if (mPhoneValue.equals("")) {
					ToastUtil.show(R.string.phone_null);//手机不能为空
				} else if (mCodeValue.equals("")) {
					//验证码不能为空
					ToastUtil.show(R.string.code_null);
				} else if (mPwdValue.equals("") || mPwdAgainValue.equals("")) {
					//密码不能为空
					ToastUtil.show("密码不能为空");
				} else if (mPwdValue.length() < 6
						|| mPwdAgainValue.length() < 6) {
					//不能小于6位
					ToastUtil.show("密码不能小于6位");
				} else if (!mPwdValue.equals(mPwdAgainValue)) {
					//两次输入不同
					ToastUtil.show("密码不一致");
				} else {
					//注册。
					RegisterHandler handler=new RegisterHandler();
					// Only mPwdValue is sent; mPwdAgainValue serves just for the equality check
					// above.
					RegisterRequest rq=new RegisterRequest(mContxt, handler, mPhoneValue, mCodeValue, mPwdValue);
					rq.dopost();
				}
			}
		});
		
	}
	
	/**
	 *注册返回
	 */
	class RegisterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1)//连接不成功
			{
				ToastUtil.show(R.string.volley_error);
			} else//成功
			{
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					// Any code of 1 or more counts as success. A zero or negative code carries the
					// server's message in "data".
					if (code > 0) {
						ToastUtil.show("注册成功!");
						//销毁这个界面
						RegisterActivity.this.finish();
					} else {// 特殊情况下的
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * 获取验证码返回
	 */
	class SendCodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1)//连接不成功
			{
				ToastUtil.show(R.string.volley_error);
			} else//成功
			{
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					if (code > 0) {
						// Because the countdown starts only here, after a positive reply, a
						// refused request leaves it unstarted.
						time.start();
					} else {// 特殊情况下的
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// time is always set by initView during onCreate, so this direct onFinish call does not
		// see null.
		time.onFinish();
		super.onDestroy();
	}
	

		
}
