/*
 * Lists the user's devices with check boxes and adds the checked ones to a family. Each onResume
 * reloads the list through DeviceListRequest, and DeviceListHandler rebuilds the shared Data list
 * and refreshes deviceAdapter. The adapter writes check changes back into Data. The title button
 * then walks Data and sends one FamilyDeviceAddRequest per checked device for the family id from
 * the intent, while the join button opens AddDeviceActivity.
 */
package com.elvino.family.jin.MyFamily;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.DeviceList;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.MyDevice.AddDeviceActivity;
import com.elvino.family.jin.R;
import com.elvino.request.DeviceListRequest;
import com.elvino.request.FamilyDeviceAddRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.CommonListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaRuDeviceActivity extends BaseActivity {
	private TextView mTitle;
    private ImageView mLeftImageView;
	private Button mJoin;
	private CommonListView mList;
	private deviceAdapter mAdapter;
	/**
	 * Shared by the handler, which refills it, the adapter, which reads and marks items, and the
	 * done button, which sends the checked items.
	 */
	private ArrayList<DeviceList> Data = new ArrayList<DeviceList>();
	private String mFamilyId;
	private Button mRightButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiaru_device);
		initView();

	}

	private void initView() {
		// The target family for every add request, read from the "familyId" extra.
		mFamilyId =getIntent().getStringExtra("familyId");
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("加入设备");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});

		mJoin =(Button)findViewById(R.id.joinIn);
		mJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When AddDeviceActivity returns, onResume reloads the list, so a newly added
				// device shows up here.
				startActivity(AddDeviceActivity.class);
			}
		});

		mList =(CommonListView)findViewById(R.id.deviceList);
		mAdapter =  new deviceAdapter(this);
		mList.setAdapter(mAdapter);
		
		mRightButton =(Button)findViewById(R.id.right_title_bar_icon);
		mRightButton.setText("完成");
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Records whether anything was checked, so an empty selection gets a prompt
                // instead of no response.
                boolean hasCheck =false;
				// Each checked device gets its own request and handler; with two devices checked
				// two requests go out, and each success shows the toast and calls finish.
				for (DeviceList ret:Data){
					if (ret.isCheck()) {
						hasCheck = true;
						commonHandler mCommonHandler = new commonHandler(
								new commonMethod() {

									@Override
									public void success(JSONObject value) {
										ToastUtil.show("添加成功!");
										finish();
									}

									@Override
									public void fail(JSONObject value) {
										ToastUtil.show("添加失败!");
									}

								});
						FamilyDeviceAddRequest rq = new FamilyDeviceAddRequest(JiaRuDeviceActivity.this, mCommonHandler, mFamilyId, ret.getId());
						rq.doget();
					}
				}
				if (!hasCheck){
					ToastUtil.show("请选择需要加入的设备!");
				}
			}
		});

		setProgressDialog(getString(R.string.loading));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not only in onCreate, picks up devices added in
		// AddDeviceActivity.
		sendRequest();
	}

	private void sendRequest() {
		showOrDismiss(true);
		// User id from shared preferences under "id", empty when none is saved.
		String id = (String) SharedPreferencesUtils.getParam(this, "id", "");
		DeviceListHandler listHandler = new DeviceListHandler();
		DeviceListRequest rq = new DeviceListRequest(this,listHandler,id);
		rq.doget();
	}


	class DeviceListHandler extends Handler {
		// 复写handleMessage()方法，处理请求结果
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 1 marks a failed request; any other value carries a response body in
			// msg.obj.
			if (msg.what == 1) {
				JiaRuDeviceActivity.this.showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					JiaRuDeviceActivity.this.showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					// A positive code means data holds the device array; otherwise data holds a
					// message that is shown.
					if (code > 0) {
						// Clearing before refilling replaces the list instead of appending
						// duplicates on each resume, and it also drops any check marks made
						// earlier.
						JiaRuDeviceActivity.this.Data.clear();
						JSONArray jsonPersonObject = jsonObject
								.getJSONArray("data");
							for (int i = 0; i < jsonPersonObject.length(); i++){
								JSONObject ret = jsonPersonObject
										.getJSONObject(i);

								DeviceList  value  =  new DeviceList();
								value.id =ret.getString("id");
								value.title =ret.getString("title");
								value.phone =ret.getString("phone");
								value.imei =ret.getString("imei");
								// The icon field takes the reply's img_url key; the rows display
								// alias, not title.
								value.icon =ret.getString("img_url");
								value.alias =ret.getString("alias");
								Data.add(value);
							}

						JiaRuDeviceActivity.this.mAdapter.notifyDataSetChanged();
					} else {
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
						JiaRuDeviceActivity.this.mAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					// A missing key or malformed body stops parsing; the dialog is dismissed and
					// the adapter is not notified.
					JiaRuDeviceActivity.this.showOrDismiss(false);
					e.printStackTrace();
				}
			}
		};
	}


	private class deviceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public deviceAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return Data.size();
		}

		@Override
		public Object getItem(int position) {
			return Data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.jiaru_device_item, parent,false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(Data.get(position).alias);
			holder.phone.setText(Data.get(position).phone);


			// The listener is replaced before setChecked, so on a recycled row restoring the box
			// writes the current item's own flag back to it instead of firing the previous item's
			// listener.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							Data.get(position).setIsCheck(isChecked);
				}
			});
			// Restores the stored state, since a recycled box would otherwise show the check of
			// whichever row used it before.
			holder.checkBox.setChecked(Data.get(position).isCheck());
			return convertView;
		}

		public class ViewHolder {
			public CheckBox checkBox;
			public TextView name;
			public TextView phone;
		}
	}

}
