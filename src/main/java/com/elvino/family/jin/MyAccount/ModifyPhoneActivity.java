/*
 * Changes the account phone number in two steps. The verification button opens a confirm dialog
 * that sends a code to the current number and starts a TimeCount on that button. Done then posts
 * the new number, the typed code and the old number through ModifyPhoneRequest. Success stores the
 * new number under phone and closes the screen, while failure toasts the server's data field.
 */
package com.elvino.family.jin.MyAccount;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ModifyPhoneRequest;
import com.elvino.request.SendCodeRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.TimeCount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 更换手机号
 */
public class ModifyPhoneActivity extends BaseActivity {
	private ImageView mLeftImageView;
	private TextView mTitle;
	private EditText mNewPhoneEdit;
	private EditText mCode;
	/** 确认 */
	private Button mRightButton;
	private Button mYanzhengButton;
	private String mPhoneValue;
	private TextView mPhone;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_phone_modify);
		initView();
	}

	private void initView() {
		// Current number from the phone extra; it is both the code recipient and the old-number
		// argument of the change request.
		mPhoneValue = getIntent().getStringExtra("phone");
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("更改手机号");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyPhoneActivity.this.finish();

			}
		});
		mNewPhoneEdit = (EditText) findViewById(R.id.newPhoneEdit);
		mCode = (EditText) findViewById(R.id.code);
		mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
		mRightButton.setText("完成");
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler is rebuilt per click; success reads the edit field again at callback
				// time rather than reusing the value that was posted.
				commonHandler handle = new commonHandler(new commonMethod() {
					@Override
					public void success(JSONObject value) {
						SharedPreferencesUtils.setParam(ModifyPhoneActivity.this, "phone", mNewPhoneEdit.getText().toString());
						ModifyPhoneActivity.this.finish();
					}

					@Override
					public void fail(JSONObject value) {// 错误消息
						String errorMsg = null;
						try {
							// If the response has no data string, the exception is printed and
							// errorMsg stays null when passed to the toast.
							errorMsg = value.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ToastUtil.show(errorMsg);
					}

				});
				// Unlike the code, the new number is not trimmed, so a lone space passes the empty
				// check and is sent as is.
				String newPhoneValue = mNewPhoneEdit.getText().toString();
				if (!newPhoneValue.equals("")) {
					showOrDismiss(true);
					String id = (String) SharedPreferencesUtils.getParam(
							ModifyPhoneActivity.this, "id", "");
					ModifyPhoneRequest rq = new ModifyPhoneRequest(
							ModifyPhoneActivity.this, handle, id,
							newPhoneValue, mCode.getText().toString().trim(),
							mPhoneValue);
					rq.dopost();
				} else {
					ToastUtil.show("请输入新号码!");
				}
			}
		});
		mYanzhengButton = (Button) findViewById(R.id.yanzheng);
		mYanzhengButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommonDialog();

			}
		});
		// Built once with 60000 and 1000 and bound to the verification button; the dialog's OK
		// calls start on it.
		time = new TimeCount(60000, 1000, mYanzhengButton);

		setProgressDialog(getString(R.string.send_code));

		mPhone = (TextView) findViewById(R.id.phoneValue);
		mPhone.setText(mPhoneValue);

	}

	private void showCommonDialog() {
		// show runs before setContentView on the window because AlertDialog builds its own content
		// when first shown, which would replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_dialog_two);
		Button ok = (Button) window.findViewById(R.id.ok);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		TextView text = (TextView) window.findViewById(R.id.line_text);
		// send_phone is formatted with the current number, naming where the code goes.
		text.setText(getString(R.string.send_phone, mPhoneValue));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer starts before the request and regardless of its outcome; both
				// callbacks are empty, so a failed send gives no message.
				time.start();
				commonHandler handle = new commonHandler(new commonMethod() {
					@Override
					public void success(JSONObject value) {

					}

					@Override
					public void fail(JSONObject value) {

					}

				});
				SendCodeRequest rq = new SendCodeRequest(
						ModifyPhoneActivity.this, handle, mPhoneValue);
				rq.doget();

				dlg.dismiss();

			}
		});
	}
}
