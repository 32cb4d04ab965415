/*
 * Lists family join messages for the signed-in user and lets them agree or refuse each one.
 * initView sends a single message request when the screen is created. Its success callback reads
 * four lists under "data", tags each item with a type from "1" to "4" by the list it came from,
 * appends it to mData and refreshes messageAdapter. Agree and refuse send the item's id with a
 * state string, and the activity closes when that request succeeds.
 */
package com.elvino.family.jin.MySetting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.MessageInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyApproveJoinRequest;
import com.elvino.request.MySettingMessageRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.view.CommonListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotifyActivity extends BaseActivity{
	private  Context mContext; 
	private CommonListView mListView;
	private messageAdapter mAdapter;
	
	private TextView mTitle;
	private ImageView mLeftImageView;
	private Button mRightButton;

	/**
	 * Filled by the request callback in list order: apply_list, require_list, my_apply_list, then
	 * my_require_list.
	 */
	private  ArrayList<MessageInfo> mData = new ArrayList<MessageInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_notify);
		initView();
		
	}

	private void initView() {
		mContext = this;
		// Sets the dialog text; the dialog is shown below, after the request is sent.
		setProgressDialog(getString(R.string.loading));
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("系统通知");
		mLeftImageView = (ImageView)findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		mRightButton = (Button)findViewById(R.id.right_title_bar_icon);
		mRightButton.setText("删除");
		mRightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		commonHandler handler = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				try {
					JSONObject data = value.getJSONObject("data");
					// A list the server sends as JSON null reads back as the string "null" through
					// getString and is skipped; a missing key throws JSONException, which skips
					// the remaining lists and the refresh.
					if(!data.getString("apply_list").equals("null")){
						JSONArray arrayItem = data.getJSONArray("apply_list");
						for(int i = 0;i<arrayItem.length();i++)
						{
							JSONObject obj = arrayItem.getJSONObject(i);
							MessageInfo messageValue = new MessageInfo();
							messageValue.id = obj.getString("id");
							messageValue.user_id = obj.getString("user_id");
							messageValue.creator_id = obj.getString("creator_id");
							messageValue.family_id = obj.getString("family_id");
							messageValue.role = obj.getString("role");
							messageValue.add_time = obj.getString("add_time");
							messageValue.state = obj.getString("state");
							messageValue.nick = obj.getString("nick");
							messageValue.title = obj.getString("title");
							// type records which list the item came from: "1" apply_list, "2"
							// require_list, "3" my_apply_list, "4" my_require_list.
							messageValue.type = "1";
							mData.add(messageValue);
						}
					}
					if(!data.getString("require_list").equals("null")){
						JSONArray arrayItem = data.getJSONArray("require_list");
						for(int i = 0;i<arrayItem.length();i++)
						{
							JSONObject obj = arrayItem.getJSONObject(i);
							MessageInfo messageValue = new MessageInfo();
							messageValue.id = obj.getString("id");
							messageValue.user_id = obj.getString("user_id");
							messageValue.creator_id = obj.getString("creator_id");
							messageValue.family_id = obj.getString("family_id");
							messageValue.role = obj.getString("role");
							messageValue.add_time = obj.getString("add_time");
							messageValue.state = obj.getString("state");
							messageValue.nick = obj.getString("nick");
							messageValue.title = obj.getString("title");
							messageValue.type = "2";
							mData.add(messageValue);
						}
					}
					if(!data.getString("my_apply_list").equals("null")){
						JSONArray arrayItem = data.getJSONArray("my_apply_list");
						for(int i = 0;i<arrayItem.length();i++)
						{
							JSONObject obj = arrayItem.getJSONObject(i);
							MessageInfo messageValue = new MessageInfo();
							messageValue.id = obj.getString("id");
							messageValue.user_id = obj.getString("user_id");
							messageValue.creator_id = obj.getString("creator_id");
							messageValue.family_id = obj.getString("family_id");
							messageValue.role = obj.getString("role");
							messageValue.add_time = obj.getString("add_time");
							messageValue.state = obj.getString("state");
							messageValue.nick = obj.getString("nick");
							messageValue.title = obj.getString("title");
							messageValue.type = "3";
							mData.add(messageValue);
						}
					}
					if(!data.getString("my_require_list").equals("null")){
						JSONArray arrayItem = data.getJSONArray("my_require_list");
						for(int i = 0;i<arrayItem.length();i++)
						{
							JSONObject obj = arrayItem.getJSONObject(i);
							MessageInfo messageValue = new MessageInfo();
							messageValue.id = obj.getString("id");
							messageValue.user_id = obj.getString("user_id");
							messageValue.creator_id = obj.getString("creator_id");
							messageValue.family_id = obj.getString("family_id");
							messageValue.role = obj.getString("role");
							messageValue.add_time = obj.getString("add_time");
							messageValue.state = obj.getString("state");
							messageValue.nick = obj.getString("nick");
							messageValue.title = obj.getString("title");
							messageValue.type = "4";
							mData.add(messageValue);
						}
					}
					// One refresh after all four lists have been read.
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(JSONObject value) {
				
			}
		});
		// The user id comes from shared preferences, with an empty string if none is stored.
		String id = (String) SharedPreferencesUtils.getParam(mContext,
				"id", "");
		MySettingMessageRequest rq = new MySettingMessageRequest(mContext,handler,id);
		rq.doget();
		showOrDismiss(true);
		mListView = (CommonListView)findViewById(R.id.systemList);
		mAdapter = new messageAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	
	private class messageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public messageAdapter(Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.message_item, parent,
						false);

				holder = new ViewHolder();
				holder.time = (TextView) convertView
						.findViewById(R.id.time);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.agree = (Button)convertView.findViewById(R.id.agree);
				holder.refuse = (Button)convertView.findViewById(R.id.refuse);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.time.setText(mData.get(position).add_time);
			// Every row uses the same invitation sentence built from nick and title, whatever its
			// type.
			holder.content.setText(mData.get(position).nick+"邀请你加入到"+mData.get(position).title+"家庭中");
			holder.agree.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Agree sends state "100" and refuse sends "40", each with the id of the row's
					// item.
					sendApprove(mData.get(position).getId(), "100");
					
				}
			});
			holder.refuse.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendApprove(mData.get(position).getId(), "40");
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView time;
			public TextView content;
			public Button agree;
			public Button refuse;
		}
	}

	private void sendApprove(String id,String state){
		commonHandler handler = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				// On success the whole activity finishes rather than removing the handled row from
				// the list.
				finish();
			}
			@Override
			public void fail(JSONObject value) {
			}
		});
		FamilyApproveJoinRequest rq = new FamilyApproveJoinRequest(mContext,handler, id, state);
		rq.doget();
	}
}
