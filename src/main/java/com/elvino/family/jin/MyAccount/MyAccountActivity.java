/*
 * Shows and edits the signed-in user's account: profile fields, avatar and a list of saved
 * addresses. Each onResume calls sendGetUser with the user id kept in shared preferences, and its
 * success handler then calls sendGetAddressRequest, which refills mData for the inner adapter to
 * render. Sex and birthday are chosen in bottom popups and posted to the server one field at a
 * time. Setting a default address or deleting one posts a request and reloads the list on success.
 * A new avatar arrives through onActivityResult, is shown at once and is uploaded through
 * UploadUtil, whose callbacks this class implements to store and display the image path the server
 * returns.
 */
package com.elvino.family.jin.MyAccount;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.FamilyEntity.AddresInfo;
import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.BjDeleteAddressRequest;
import com.elvino.request.BjGetAddressRequest;
import com.elvino.request.BjSetDefaultAddressRequest;
import com.elvino.request.GetUserRequest;
import com.elvino.request.SetUserRequest;
import com.elvino.util.Constants;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.UploadUtil;
import com.elvino.view.CommonListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the upload listener so toUploadFile can register this activity and receive the server
 * reply in onUploadDone.
 */
public class MyAccountActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {
	private Context mContext;
	private RelativeLayout mAccountVerifiy;
	private TextView mTitle;
	private ImageView mLeftImageView;
	private ImageView mHeadView;
	private Button mAddress;
	private Button mModifyPw;
	private TextView mPhone;
	private TextView mPhoneValue;
	private TextView mVerifyState;
	private Button mModifyHead;
	private Button mModifyVerify;
	private TextView mName;
	private TextView mBrithValue;
	private TextView mBoxValue;
	private TextView mChangePhone;
	private TextView mChangeBox;
	private TextView mSexValue;

	private CommonListView mListView;
	private myAddressAdapter mMyAddressAdapter;

	/**
	 * Filled by the profile response in sendGetUser. Until that arrives, the phone and email
	 * change links pass whatever a fresh MemberInfo holds.
	 */
	private MemberInfo info = new MemberInfo();
	/**
	 * Backing list for myAddressAdapter. Only sendGetAddressRequest rebuilds it, and always clears
	 * it first.
	 */
	private ArrayList<AddresInfo> mData = new ArrayList<AddresInfo>();

	/**
	 * Local file path of the picked or captured avatar. It must be set before toUploadFile runs,
	 * because that method uploads this path.
	 */
	private String mImagePath;
	/**
	 * Keeps the last gallery preview so it can be recycled before the next one is decoded.
	 */
	private Bitmap bmp = null;

	/**
	 * Date string that the birthday popup's OK button sends. showBrithday resets it to the current
	 * day each time the popup opens, so this initial value is replaced before any send.
	 */
	private String birthdayValue = "2016-05-05";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_account);
		initView();
	}

	private void initView() {
		mContext = this;

		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("我的账户");

		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mVerifyState = (TextView) findViewById(R.id.verfiyText);

		mModifyHead = (Button) findViewById(R.id.modifyNick);
		mModifyHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the nickname as currently displayed, which is either the server nick or
				// the fallback label set in sendGetUser.
				startActivity(ModifyNickNameActivity.class, "name", mName
						.getText().toString().trim());
			}
		});

		mAccountVerifiy = (RelativeLayout) findViewById(R.id.accountVerifiy);
		mAccountVerifiy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(MyAccountVerifiyActivity.class);
			}
		});

		mPhone = (TextView) findViewById(R.id.phone);
		mPhoneValue = (TextView) findViewById(R.id.phoneValue);

		mModifyPw = (Button) findViewById(R.id.modifyPw);
		mModifyPw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goActivityForResult(MyPWModifyActivity.class);
			}
		});

		mAddress = (Button) findViewById(R.id.addressManager);
		mAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goActivity(AddAddressActvity.class);
			}
		});

		mChangePhone = (TextView) findViewById(R.id.phoneValueChange);
		mChangePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goActivity(ModifyPhoneActivity.class, "phone", info.getPhone());
			}
		});

		mChangeBox = (TextView) findViewById(R.id.boxValueChange);
		mChangeBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goActivity(ModifyMSBoxActivity.class, "email", info.email);
			}
		});

		mName = (TextView) findViewById(R.id.name);

		mBrithValue = (TextView) findViewById(R.id.birthValue);
		mBrithValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showBrithday();
			}
		});

		mBoxValue = (TextView) findViewById(R.id.boxValue);

		mSexValue = (TextView) findViewById(R.id.sexValue);
		mSexValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSexWindow();
			}
		});

		mListView = (CommonListView) findViewById(R.id.addressList);
		mMyAddressAdapter = new myAddressAdapter(mContext);
		mListView.setAdapter(mMyAddressAdapter);

		mHeadView = (ImageView) findViewById(R.id.head);
		mHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showOwnDialog(R.id.mainLayout);
			}
		});

		// Avatar loading falls back to the app icon when the URI is empty or the load fails.
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for the cached
		// head image.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.icon)
				.showImageOnFail(R.mipmap.icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Fetches the profile and fills both the labels and the info field. It is called from
	 * onResume, so returning from any editing screen shows fresh server data.
	 */
	private void sendGetUser() {
		commonHandler h = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				try {
					// Started before any field is parsed, so the address list still reloads even
					// if a later getString throws and the catch skips the rest of the profile.
					sendGetAddressRequest();
					JSONObject ret = value.getJSONObject("data");
					info.name = ret.getString("name");
					info.nick = ret.getString("nick");
					info.phone = ret.getString("phone");
					info.face = ret.getString("face");
					info.sex = ret.getString("sex");
					info.email = ret.getString("email");
					info.birthday = ret.getString("birthday");
					info.id_verify_state = ret.getString("id_verify_state");

					// The "null" comparison exists because org.json getString turns a JSON null
					// into the literal text "null". Such values fall back to placeholder text
					// instead of being shown.
					if (info.nick != null && !info.nick.equals("null"))
						mName.setText(info.nick);
					else
						mName.setText("Family+用户");

					// State codes map as "1" in progress, "2" passed, and any other value
					// unverified.
					if (info.id_verify_state.equals("1")) {
						mVerifyState.setText("认证中");
					} else if (info.id_verify_state.equals("2")) {
						mVerifyState.setText("认证通过");
					} else {
						mVerifyState.setText("未认证");
					}

					mPhone.setText(info.phone);
					mPhoneValue.setText(info.phone);
					if (info.birthday != null && !info.birthday.equals("null")) {
						mBrithValue.setText(info.birthday);
					} else
						mBrithValue.setText("暂未设置");
					if (info.email != null && !info.email.equals("null"))
						mBoxValue.setText(info.email);
					else
						mBoxValue.setText("暂未设置");

					if (info.face != null && !info.face.equals("null")) {
						// The server returns a relative path, which is prefixed with the image
						// host. Without a face value, the view keeps whatever it already shows.
						ImageLoader.getInstance().displayImage(
								Constants.HTTPSERVER_IMG + info.face, mHeadView, options);
					}

					// Uses the same codes that showSexWindow sends: "1" male, "2" female, anything
					// else is shown as not set.
					if (info.sex != null && info.sex.equals("1"))
						mSexValue.setText("男");
					else if (info.sex != null && info.sex.equals("2"))
						mSexValue.setText("女");
					else
						mSexValue.setText("暂未设置");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(JSONObject value) {
			}
		});

		// The empty-string default means a missing stored id is sent as an empty id, not as null.
		String id = (String) SharedPreferencesUtils.getParam(this, "id", "");
		GetUserRequest rq = new GetUserRequest(this, h, id);
		rq.doget();

		setProgressDialog(getString(R.string.loading));
		showOrDismiss(true);
	}

	/**
	 * Replaces the address list with the server's current one. Set-default and delete both call
	 * this on success so the rows reflect the change.
	 */
	private void sendGetAddressRequest() {
		commonHandler h = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				try {
					mData.clear();
					// An empty string under "info" means the user has no addresses. The list stays
					// cleared and the adapter is still notified, so old rows disappear.
					if (!value.getString("info").equals("")) {
						JSONArray jsonArray = value.getJSONArray("info");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject ret = jsonArray.getJSONObject(i);
							// This local shadows the info field, so parsing addresses never
							// touches the user's MemberInfo.
							AddresInfo info = new AddresInfo();
							info.address_id = ret.getString("address_id");
							info.consignee = ret.getString("consignee");
							info.province = ret.getString("province");
							info.city = ret.getString("city");
							info.district = ret.getString("district");
							info.address = ret.getString("address");
							info.mobile = ret.getString("mobile");
							info.default_id = ret.getString("default_id");
							info.province_name = ret.getString("province_name");
							info.city_name = ret.getString("city_name");
							info.district_name = ret
									.getString("district_name");
							mData.add(info);
						}
					}
					// Called after the clear whether or not rows were added, so the list view
					// always matches mData.
					mMyAddressAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(JSONObject value) {
			}
		}, true);

		BjGetAddressRequest rq1 = new BjGetAddressRequest(mContext, h,
				(String) SharedPreferencesUtils.getParam(mContext, "id", ""));
		rq1.dopost();
	}

	/**
	 * Renders mData rows and turns row taps into server calls. Edits made from a row only show up
	 * after the next reload of mData.
	 */
	private class myAddressAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public myAddressAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows reuse their ViewHolder from the tag, so every field and listener below
			// is set again on each bind. Otherwise a reused row would keep the previous address's
			// state.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.address_get_item,
						parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.edit = (RelativeLayout) convertView
						.findViewById(R.id.editLayout);
				holder.delete = (RelativeLayout) convertView
						.findViewById(R.id.deleteLayout);
				holder.select = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				holder.checkBoxText = (TextView) convertView
						.findViewById(R.id.checkBoxText);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mData.get(position).consignee);
			holder.phone.setText(mData.get(position).mobile);
			// Joins province, city and district names with no separator, then a space before the
			// street line.
			holder.address.setText(mData.get(position).province_name
					+ mData.get(position).city_name
					+ mData.get(position).district_name + " "
					+ mData.get(position).address);
			// Cleared first because a recycled row may still be checked from an earlier address.
			holder.select.setChecked(false);
			// A row is the default when its default_id equals its own address_id. For example,
			// default_id "7" with address_id "7" shows the default label with the box ticked,
			// while address_id "8" with the same default_id shows the set-as-default label.
			if (mData.get(position).default_id.equals(mData.get(position).address_id)) {
				holder.checkBoxText.setText("默认地址");
				holder.select.setChecked(true);
			} else {
				holder.checkBoxText.setText("设为默认");
			}

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is final and captured at bind time, so the click acts on the row
					// currently shown in this view.
					sendDeleteAddress(mData.get(position).address_id);
				}
			});

			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goActivity(AddAddressActvity.class, "addressInfo",
							mData.get(position));
				}
			});

			holder.select.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});

			// The default is changed from the click, not from the check-state change. The server
			// result then redraws the boxes through sendSetDefaultAddress's reload.
			holder.select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					sendSetDefaultAddress(mData.get(position).address_id);
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView name;
			public TextView phone;
			public TextView address;
			public RelativeLayout edit, delete;
			public CheckBox select;
			public TextView checkBoxText;
		}
	}

	/**
	 * Handles the avatar upload reply. A message that is not JSON ends the method silently. Code
	 * 100 counts as success, and any other code shows a failure toast.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(message);
		} catch (Exception e) {
			return;
		}

		try {
			// Read before code is checked, so a reply without a "data" key throws here and the
			// outer catch ends the method with no toast.
			String result = jsonObject.getString("data");
			LogDebug.e("jdoe", "result" + result);
			int code = jsonObject.getInt("code");
			if (code != 100) {
				ToastUtil.show("提交失败!");
				return;
			} else {
				if (result != null && !result.equals("null")) {
					// The returned path is stored under "face" in preferences and shown with the
					// image host prefix, the same way sendGetUser shows the avatar.
					SharedPreferencesUtils.setParam(mContext, "face", result);
					ImageLoader.getInstance().displayImage(
							Constants.HTTPSERVER_IMG + result, mHeadView, options);
				}
				ToastUtil.show("提交成功!");
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * Marks an address as default, identified by the stored phone rather than the stored id. It
	 * reloads the address list on success.
	 */
	private void sendSetDefaultAddress(String addressId) {
		commonHandler h = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				sendGetAddressRequest();
			}

			@Override
			public void fail(JSONObject value) {

			}
		});

		BjSetDefaultAddressRequest rq = new BjSetDefaultAddressRequest(
				mContext,
				h,
				(String) SharedPreferencesUtils.getParam(mContext, "phone", ""),
				addressId);
		rq.dopost();
	}

	/**
	 * Deletes an address by its id and reloads the list on success. Failures leave the list as it
	 * was.
	 */
	private void sendDeleteAddress(String addressId){
		commonHandler h = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				sendGetAddressRequest();
			}

			@Override
			public void fail(JSONObject value) {
			}
		}, true);

		BjDeleteAddressRequest rq = new BjDeleteAddressRequest(mContext, h,
				addressId);
		rq.dopost();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendGetUser();
	}

	/**
	 * Sends mImagePath as a multipart file under the field "face", with user_id as an extra
	 * parameter, to the user edit endpoint. The reply comes back through onUploadDone because this
	 * activity is registered as the listener.
	 */
	private void toUploadFile() {
		String fileKey = "face";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		String user_id = (String) SharedPreferencesUtils.getParam(mContext,
				"id", "");
		params.put("user_id", user_id);
		uploadUtil.uploadFile(mImagePath, fileKey,
				Constants.UserEditInterface, params);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a child screen returns 10086 for request 10086, the same code is passed up and this
		// screen closes too, so the result travels further back.
		if (requestCode == 10086 && resultCode == 10086) {
			setResult(10086);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			// Result code 1 carries a new nickname in the "name" extra, which is shown without
			// waiting for a reload.
			if (resultCode == 1) {
				mName.setText(data.getStringExtra("name"));
			}

			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// picked from gallery
				case 0:
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };

					// Queries the media store's DATA column to turn the content URI into a file
					// path, which the upload needs.
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);

					startManagingCursor(actualimagecursor);

					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					actualimagecursor.moveToFirst();

					mImagePath = actualimagecursor
							.getString(actual_image_column_index);
					ContentResolver cr = this.getContentResolver();
					try {
						// The previous preview is recycled before being replaced, so only one
						// decoded gallery bitmap is held at a time.
						if (bmp != null)
							bmp.recycle();
						bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// The full-size decoded image is shown as the preview. The upload only runs
					// when the cursor gave a non-empty path.
					mHeadView.setImageBitmap(bmp);
					if (mImagePath != null && !mImagePath.equals("")) {
						toUploadFile();
					}
					break;
				// taken with the camera
				case 1:
					// The camera image is read from the fixed file image.jpg in external storage
					// root, and that same path is what gets uploaded.
					Bitmap bitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory() + "/image.jpg");
					mImagePath = Environment.getExternalStorageDirectory()
							+ "/image.jpg";
					// Only the preview is scaled, to half width and half height. For example, a
					// 1000 by 800 capture is shown at 500 by 400, while the full file is uploaded.
					Bitmap newBitmap = zoomBitmap(bitmap,
							bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					bitmap.recycle();
					mHeadView.setImageBitmap(newBitmap);
					if (mImagePath != null && !mImagePath.equals("")) {
						toUploadFile();
					}
					break;
				}
			}
		}
	}

	/**
	 * Bottom popup for choosing sex. Each choice posts the code and updates the label at once,
	 * without waiting for the server; the next onResume refresh shows the stored value.
	 */
	private void showSexWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.sex_layout, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Button man = (Button) contentView.findViewById(R.id.manButton);
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				modifySex("1");
				mSexValue.setText("男");
				popupWindow.dismiss();
			}
		});

		Button woman = (Button) contentView.findViewById(R.id.womanButton);
		woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				modifySex("2");
				mSexValue.setText("女");
				popupWindow.dismiss();
			}
		});

		Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside taps and back dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 响应点击事件，设置这个才能响应back事件
		popupWindow.showAtLocation((View) this.findViewById(R.id.mainLayout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Posts a single "sex" field for the stored user id. Success and failure are both ignored, so
	 * the label set by the caller stays as chosen.
	 */
	private void modifySex(String sex) {
		commonHandler h = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
			}

			@Override
			public void fail(JSONObject value) {
			}
		});
		String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
		HashMap<String, String> value = new HashMap<String, String>();
		value.put("sex", sex);
		SetUserRequest rq = new SetUserRequest(mContext, h, id, value);
		rq.dopost();
	}

	/**
	 * Bottom popup with a date picker. birthdayValue tracks the picker, and OK shows it and posts
	 * it.
	 */
	private void showBrithday() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.brithday_layout, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		Button ok = (Button) contentView.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBrithValue.setText(birthdayValue);
				modifyBir(birthdayValue);
				popupWindow.dismiss();
			}
		});

		DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.datePicker);

        Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// OK without turning the picker saves the day it opens on.
		birthdayValue = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						// monthOfYear is zero-based, just like Calendar.set, so no offset is
						// needed. Choosing January gives 0 here and "01" in the formatted month.
						calendar.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat formatDate = new SimpleDateFormat(
								"yyyy-MM-dd");
						birthdayValue = formatDate.format(calendar.getTime());
					}
				});

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 响应点击事件，设置这个才能响应back事件
		popupWindow.showAtLocation((View) this.findViewById(R.id.mainLayout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Posts a single "birthday" field in yyyy-MM-dd form for the stored user id. Responses are
	 * ignored, and the label already shows the value.
	 */
	private void modifyBir(String bir) {
		commonHandler h = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
			}

			@Override
			public void fail(JSONObject value) {
			}
		});
		String id = (String) SharedPreferencesUtils.getParam(mContext,
				"id", "");
		HashMap<String, String> value = new HashMap<String, String>();
		value.put("birthday", bir);
		SetUserRequest rq = new SetUserRequest(mContext, h, id, value);
		rq.dopost();
	}
}
