/*
 * Lists a family member's geofences and lets the user add one, open one, delete several at once
 * and switch which one is enabled. Every onResume reloads in two steps: sendRequset fetches with
 * the member and family ids, then sendDeviceList fetches again with an extra empty argument and
 * replaces the list. Only that second response refreshes the adapter. mWeiLanList is shared by the
 * activity and the Adapter, and each WeiLanInfo carries its row's UI state in visible and isCheck.
 * The title button toggles between showing check boxes and deleting the checked fences.
 */
package com.elvino.family.jin.ZnPackage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.FamilyEntity.WeiLanInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ZnWeiLanDeleteRequest;
import com.elvino.request.ZnWeiLanEditRequest;
import com.elvino.request.ZnWeiLanListRequest;
import com.elvino.view.CommonListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class weiLanActivity extends BaseActivity {

	private boolean isMulChoice = false;// 是否多选
	private Button mAddWeiLan;
	private Context mContext;
	private ImageView mLeftImageView;
	private TextView mTitle;
	private CommonListView mListview;
	private Adapter mAdapter;
	private Button mDelete;
	private MemberInfo mPersonInfo;
	private ArrayList<String> array = new ArrayList<String>();
	private List<String> selectid = new ArrayList<String>();
	private Button mRightButton;
	private ArrayList<WeiLanInfo> mWeiLanList = new ArrayList<WeiLanInfo>();
	private ArrayList<String> mIdList=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.weilan);
		initView();
	}

	private void initView() {
		mContext = this;
		mPersonInfo = (MemberInfo) getIntent().getSerializableExtra(
				"memberInfo");
		mTitle = (TextView) findViewById(R.id.titleText);
		// Members whose type is "3" are titled by their alias and every other member by nickname,
		// followed by the fixed suffix.
		mTitle.setText(("3".equals(mPersonInfo.type) ? mPersonInfo.alias : mPersonInfo.getNick()) + "的围栏管理");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAddWeiLan = (Button) findViewById(R.id.addWeiLan);
		mAddWeiLan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new fence appears after returning here because onResume reloads the list.
				goActivity(SetWeiLanActivity.class, "memberInfo", mPersonInfo);
			}
		});
		mListview = (CommonListView) findViewById(R.id.listView);
		mDelete = (Button) findViewById(R.id.right_title_bar_icon);
		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "管理" enters selection mode, so every row shows its check box.
				if (mDelete.getText().equals("管理")) {
					for (int i = 0; i < mWeiLanList.size(); i++) {
						mWeiLanList.get(i).visible = View.VISIBLE;
					}
					mAdapter.notifyDataSetChanged();
					mDelete.setText("删除");
				} else {
					isMulChoice = false;
					// Builds a JSON array of the checked fence ids; for example, checked ids 4 and
					// 9 give ["4","9"], and with nothing checked it still sends "[]". The isCheck
					// flags are not reset here, so those rows come back checked if selection mode
					// is entered again before a reload.
					mIdList.clear();
					for (int i = 0; i < mWeiLanList.size(); i++) {
						if (mWeiLanList.get(i).isCheck) {
							mIdList.add(mWeiLanList.get(i).getId());
						}
					}
					String id_arr=new Gson().toJson(mIdList);
					deleteWeiLan(id_arr);
					// The check boxes are hidden again. The rows stay in the list until the next
					// reload.
					for (int i = 0; i < mWeiLanList.size(); i++) {
						mWeiLanList.get(i).visible = View.INVISIBLE;
					}
					mAdapter.notifyDataSetChanged();
					mDelete.setText("管理");
				}
			}
		});
		mAdapter = new Adapter(mContext);
		mListview.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return, including from the add and detail screens, so
		// additions and deletions made there show up.
		sendRequset(mPersonInfo.getId(), mPersonInfo.getFamilyId());
	}

	private void sendRequset(String memberId, String familyId) {
		commonHandler mHandler = new commonHandler(new commonMethod() {

			@Override
			public void success(JSONObject value) {
				try {
					// If "data" is missing, the exception skips both the clear and the second
					// fetch, leaving the old rows. If a field inside an item is missing, the loop
					// stops with only the earlier items kept, and the adapter is not refreshed.
					JSONArray jsonArray = value.getJSONArray("data");
					mWeiLanList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject weiLanItem = jsonArray.getJSONObject(i);
						WeiLanInfo ret = new WeiLanInfo();
						ret.id = weiLanItem.getString("id");
						ret.user_id = weiLanItem.getString("user_id");
						ret.device_id = weiLanItem.getString("device_id");
						ret.family_id = weiLanItem.getString("family_id");
						ret.name = weiLanItem.getString("name");
						ret.x = weiLanItem.getString("x");
						ret.y = weiLanItem.getString("y");
						ret.radius = weiLanItem.getString("radius");
						ret.condition = weiLanItem.getString("condition");
						ret.add_time = weiLanItem.getString("add_time");
						mWeiLanList.add(ret);
					}
					// The second fetch starts only after the first reply arrives, and fail starts
					// it too, so it runs whatever the first request returns.
					sendDeviceList();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void fail(JSONObject value) {
				sendDeviceList();
			}
		});
		ZnWeiLanListRequest rq = new ZnWeiLanListRequest(mContext, mHandler,
				memberId, familyId);
		rq.doget();
	}

	private void sendDeviceList() {
		commonHandler mHandler = new commonHandler(new commonMethod() {

			@Override
			public void success(JSONObject value) {
				try {
					JSONArray jsonArray = value.getJSONArray("data");
					// This reply replaces whatever the first fetch put in the list, and it is the
					// only place that refreshes the adapter after loading.
					mWeiLanList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject weiLanItem = jsonArray.getJSONObject(i);
						WeiLanInfo ret = new WeiLanInfo();
						ret.id = weiLanItem.getString("id");
						ret.user_id = weiLanItem.getString("user_id");
						ret.device_id = weiLanItem.getString("device_id");
						ret.family_id = weiLanItem.getString("family_id");
						ret.name = weiLanItem.getString("name");
						ret.x = weiLanItem.getString("x");
						ret.y = weiLanItem.getString("y");
						ret.radius = weiLanItem.getString("radius");
						ret.condition = weiLanItem.getString("condition");
						ret.add_time = weiLanItem.getString("add_time");
						mWeiLanList.add(ret);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void fail(JSONObject value) {

			}
		});
		ZnWeiLanListRequest rq = new ZnWeiLanListRequest(mContext, mHandler,
				mPersonInfo.getId(), mPersonInfo.getFamilyId(), "");
		rq.doget();
	}

	private void deleteWeiLan(String id_arr) {
		commonHandler mHandler = new commonHandler(new commonMethod() {

			@Override
			public void success(JSONObject value) {

			}

			@Override
			public void fail(JSONObject value) {

			}
		});
		ZnWeiLanDeleteRequest rq = new ZnWeiLanDeleteRequest(mContext,
				mHandler, id_arr);
		rq.doget();
	}

	private void sendWeiLanEdit(WeiLanInfo ret) {
		// The reply is ignored, so if the edit fails the switches keep their local state until the
		// next reload.
		commonHandler mHandler = new commonHandler(new commonMethod() {

			@Override
			public void success(JSONObject value) {
			}

			@Override
			public void fail(JSONObject value) {

			}
		});
		// x and y are parsed to doubles here, so a non-numeric coordinate throws
		// NumberFormatException inside the switch's click handler; radius and condition are sent
		// as strings.
		ZnWeiLanEditRequest rq = new ZnWeiLanEditRequest(mContext, mHandler,
				ret.user_id, ret.id, ret.name, Double.valueOf(ret.x),
				Double.valueOf(ret.y), ret.radius, ret.condition);
		rq.dopost();
	}

	/**
	 * Rows read mWeiLanList directly and use the position as item id, so any change to the list
	 * must be followed by notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private HashMap<Integer, View> mView;
		public HashMap<Integer, Boolean> ischeck;
		public HashMap<Integer, Integer> visiblecheck;

		public Adapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mWeiLanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mWeiLanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolder ret = null;
			// Rows are inflated once and then recycled; the holder stored as the tag saves the
			// findViewById lookups on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.weilan_item, null);
				ret = new viewHolder();
				ret.name = (TextView) convertView.findViewById(R.id.weilanName);
				ret.check = (CheckBox) convertView.findViewById(R.id.check);
				ret.switchButton = (ToggleButton) convertView
						.findViewById(R.id.wlSwitch);
				ret.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.itemLayout);
				convertView.setTag(ret);
			} else {
				ret = (viewHolder) convertView.getTag();
			}
			ret.name.setText(mWeiLanList.get(position).name);
			ret.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goActivity(ShowWeiLanActivity.class, "weiLanInfo",
							mWeiLanList.get(position));
				}
			});
			// A row hides its check box until selection mode makes it visible.
			if (mWeiLanList.get(position).visible == View.INVISIBLE) {
				ret.check.setVisibility(View.INVISIBLE);
			} else {
				ret.check.setVisibility(View.VISIBLE);
			}
			// The new listener must be set before setChecked below. Otherwise setChecked on a
			// recycled row would fire the old listener and write the check state into the previous
			// position's fence.
			ret.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							mWeiLanList.get(position).isCheck = isChecked;
						}
					});
			ret.check.setChecked(mWeiLanList.get(position).isCheck);
			// Condition "2" means disabled and any other value means enabled; for example, "1"
			// shows the switch on.
			if (mWeiLanList.get(position).condition.equals("2")) {
				ret.switchButton.setChecked(false);
			} else {
				ret.switchButton.setChecked(true);
			}
			ret.switchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// current is read before the loop resets every fence. With A at "1" and B at
					// "2", tapping B leaves only B at "1", while tapping an enabled A leaves every
					// fence at "2". Only the tapped fence is sent to the server; the others change
					// just locally.
					String current = mWeiLanList.get(position).condition;
					// 全都默认为false表示不启用
					for (WeiLanInfo item : mWeiLanList) {
						item.condition = "2";
					}
					// 不启用变成启用//启用变成不启用
					if (current.equals("2")) {
						mWeiLanList.get(position).condition = "1";
					} else {
						mWeiLanList.get(position).condition = "2";
					}
					mAdapter.notifyDataSetChanged();
					sendWeiLanEdit(mWeiLanList.get(position));
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches a row's four child views so getView can refill a recycled row without looking them up
	 * again.
	 */
	class viewHolder {
		TextView name;
		CheckBox check;
		ToggleButton switchButton;
		RelativeLayout itemLayout;
	}

}
