/*
 * Final step of password recovery. It takes the phone and code passed in by FindPwdAcitivity, asks
 * for the new password twice, and posts the phone, password and code through SetPwdRequest. The
 * checks run in order (empty, shorter than 6, mismatch) and stop at the first that fails.
 * SetPwdHandler shows the server's message on a non-positive code and closes the screen on a
 * positive one.
 */
package com.elvino.family.jin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.elvino.request.SetPwdRequest;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 重置密码
 * */
public class SetPwdActivity extends Activity {
 	
	private Button mOk;
	private EditText mPwdOne, mPwdTwo;
	private String mPwdOneValue,mPwdTwoValue,mPhoneValue,mCodeValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setpwd);
		initView();
	}

	private void initView() {
		/**
		 * 获取上次传送的值
		 */
		mPhoneValue=getIntent().getStringExtra("phone");
		mCodeValue=getIntent().getStringExtra("code");

		mPwdOne = (EditText) findViewById(R.id.pwd_one);
		mPwdTwo = (EditText) findViewById(R.id.pwd_two);
		
		mOk = (Button) findViewById(R.id.ok);
		mOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取值
				mPwdOneValue=mPwdOne.getText().toString().trim();
				mPwdTwoValue=mPwdTwo.getText().toString().trim();
				if(mPwdOneValue.equals("")||mPwdTwoValue.equals("")){
					ToastUtil.show("请输入密码!");
				}else if(mPwdOneValue.length()<6||mPwdTwoValue.length()<6)
				{
					ToastUtil.show("密码不能小于6位");
				}
				else if(!mPwdOneValue.equals(mPwdTwoValue))
				{
					//两次输入不同
					ToastUtil.show("密码不一致");
				}
				else
				{
					SetPwdHandler handler=new SetPwdHandler();
					// The argument order is phone, new password, code, unlike RegisterRequest,
					// which takes the code before the password.
					SetPwdRequest rq=new SetPwdRequest(SetPwdActivity.this, handler, mPhoneValue, mPwdOneValue, mCodeValue);
					rq.dopost();
				}
			}
		});
	}
	
	
	/**
	 * 重置密码获取返回值
	 * */
	class SetPwdHandler extends Handler {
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
					// A positive code means the reset was accepted. Finishing returns to whatever
					// lies beneath, since FindPwdAcitivity already closed itself when it opened
					// this screen.
					if (code > 0) {
						ToastUtil.show("修改成功!");
						SetPwdActivity.this.finish();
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
}
