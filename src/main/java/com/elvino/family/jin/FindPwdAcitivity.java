/*
 * Lets a user who has forgotten the password enter a phone number, ask for a verification code,
 * and then carry the phone and code on to the reset screen. The code button sends the request
 * through SendCodeRequest and starts a 60-second TimeCount on that same button. SendCodeHandler
 * only reports failures, as toasts. The next button checks both fields, hands them to
 * SetPwdActivity as the "phone" and "code" extras, and closes this screen so that back does not
 * return to it.
 */
package com.elvino.family.jin;

import android.app.Activity;
import android.content.Intent;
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

import com.elvino.request.SendCodeRequest;
import com.elvino.util.ToastUtil;
import com.elvino.view.TimeCount;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdAcitivity extends Activity {
	private TextView mTitle;// 标题
	private ImageView mLeft;// 返回图片
	private Button mYanzheng, mOk;// 按钮
	private EditText mPhone, mCode;// 输入框
	private String mPhoneValue, mCodeValue;// 获取值
	private TimeCount time;// 定时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpwd);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(R.string.forget_pwd_);
		mLeft = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeft.setImageResource(R.mipmap.back);
		mLeft.setOnClickListener(new OnClickListener() {// 左边返回
			@Override
			public void onClick(View v) {
				FindPwdAcitivity.this.finish();
			}
		});
		mPhone = (EditText) findViewById(R.id.phone);// 手机号
		mCode = (EditText) findViewById(R.id.yanzheng_code);// 验证码
		mOk = (Button) findViewById(R.id.ok);// 下一步
		mYanzheng = (Button) findViewById(R.id.yanzheng);// 验证码
		// The countdown lasts 60000 ms in steps of 1000 ms. It is created once here, so every
		// click on the code button reuses the same countdown.
		time = new TimeCount(60000, 1000, mYanzheng);// 60秒倒数

		/**
		 * 验证码
		 */
		mYanzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPhoneValue = mPhone.getText().toString().trim();
				if (mPhoneValue.equals("")) {
					ToastUtil.show(R.string.phone_null);
				} else {
					// 获取验证码
					SendCodeHandler handler = new SendCodeHandler();
					SendCodeRequest rq = new SendCodeRequest(
							FindPwdAcitivity.this, handler, mPhoneValue);
					rq.doget();
					// The countdown starts as soon as the request is sent, before any reply
					// arrives, so it also runs when the server later refuses the code.
					time.start();
				}
			}
		});
		/**
		 * 获取手机值 验证码值
		 */
		mOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhoneValue = mPhone.getText().toString().trim();
				mCodeValue = mCode.getText().toString().trim();
				if (mPhoneValue.equals("")) {
					ToastUtil.show(R.string.phone_null);
				} else if (mCodeValue.equals("")) {
					ToastUtil.show(R.string.code_null);
				} else
				// 重置密码 将值传到以后页面哟关键字传送
				{
					Intent i = new Intent(FindPwdAcitivity.this,
							SetPwdActivity.class);
					// The keys "phone" and "code" must match the getStringExtra calls in
					// SetPwdActivity.initView, or the reset screen receives null for them.
					i.putExtra("phone", mPhoneValue);
					i.putExtra("code", mCodeValue);
					startActivity(i);
					FindPwdAcitivity.this.finish();
				}
			}
		});

	}

	/**
	 * 发送验证码获取返回值
	 */
	class SendCodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what value of 1 marks a connection failure. Any other value is treated as a reply
			// whose obj holds the JSON text. A code of 1 or more produces no message; only a zero
			// or negative code shows the server's "data" text.
			if (msg.what == 1)//连接不成功
			{
				ToastUtil.show(R.string.volley_error);
			} else//成功
			{
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					if (code <= 0) {// 特殊情况下的
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
