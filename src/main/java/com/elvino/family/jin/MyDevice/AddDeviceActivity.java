/*
 * Lets the user type a device IMEI and, on the next button, asks the server for that device's
 * state through DeviceGetStateRequest. A successful reply supplies phone, type name, image URL and
 * need_combo, which go with the IMEI to AddDeviceTwoActivity, started for result with code 10086.
 * A failed reply shows the server's error text. When the second screen answers 10086, this screen
 * passes the same code back and closes, so both steps of the add flow end together.
 */
package com.elvino.family.jin.MyDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.DeviceGetStateRequest;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceActivity extends BaseActivity
{

	private ImageView mLeftImageView;
	private Button mRightButton;
	private TextView mTitle;
	private Context mContext;
	private EditText mInputImei;
	private Button mScan;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_device);
		initView();
	}

	private void initView()
	{

		// The activity itself, used later as the context for the request built in the click
		// handler.
		mContext = this;

		// header赋值 start
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("添加设备");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mScan = (Button) findViewById(R.id.scan);
		mScan.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		// 赋值
		setProgressDialog(getString(R.string.loading));
		mInputImei = (EditText) findViewById(R.id.inputImei);

		mRightButton = (Button) findViewById(R.id.right_title_bar_icon);

		mRightButton.setText("下一步");
		mRightButton.setTextSize(11);
		mRightButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The input is trimmed, so text of only spaces counts as empty and gets the prompt
				// toast instead of a request.
				final String imei = mInputImei.getText().toString().trim();
				if (!imei.equals(""))
				{
					showOrDismiss(true);
					commonHandler handler = new commonHandler(new commonMethod()
					{

						@Override
						public void success(JSONObject value)
						{
							try
							{
								// All four keys must be present under data; a missing one throws
								// JSONException, which is only printed, so the next screen does
								// not open.
								JSONObject ret = value.getJSONObject("data");
								String phone = ret.getString("phone");
								String name = ret.getString("device_type_name");
								String icon = ret.getString("img_url");
								String need_combo = ret.getString("need_combo");
								Intent i = new Intent(AddDeviceActivity.this,
										AddDeviceTwoActivity.class);
								i.putExtra("phone", phone);
								i.putExtra("name", name);
								i.putExtra("imei", imei);
								i.putExtra("icon", icon);
								i.putExtra("need_combo", need_combo);
								// Request code 10086 is the one that onActivityResult checks for; this
								// screen stays until it answers.
								startActivityForResult(i, 10086);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

						@Override
						public void fail(JSONObject value)
						{
							try
							{
								// The server's data field holds the error text; if it is absent
								// the exception is printed and no toast appears.
								String err = value.getString("data");
								ToastUtil.show(err);

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

					});
					DeviceGetStateRequest rq = new DeviceGetStateRequest(
						mContext, handler, imei);
					rq.doget();
				}
				else
				{
					ToastUtil.show("请输入IMEI!");
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Both codes must be 10086, which AddDeviceTwoActivity sets only after a successful
		// upload; leaving it with back returns RESULT_CANCELED and this screen stays.
		if (requestCode == 10086 && resultCode == 10086)
		{
			// Forwards the same code to this screen's own caller.
			setResult(10086);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
