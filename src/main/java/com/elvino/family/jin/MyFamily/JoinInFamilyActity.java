/*
 * Finds a family by its number, typed in or scanned from a QR code, and passes the found family on
 * to the search result screen. Both the search button and the scanner's result in onActivityResult
 * send a FamilyGetRequest with a familySearchHandler. The handler parses the reply into the shared
 * mFamilyCreate, opens FamilySearchResultActivity with it and closes this screen.
 */
package com.elvino.family.jin.MyFamily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyGetRequest;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import qr.wang.qrcodecreateandscantool.MipcaActivityCapture;

public class JoinInFamilyActity extends BaseActivity {
	private TextView mTitle;
	private Context mContext;
	private ImageView mLeftImageView;
	private Button mSearch;
	private EditText mInputFamily;
	private String id;
	/**
	 * A single instance reused by every search; each successful reply overwrites its fields.
	 */
	private FamilyCreate mFamilyCreate = new FamilyCreate();
	private Button mScan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_in_family);
		initView();
	}

	private void initView() {
		mContext=this;
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("申请家庭");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSearch =(Button)findViewById(R.id.search);
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and gets the prompt
				// instead of a request.
				id = mInputFamily.getText().toString().trim();
				if (!id.equals("")){
					showOrDismiss(true);
					familySearchHandler searchHandler =  new familySearchHandler();
					FamilyGetRequest rq = new FamilyGetRequest(
							JoinInFamilyActity.this, searchHandler, id);
					rq.doget();
				}else{
					ToastUtil.show("请输入家庭号!");
				}

			}
		});

		mScan =(Button)findViewById(R.id.scan);
		mScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 is what onActivityResult checks to recognise the scan result.
				startActivityForResult(intent, 0);
			}
		});

		mInputFamily =(EditText)findViewById(R.id.inputFamily);

		setProgressDialog(getString(R.string.loading));
	}






	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 0) {
			// A cancelled scan returns another result code and sends no request.
			if (resultCode == Activity.RESULT_OK) {

				// The scanned text is used as the family number as it is, without the trimming
				// applied to typed input.
				String family_id= data.getStringExtra("resultString");
				// No request is sent when the scanner returned no text.
				if (family_id!=null) {
					showOrDismiss(true);
					familySearchHandler searchHandler =  new familySearchHandler();
					FamilyGetRequest rq = new FamilyGetRequest(
							this, searchHandler, family_id);
					rq.doget();
				}

			}

		}
		super.onActivityResult(requestCode,resultCode,data);
	}




	class familySearchHandler extends Handler {
		// 复写handleMessage()方法，处理请求结果
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 1 means the request itself failed; otherwise msg.obj holds the JSON reply.
			if (msg.what == 1) {
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					if (code > 0) {
						JSONObject ret = jsonObject
								.getJSONObject("data");
						// The keys id, title, photo_url and user_nick become the fields
						// FamilySearchResultActivity later shows.
						mFamilyCreate.familyId = ret.getString("id");
						mFamilyCreate.familyTitle = ret.getString("title");
						mFamilyCreate.photo_url = ret.getString("photo_url");
						mFamilyCreate.user_nick = ret.getString("user_nick");

						// Passed under the key "family", the same key FamilySearchResultActivity
						// reads; finishing here means going back from the result screen skips this
						// search screen.
						goActivity(FamilySearchResultActivity.class, "family", mFamilyCreate);
						finish();

					} else {
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}

				} catch (JSONException e) {
					showOrDismiss(false);
					e.printStackTrace();
				}
			}
		};
	}
}
