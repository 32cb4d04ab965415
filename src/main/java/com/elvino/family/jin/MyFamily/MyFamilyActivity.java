/*
 * Lists the families the signed-in user owns and those they have joined, each in its own
 * CommonListView. sendRequest fires two FamilyPageRequests for the stored user id, one with
 * "owner" and one with "member". Each reply goes to its own handler, which rebuilds the matching
 * ArrayList and notifies the adapter that shares that list. Both lists reload on every onResume
 * and on swipe-to-refresh. Tapping an entry opens FamilyNameActivity with that FamilyCreate, and
 * the two buttons open the create and join screens.
 */
package com.elvino.family.jin.MyFamily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyPageRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.CommonListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFamilyActivity extends BaseActivity {
	private TextView mTitle;
	private ImageView mLeftImageView;
	private Button mCreateFamily;
	private Button mJoinInFamily;
	private CommonListView mMyFamilyListView;
	private CommonListView mMyFamilyJoinListView;
	private myFamilyAdapter mMyFamilyAdapter;
	private myFamilyAdapter mMyFamilyJoinAdapter;
	private Context mContext;
	/**
	 * Each list is handed by reference to its adapter, so the handlers must change these same
	 * instances, never reassign them, for the adapters to see the new entries.
	 */
	private ArrayList<FamilyCreate> mMyFamilyData = new ArrayList<FamilyCreate>();
	private ArrayList<FamilyCreate> mMyFamilyJoinData = new ArrayList<FamilyCreate>();
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.my_family_layout);
		initView();
	}

	private void initView() {
		mContext = this;
		// 公共标题栏
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("我的家庭");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFamilyActivity.this.finish();
			}
		});

		mCreateFamily = (Button) findViewById(R.id.createButton);
		mCreateFamily.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MyFamilyCreateActivity.class);
			}
		});

		mJoinInFamily = (Button) findViewById(R.id.jonInButton);
		mJoinInFamily.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(JoinInFamilyActity.class);
			}
		});
		
		setProgressDialog(getString(R.string.loading));
		mMyFamilyListView = (CommonListView) findViewById(R.id.myFamilyList);
		// Both lists use the same adapter class, each over its own data list.
		mMyFamilyAdapter = new myFamilyAdapter(mContext, mMyFamilyData);
		mMyFamilyListView.setAdapter(mMyFamilyAdapter);
		mMyFamilyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The clicked entry is passed under the "family" extra.
						goActivity(FamilyNameActivity.class, "family",mMyFamilyData.get(position));
					}
		});
		mMyFamilyJoinListView = (CommonListView) findViewById(R.id.myFamilyJoinList);
		mMyFamilyJoinAdapter = new myFamilyAdapter(mContext, mMyFamilyJoinData);
		mMyFamilyJoinListView.setAdapter(mMyFamilyJoinAdapter);
		mMyFamilyJoinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the join list, which matches the rows because
				// the adapter reads that same list.
				goActivity(FamilyNameActivity.class, "family",mMyFamilyJoinData.get(position));
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Reuses the full two-request reload. The spinner is stopped by whichever
						// handler replies first.
						sendRequest();

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this covers the first load as well and initView sends
		// no request itself.
		sendRequest();
	}
	
	private void sendRequest(){
		// A single showOrDismiss(true) covers both requests, and each handler calls
		// showOrDismiss(false) on its own reply.
		showOrDismiss(true);
		String user_id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
		FamilyPageHandler handler = new FamilyPageHandler();
		FamilyPageRequest rq = new FamilyPageRequest(mContext,handler,user_id,"owner");
		rq.doget();
		FamilyPageJoinHandler handlerJoin = new FamilyPageJoinHandler();
		// Both requests are in flight together and may reply in either order; each handler touches
		// only its own list and adapter.
		FamilyPageRequest rqJoin = new FamilyPageRequest(mContext,handlerJoin,user_id,"member");
		rqJoin.doget();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 reloads only the owned list, and without calling showOrDismiss(true)
		// first.
		if (resultCode == 3) {
			String user_id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
			FamilyPageHandler handler = new FamilyPageHandler();
			FamilyPageRequest rq = new FamilyPageRequest(mContext,handler,user_id,"owner");
			rq.doget();
		}
	}

	/**
	 * Renders only the familyTitle of each FamilyCreate, reading from the list object shared with
	 * the activity.
	 */
	private class myFamilyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<FamilyCreate> Data;
		
		
		public myFamilyAdapter(Context context, ArrayList<FamilyCreate> value) {
			Data = value;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return Data.size();
		}

		@Override
		public Object getItem(int i) {
			return Data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row ids are positions, so they change whenever a list is rebuilt.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when none is supplied, and its TextView
			// is cached in a ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_family_layout_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.familyName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(Data.get(position).familyTitle);
			return convertView;
		}

		public class ViewHolder {
			public TextView name;
		}

	}
	
	class FamilyPageJoinHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops the swipe spinner on any reply, including a failed request.
			swipeRefreshLayout.setRefreshing(false);
			if(msg.what == 1){
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			}else{
				try {
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					// The join list is cleared only on a positive code, so an error reply leaves
					// the previous entries on screen.
					if (code > 0) {
						mMyFamilyJoinData.clear();
						JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
						for(int i=0;i<jsonPersonObject.length();i++){
							// Each entry needs id, title, description, photo_url, address,
							// home_address and tel. A missing key throws into the catch and leaves
							// the entries added so far in the list.
							JSONObject ret = jsonPersonObject.getJSONObject(i);
							FamilyCreate value = new FamilyCreate();
							value.familyId=ret.getString("id");
							value.familyTitle=ret.getString("title");
							value.description = ret.getString("description");
							value.photo_url=ret.getString("photo_url");
							value.address = ret.getString("address");
							value.home_address=ret.getString("home_address");
							value.phone=ret.getString("tel");
							// Joined families are flagged isCreate = false; the owner handler does
							// not set this field.
							value.isCreate = false;
							mMyFamilyJoinData.add(value);
						}
						mMyFamilyJoinAdapter.notifyDataSetChanged();
					}else {
						// The error text in "data" is read but not shown to the user.
						jsonObject.getString("data");
					}
				} catch (JSONException e) {
					showOrDismiss(false);
					e.printStackTrace();
				}
			}
		}
	}
	
	class FamilyPageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			swipeRefreshLayout.setRefreshing(false);
			if(msg.what == 1){
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			}else{
				try {
					// The owned list is emptied before the code is checked. For example, a reply
					// with code 0 leaves it empty after the final notify, and a parse failure
					// partway leaves it partly filled.
					mMyFamilyData.clear();
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					if (code > 0) {
						JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
						for(int i=0;i<jsonPersonObject.length();i++){
							JSONObject ret = jsonPersonObject.getJSONObject(i);
							FamilyCreate value = new FamilyCreate();
							value.familyId=ret.getString("id");
							value.familyTitle=ret.getString("title");
							value.description = ret.getString("description");
							value.photo_url=ret.getString("photo_url");
							value.address = ret.getString("address");
							value.home_address=ret.getString("home_address");
							// The server's "tel" key fills the phone field.
							value.phone=ret.getString("tel");
							mMyFamilyData.add(value);
						}
						mMyFamilyAdapter.notifyDataSetChanged();
					}else {
						jsonObject.getString("data");
					}
				} catch (JSONException e) {
					showOrDismiss(false);
					e.printStackTrace();
				}
				// The list may have been cleared above without a reply to fill it.
				mMyFamilyAdapter.notifyDataSetChanged();
			}
		}
	}

}
