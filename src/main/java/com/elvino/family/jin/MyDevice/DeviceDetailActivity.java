/*
 * Shows one device passed in the intent under "device", lets the user edit its alias and family
 * numbers, save them, or delete the device. initView reads the DeviceList, fills the labels, wires
 * the title-bar and remove buttons, and requests the stored numbers; that reply fills the four
 * phone fields through mEditList. Save and delete run through commonHandler callbacks: a
 * successful delete finishes the screen, a save shows a toast. A progress dialog, toggled with
 * showOrDismiss, is shown when each request starts.
 */
package com.elvino.family.jin.MyDevice;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvino.FamilyEntity.DeviceList;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.DeviceAddMobileListRequest;
import com.elvino.request.DeviceAddMobileRequest;
import com.elvino.request.DeviceDeleteRequest;
import com.elvino.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备详情
 * 
 */
public class DeviceDetailActivity extends BaseActivity {
	private DeviceList mData;
	private ImageView mLeftImageView;
	private TextView mTitle;
	private ImageView mDeviceIcon;
	/**
	 * Numbers from the list reply whose value is not the string "null", kept in mobile1 to mobile4
	 * order; at most four, one for each field in mEditList.
	 */
	private ArrayList<String> mListData = new ArrayList<String>();
	private TextView mDevieName;
	private EditText mCommonName;
	private Button mSave;
	private TextView mPhone;
	private TextView mImei;
	private LinearLayout mLayout1;
	private LinearLayout mLayout2;
	private LinearLayout mLayout3;
	private LinearLayout mLayout4;
	private TextView name1;
	private TextView name2;
	private TextView name3;
	private TextView name4;
	private EditText phone1;
	private EditText phone2;
	private EditText phone3;
	private EditText phone4;

	private Button mRemove;

	private Button mRightSave;

	/**
	 * Trimmed snapshot of the four phone fields, taken when the save button is pressed and sent in
	 * the save request.
	 */
	private String phone1Value;
	private String phone2Value;
	private String phone3Value;
	private String phone4Value;

	/**
	 * The four phone fields in order, so entry i of mListData is written into field i.
	 */
	private ArrayList<EditText> mEditList = new ArrayList<EditText>();

	private String mImageUrl;
	private String mSImageUrl;
	private RelativeLayout mSimLayout;
	private TextView mSimTitle;
	private TextView mSimContent;
	private CheckBox mCheck;
	/**
	 * Package name and description copied from the device; an empty name hides the package section
	 * at the end of initView.
	 */
	private String mSimTitleValue;
	private String mSimContentValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_detail);
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		setProgressDialog(getString(R.string.upload));
		// The intent must carry a DeviceList under "device"; every field below is read from it.
		mData = (DeviceList) getIntent().getSerializableExtra("device");
		mImageUrl = mData.getIcon();
		mSImageUrl = mData.getS_icon();
		// 拿到数据传过来
		mSimTitleValue=mData.getCombo_name();
		mSimContentValue=mData.getCombo_description();
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("设备详情");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDevieName = (TextView) findViewById(R.id.devieName);
		// type_name is filled from the list item's title when MyDeviceActivity parses the device
		// list.
		mDevieName.setText(mData.type_name);// 设备名称
		mSave = (Button) findViewById(R.id.right_title_bar_icon);
		mSave.setText("保存");
		mSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrDismiss(true);
			}
		});
		mDeviceIcon = (ImageView) findViewById(R.id.deviceIcon);
		mLayout1 = (LinearLayout) findViewById(R.id.item1);
		mLayout2 = (LinearLayout) findViewById(R.id.item2);
		mLayout3 = (LinearLayout) findViewById(R.id.item3);
		mLayout4 = (LinearLayout) findViewById(R.id.item4);
		// Each item layout reuses the phoneName and phoneNum ids, so lookups are scoped to the
		// item; item1 keeps the label and hint from the layout.
		name1 = (TextView) mLayout1.findViewById(R.id.phoneName);
		phone1 = (EditText) mLayout1.findViewById(R.id.phoneNum);

		name2 = (TextView) mLayout2.findViewById(R.id.phoneName);
		name2.setText("亲情号码2");
		phone2 = (EditText) mLayout2.findViewById(R.id.phoneNum);
		phone2.setHint("请输入手机号2");

		name3 = (TextView) mLayout3.findViewById(R.id.phoneName);
		name3.setText("亲情号码3");
		phone3 = (EditText) mLayout3.findViewById(R.id.phoneNum);
		phone3.setHint("请输入手机号3");

		name4 = (TextView) mLayout4.findViewById(R.id.phoneName);
		name4.setText("亲情号码4");
		phone4 = (EditText) mLayout4.findViewById(R.id.phoneNum);
		// The fourth number is preset and not editable, but the list reply still overwrites its
		// text when it returns four numbers.
		phone4.setText("400365995");
		phone4.setEnabled(false);

		mEditList.add(phone1);
		mEditList.add(phone2);
		mEditList.add(phone3);
		mEditList.add(phone4);
		mRemove = (Button) findViewById(R.id.remove);
		mRemove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrDismiss(true);
				commonHandler handler = new commonHandler(new commonMethod() {

					@Override
					public void success(JSONObject value) {
						finish();
					}

					@Override
					public void fail(JSONObject value) {
						setErrorMsg(value);
					}

				});
				// Deletes by device id; on success the screen finishes, and MyDeviceActivity
				// reloads its list in onResume.
				DeviceDeleteRequest rq = new DeviceDeleteRequest(
						DeviceDetailActivity.this, handler, mData.getId());
				rq.doget();
			}
		});

		mCommonName = (EditText) findViewById(R.id.commonName);
		mCommonName.setText(mData.getAlias());

		mPhone = (TextView) findViewById(R.id.phone);
		mPhone.setText(getString(R.string.phone,mData.getPhone()));
		mImei = (TextView) findViewById(R.id.imei);
		mImei.setText(getString(R.string.imei, mData.getImei()));

		// Same title-bar view as mSave, so this listener replaces the one set above and is the one
		// the button runs.
		mRightSave = (Button) findViewById(R.id.right_title_bar_icon);
		mRightSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setProgressDialog(getString(R.string.upload));
				showOrDismiss(true);

				phone1Value = phone1.getText().toString().trim();
				phone2Value = phone2.getText().toString().trim();
				phone3Value = phone3.getText().toString().trim();
				phone4Value = phone4.getText().toString().trim();

				if (phone1Value == null) {
					phone1Value = "";
				}

				if (phone2Value == null) {
					phone2Value = "";
				}

				if (phone3Value == null) {
					phone3Value = "";
				}

				if (phone4Value == null) {
					phone4Value = "";
				}

				commonHandler handler = new commonHandler(new commonMethod() {

					@Override
					public void success(JSONObject value) {
						ToastUtil.show("保存成功!");
						showOrDismiss(false);
					}

					@Override
					public void fail(JSONObject value) {
						ToastUtil.show("保存未成功!");
					}
				});
				
				// All four numbers go with the trimmed alias; an untouched empty field is sent as
				// an empty string.
				DeviceAddMobileRequest rq = new DeviceAddMobileRequest(DeviceDetailActivity.this,handler, mData.getId(), phone1Value, phone2Value, phone3Value, phone4Value, mCommonName.getText().toString().trim());
				rq.dopost();
			}
		});

		// Reply to the stored-numbers request: reads mobile1 to mobile4 from "data" and writes the
		// ones present into the phone fields.
		commonHandler hander3 = new commonHandler(new commonMethod() {

			@Override
			public void success(JSONObject value) {
				try {
					JSONObject obj = value.getJSONObject("data");
					// Example: mobile1 "a", mobile2 "null", mobile3 "b", mobile4 "null" gives
					// mListData [a, b], so phone1 shows a, phone2 shows b, and phone3 and phone4
					// keep their text.
					for (int i = 1; i < 5; i++) {
						if (!obj.getString("mobile" + i).equals("null")) {
							mListData.add(obj.getString("mobile" + i));
						}
					}
					for (int i = 0; i < mListData.size(); i++) {
						mEditList.get(i).setText(mListData.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(JSONObject value) {

			}
		});
		DeviceAddMobileListRequest rq3 = new DeviceAddMobileListRequest(this,
				hander3, mData.getId());
		rq3.doget();

		// The small icon path is shown as the thumbnail; when it is empty the placeholder from the
		// layout stays.
		if (!mSImageUrl.equals("")) {
			Glide.with(getApplicationContext())
					.load("http://203.0.113.1/" + mSImageUrl).centerCrop()
					.placeholder(R.mipmap.icon).crossFade().into(mDeviceIcon);
		}
		// 点击头像图标查看大图片
		mDeviceIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enlarged view gets the full-size icon path, not the thumbnail path.
				startActivity(HeadScaleActivity.class, "url", mData.getIcon());
			}
		});
		// 套餐信息
		mSimLayout = (RelativeLayout) findViewById(R.id.mySimContent);
		mSimTitle = (TextView) mSimLayout.findViewById(R.id.contentType);
		mSimContent = (TextView) mSimLayout.findViewById(R.id.contentText);
		mCheck = (CheckBox) mSimLayout.findViewById(R.id.checkBox);
		mCheck.setVisibility(View.GONE);
		// The package section is shown only when the device has a package name; otherwise the
		// whole layout is hidden.
		if (!mSimTitleValue.equals("")) {
			mSimTitle.setText(mSimTitleValue);
			mSimContent.setText(mSimContentValue);
		} else {
			mSimLayout.setVisibility(View.GONE);
		}
	}
}
