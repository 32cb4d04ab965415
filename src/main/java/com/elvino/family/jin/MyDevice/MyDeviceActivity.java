/*
 * Lists the user's devices and opens a device's detail screen when its row is tapped. initView
 * builds the title bar, the add button and the list with its adapter. onResume then requests the
 * devices for the id stored in shared preferences, so the list is reloaded each time the screen
 * comes to the front. DeviceListHandler parses the reply into Data, the list the adapter reads,
 * and calls notifyDataSetChanged. A tapped row's DeviceList goes to DeviceDetailActivity as the
 * "device" extra.
 */
package com.elvino.family.jin.MyDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.DeviceList;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.DeviceListRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.CommonListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设备
 * 
 */
public class MyDeviceActivity extends BaseActivity {
	private ImageView mLeftImageView;
	private TextView mTitle;
	/**
	 * Shared by the handler and the adapter; the handler is created on the main thread, so both
	 * touch it on the UI thread.
	 */
	private ArrayList<DeviceList> Data = new ArrayList<DeviceList>();
	private CommonListView mListView;
	private deviceAdapter mAdapter;
	private Context mContext;
	private Button mAddDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_device);
		initView();

	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		mContext = this;
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("我的设备");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mAddDevice = (Button) findViewById(R.id.addDevice);
		// 点击跳转到添加设备页面
		mAddDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivityForResult(AddDeviceActivity.class);
			}
		});
		setProgressDialog(getString(R.string.loading));
		mListView = (CommonListView) findViewById(R.id.deviceList);
		mAdapter = new deviceAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes Data directly, the same list the adapter draws from.
				goActivity(DeviceDetailActivity.class, "device",
						Data.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The dialog is dismissed in every branch of DeviceListHandler, including parse failure.
		showOrDismiss(true);
		DeviceListHandler handler = new DeviceListHandler();
		// Falls back to an empty id when none is stored.
		String id = (String) SharedPreferencesUtils
				.getParam(mContext, "id", "");
		DeviceListRequest rq = new DeviceListRequest(mContext, handler, id);
		rq.doget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is read from the result; the reload in onResume refreshes the list after
		// AddDeviceActivity closes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 解析设备列表请求的返回结果
	 */
	class DeviceListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断是否有异常
			if (msg.what == 1) {
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					// A positive code replaces the whole list with the devices in "data".
					if (code > 0) {
						Data.clear();
						JSONArray jsonPersonObject = jsonObject
								.getJSONArray("data");
						for (int i = 0; i < jsonPersonObject.length(); i++) {
							JSONObject ret = jsonPersonObject.getJSONObject(i);
							DeviceList value = new DeviceList();
							value.id = ret.getString("id");
							value.title = ret.getString("title");
							// The detail screen shows type_name as the device name, so it mirrors
							// the title.
							value.type_name = value.title;
							value.phone = ret.getString("phone");
							value.imei = ret.getString("imei");
							value.icon = ret.getString("img_url");
							value.alias = ret.getString("alias");
							value.s_icon = ret.getString("s_img_url");
							value.m_icon = ret.getString("m_img_url");
							// 套餐内容
							value.combo_description = ret
									.getString("combo_description");
							value.combo_name = ret.getString("combo_name");
							Data.add(value);

						}
						mAdapter.notifyDataSetChanged();
					} else {
						// For a code of zero or below, "data" holds a message string, which is
						// shown.
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
						// -200 additionally empties the list; other codes keep the devices shown
						// before.
						if (code == -200) {
							Data.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// Data was already cleared, so a failure partway keeps the devices parsed so
					// far; for example, a missing field in the third entry leaves two rows.
					showOrDismiss(false);
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 设备列表适配器
	 */
	private class deviceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public deviceAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// The row position serves as the id, since DeviceList entries are looked up by
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled: a new view is inflated only when none is passed in, and its
			// ViewHolder is kept in the tag for reuse.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.join_device_item,
						parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(Data.get(position).alias);
			holder.phone.setText(Data.get(position).phone);
			return convertView;
		}

		public class ViewHolder {
			public TextView name;
			public TextView phone;
		}
	}
}
