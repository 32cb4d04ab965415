/*
 * Second step of adding a device: shows the name, phone and IMEI passed in by the first step,
 * loads the SIM package list from the server and lets the user pick one package, an alias, up to
 * four family numbers and an icon image. The package list lives in mSimLists, which the request
 * callback fills, deviceAdapter renders and toUploadFile reads through each entry's check flag.
 * Picking an image in onActivityResult sets mImagePath and the preview. The done button validates
 * the alias, then toUploadFile sends the image and form fields through UploadUtil; onUploadDone
 * closes the screen with result 10086 only when the reply code is 100.
 */
package com.elvino.family.jin.MyDevice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.DeviceMobileSimListRequest;
import com.elvino.util.Constants;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.UploadUtil;
import com.elvino.view.CommonListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceTwoActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener
{

	private ImageView mLeftImageView;
	private Button mOkButton;
	private Button mChangeHead;
	private TextView mTitle;
	private TextView mDevieName;
	private TextView mPhone;
	private TextView mImei;
	/**
	 * Local path of the chosen icon image; set only in onActivityResult and sent as the upload
	 * file.
	 */
	private String mImagePath;
	private ImageView mDeviceIcon;
	private LinearLayout mLayout1;
	private LinearLayout mLayout2;
	private LinearLayout mLayout3;
	private LinearLayout mLayout4;
	private CommonListView mList;
	private EditText commonName;
	private Button rightBt;
	private LinearLayout taocanLayout;
	private LinearLayout mQinQingLayout;

	private String mNameValue;
	private String mPhoneValue;
	private String mImeiValue;
	private String mCommonNameValue;
	private String mIconUrlValue;
	private String mNeedModeValue;
	private Context mContext;

	private TextView name1;
	private EditText phone1;
	private String phone1Value;

	private TextView name2;
	private EditText phone2;
	private String phone2Value;

	private TextView name3;
	private EditText phone3;
	private String phone3Value;

	private TextView name4;
	private EditText phone4;
	private String phone4Value;

	/**
	 * Shared by the list request callback, deviceAdapter and toUploadFile; entries are only
	 * appended, never removed.
	 */
	private ArrayList<simList> mSimLists = new ArrayList<>();

	private deviceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_device_two);
		initView();
	}

	/**
	 * Kept so the previous gallery preview can be recycled before the next one is decoded.
	 */
	private Bitmap bmp = null;

	private void initView()
	{

		mContext = this;
		mNameValue = getIntent().getStringExtra("name");
		mPhoneValue = getIntent().getStringExtra("phone");
		mIconUrlValue = getIntent().getStringExtra("icon");
		mNeedModeValue = getIntent().getStringExtra("need_combo");
		setProgressDialog(getString(R.string.upload));
		// 赋值
		mImeiValue = getIntent().getStringExtra("imei");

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

		taocanLayout = (LinearLayout) findViewById(R.id.taocanLayout);
		mQinQingLayout = (LinearLayout) findViewById(R.id.yaoQingLayout);
		// The need_combo extra must be present because equals is called on it; "1" hides the
		// package and family-number sections, any other value shows them.
		if (mNeedModeValue.equals("1"))
		{
			taocanLayout.setVisibility(View.GONE);
			mQinQingLayout.setVisibility(View.GONE);
		}
		else
		{
			taocanLayout.setVisibility(View.VISIBLE);
			mQinQingLayout.setVisibility(View.VISIBLE);
		}

		mLayout1 = (LinearLayout) findViewById(R.id.item1);
		mLayout2 = (LinearLayout) findViewById(R.id.item2);
		mLayout3 = (LinearLayout) findViewById(R.id.item3);
		mLayout4 = (LinearLayout) findViewById(R.id.item4);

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
		// The fourth number is fixed and disabled, so its text is always sent as the fourth entry
		// of the number list.
		phone4.setText("400000000");
		phone4.setEnabled(false);

		mOkButton = (Button) findViewById(R.id.right_title_bar_icon);

		mOkButton.setText("完成");
		mOkButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// commonName is assigned further down in initView; this is safe because the click
				// can only happen after initView returns.
				mCommonNameValue = commonName.getText().toString().trim();
				if (!mCommonNameValue.equals(""))
				{
					toUploadFile();
				}
				else
				{
					ToastUtil.show("请输入备注!");
				}
			}
		});

		commonName = (EditText) findViewById(R.id.commonName);
		mDevieName = (TextView) findViewById(R.id.devieName);
		mDevieName.setText("设备名称:" + mNameValue);
		mPhone = (TextView) findViewById(R.id.phone);
		mPhone.setText(getString(R.string.phone, mPhoneValue));
		mImei = (TextView) findViewById(R.id.imei);
		mImei.setText(getString(R.string.imei, mImeiValue));

		// The callback uses mAdapter, which is created further down in initView, so it relies on
		// the response arriving after initView has finished.
		commonHandler handler = new commonHandler(new commonMethod()
		{

			@Override
			public void success(JSONObject value)
			{
				try
				{
					// Each entry needs id, combo_name, combo_description and limit. A missing key
					// ends the loop and keeps the entries added so far.
					JSONArray ret = value.getJSONArray("data");
					// Each entry needs id, combo_name, combo_description and limit. A missing key
					// ends the loop and keeps the entries added so far.
					for (int i = 0; i < ret.length(); i++)
					{
						JSONObject obj = ret.getJSONObject(i);
						simList simContent = new simList();
						simContent.id = obj.getString("id");
						simContent.combo_name = obj.getString("combo_name");
						simContent.combo_description = obj
								.getString("combo_description");
						simContent.limit = obj.getString("limit");
						mSimLists.add(simContent);
					}
					mAdapter.notifyDataSetChanged();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// Refreshes here too so that entries parsed before the failing one still
					// appear.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(JSONObject value)
			{

			}

		});
		DeviceMobileSimListRequest rq = new DeviceMobileSimListRequest(mContext,
				handler);
		rq.doget();

		mList = (CommonListView) findViewById(R.id.mySimContent);
		mAdapter = new deviceAdapter(mContext);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
			}
		});
		// The visible selection comes from each entry's check flag set in deviceAdapter, not from
		// the list's own checked state.
		mList.setChoiceMode(CommonListView.CHOICE_MODE_SINGLE);

		mChangeHead = (Button) findViewById(R.id.changeHead);
		mChangeHead.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showOwnDialog(R.id.add_device_two_main);

			}
		});

		mDeviceIcon = (ImageView) findViewById(R.id.deviceIcon);
		// A null or empty icon path leaves the layout's default image; otherwise the relative path
		// is appended to HTTPSERVER_IMG and loaded with the inherited options.
		if (mIconUrlValue != null && !mIconUrlValue.equals(""))
		{
			ImageLoader.getInstance().displayImage(
					Constants.HTTPSERVER_IMG + mIconUrlValue, mDeviceIcon,
					options);
		}

	}

	/**
	 * Collects the four numbers, converts them to a JSON array and, only when a package is
	 * checked, starts the multipart upload; without a package it shows a prompt and sends nothing.
	 */
	private void toUploadFile()
	{
		phone1Value = phone1.getText().toString().trim();
		phone2Value = phone2.getText().toString().trim();
		phone3Value = phone3.getText().toString().trim();
		phone4Value = phone4.getText().toString().trim();

		// The list is reused between submissions, so it is cleared first; all four entries are
		// always added, empty ones included. Example: only the first field holding 123 gives
		// ["123","","",fourth], where fourth is the fixed text of the disabled field.
		mPhoneList.clear();
		mPhoneList.add(phone1Value);
		mPhoneList.add(phone2Value);
		mPhoneList.add(phone3Value);
		mPhoneList.add(phone4Value);

		Gson gson = new Gson();
		String numbersJson = gson.toJson(mPhoneList);

		boolean selectSim = false;
		int selectSimPosition = 0;
		// The last checked entry wins; the adapter's click handler keeps at most one entry
		// checked, so normally this is the only one.
		for (int i = 0; i < mSimLists.size(); i++)
		{
			if (mSimLists.get(i).check)
			{
				selectSim = true;
				selectSimPosition = i;
			}
		}
		if (selectSim)
		{
			showOrDismiss(true);
			String requestURL = Constants.DEVICE_ADD_MOBILE_SIM_BIND;
			String fileKey = "image";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this);
			// User id stored in shared preferences under "id", or the empty string when none is
			// stored.
			String user_id = (String) SharedPreferencesUtils.getParam(
					mContext, "id", "");
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("imei", mImeiValue);
			params.put("combo_id", mSimLists.get(selectSimPosition).id);
			params.put("alias", mCommonNameValue);
			params.put("mobile_arr", numbersJson);
			// If no image was picked, mImagePath is still null when it is passed here.
			uploadUtil.uploadFile(mImagePath, fileKey, requestURL, params);

		}
		else
		{
			ToastUtil.show("请选择设备套餐!");
		}
	}

	/**
	 * Renders mSimLists as rows with name, description and a checkbox, reusing row views through
	 * ViewHolder tags.
	 */
	private class deviceAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		public deviceAdapter(Context context)
		{
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return mSimLists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mSimLists.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.sim_item_layout,
						parent, false);
				holder = new ViewHolder();
				holder.type = (TextView) convertView
						.findViewById(R.id.contentType);
				holder.content = (TextView) convertView
						.findViewById(R.id.contentText);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.type.setText(mSimLists.get(position).combo_name);
			holder.content.setText(mSimLists.get(position).combo_description);
			// The toggle is overridden right away by setChecked, so the shown state always comes
			// from the entry's check flag.
			holder.checkBox.toggle();
			holder.checkBox.setTag(position);
			holder.checkBox.setChecked(mSimLists.get(position).check);
			// A new listener is set on every bind because a recycled row can show a different
			// position; the listener captures that final position.
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Flips the clicked entry and clears all others, so at most one entry is
					// checked. Example: entry 0 checked, tapping entry 2 leaves only 2 checked;
					// tapping 2 again leaves none checked.
					boolean newChecked = true;
					if (!mSimLists.get(position).check)
					{
						newChecked = true;
					}
					else
					{
						newChecked = false;
					}
					for (int i = 0; i < mSimLists.size(); i++)
					{
						mSimLists.get(i).check = false;
					}
					mSimLists.get(position).check = newChecked;
					// Redraws every row so the other checkboxes show their cleared flags.
					mAdapter.notifyDataSetChanged();
				}
			});

			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked)
						{
						}
					});

			return convertView;
		}

		public class ViewHolder
		{
			public TextView type;
			public TextView content;
			public CheckBox checkBox;
		}

	}

	/**
	 * One SIM package row: id is sent as combo_id on upload, the name and description are
	 * displayed, and check marks the user's selection.
	 */
	class simList
	{
		public String id;
		public String combo_name;
		public String combo_description;
		public String limit;
		public boolean check;
	}

	/**
	 * Treats what == 1 as a network error; any other message must carry a JSON text in obj whose
	 * code above zero counts as success, while other codes show the data field as the error.
	 */
	class DeviceEditHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			}
			else
			{
				try
				{
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj
							.toString());
					int code = jsonObject.getInt("code");
					if (code > 0)
					{

					}
					else
					{
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				}
				catch (JSONException e)
				{
					showOrDismiss(false);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same message handling, but a positive code shows a success toast and closes the screen.
	 */
	class DeviceAddHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			}
			else
			{
				try
				{
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj
							.toString());
					int code = jsonObject.getInt("code");
					if (code > 0)
					{
						ToastUtil.show("添加成功!");
						finish();
					}
					else
					{
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				}
				catch (JSONException e)
				{
					showOrDismiss(false);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * responseCode is not read; only the JSON body decides. Code 100 sets result 10086 so
	 * AddDeviceActivity also closes; any other code shows the failure toast.
	 */
	@Override
	public void onUploadDone(int responseCode, String message)
	{
		JSONObject jsonObject;
		try
		{
			showOrDismiss(false);
			jsonObject = new JSONObject(message);
			try
			{
				// A missing data or code key throws into the inner catch, so neither toast
				// appears; a body that is not JSON ends in the outer catch and simply returns.
				String result = jsonObject.getString("data");
				LogDebug.e("upload", "result" + result);
				int code = jsonObject.getInt("code");
				LogDebug.e("upload", "code" + String.valueOf(code));
				if (code == 100)
				{
					ToastUtil.show("提交成功!");
					setResult(10086);
					finish();
				}
				else
				{
					ToastUtil.show("提交失败!");
				}
			}
			catch (Exception e)
			{

			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	@Override
	public void onUploadProcess(int uploadSize)
	{
	}

	@Override
	public void initUpload(int fileSize)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// Request code 0: the content Uri is resolved to a file path through the MediaStore
			// DATA column for the upload, while the preview is decoded straight from the content
			// stream.
			case 0:
				Uri uri = data.getData();
				String[] proj =
				{ MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				startManagingCursor(actualimagecursor);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				mImagePath = img_path;
				ContentResolver cr = this.getContentResolver();
				try
				{
					// The old preview bitmap is recycled before being replaced so its pixel memory
					// is freed.
					if (null != bmp)
					{
						bmp.recycle();
					}
					bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				mDeviceIcon.setImageBitmap(bmp);
				if (mImagePath != null && !mImagePath.equals(""))
				{
				}
				break;

			// Request code 1: the image is read from image.jpg in the external storage root, which
			// also becomes the upload path.
			case 1:
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");
				mImagePath = Environment.getExternalStorageDirectory()
						+ "/image.jpg";
				// The preview is scaled to half size with the inherited zoomBitmap, e.g. 2000x1500
				// becomes 1000x750; the full-size bitmap is recycled afterwards, while the
				// original file is still what gets uploaded.
				Bitmap newBitmap = zoomBitmap(bitmap, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
				bitmap.recycle();
				mDeviceIcon.setImageBitmap(newBitmap);
				if (mImagePath != null && !mImagePath.equals(""))
				{
				}
				break;
			}
		}
	}

	/**
	 * Numbers rebuilt from the four fields on each submission in toUploadFile.
	 */
	private ArrayList<String> mPhoneList = new ArrayList<String>();
}
