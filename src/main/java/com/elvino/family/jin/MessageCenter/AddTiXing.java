/*
 * Screen for writing a reminder: the user types text, picks a time in a date-time dialog that
 * writes into mTixinngTime, and opens TixingUser to choose recipients. When that screen returns
 * with result code 1, onActivityResult keeps the checked members, their ids going to idList and
 * their rows to mDataIcon, which ImageAdapter shows as a grid of avatars. The Done button checks
 * the text, turns idList into a JSON array and posts TiXingAddRequest with the current user's id
 * and the time text; a success reply closes the screen.
 */
package com.elvino.family.jin.MessageCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.TiXingAddRequest;
import com.elvino.view.DateTimePickDialogUtil;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddTiXing extends BaseActivity{

	private Context mContext;

	private ImageView mLeftImageView;
	private TextView mTitle;
	private Button mRightButton;
	private TextView mTixinngTime;
	private RelativeLayout mWhoLayout;
	private String initDateTime="2014/8/23 17:44";
	private GridView mWhoView;
	private ImageAdapter mAdapter;
	/**
	 * Full member list as returned by TixingUser, checked and unchecked alike.
	 */
	private ArrayList<MemberInfo> mData=new ArrayList<MemberInfo>();
	/**
	 * Ids of checked members only, in the order they appear in mData; sent as the recipient list.
	 */
	private ArrayList<String> idList=new ArrayList<String>();
	private DisplayImageOptions options;
	private EditText mContent;
	/**
	 * Checked members shown as avatars; ImageAdapter reads this list directly.
	 */
	private ArrayList<MemberInfo> mDataIcon=new ArrayList<MemberInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_tixing);
		initView();
	}

	private void initView() {
		mContext=this;
		setProgressDialog(getString(R.string.loading));
		mTitle = (TextView)findViewById(R.id.titleText);
		mTitle.setText("添加提醒");
		mLeftImageView = (ImageView)findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);

		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mRightButton = (Button)findViewById(R.id.right_title_bar_icon);
		mRightButton.setText("完成");
		mRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success the screen closes; the fail callback does nothing, so the screen
				// stays open with its input.
				commonHandler h = new commonHandler(new commonMethod() {

					@Override
					public void success(JSONObject value) {
						finish();
					}

					@Override
					public void fail(JSONObject value) {

					}
				});

				String faimly_users_id = (String) SharedPreferencesUtils
						.getParam(mContext, "id", "");
				String content=mContent.getText().toString().trim();
				// Trimmed first, so text made only of spaces is rejected and no request is made;
				// the time and the recipient list are not checked.
				if(content.equals("")){
					ToastUtil.show("请输入提醒内容!!!");
					return;
				}
				Gson gson = new Gson();
				// An empty selection gives "[]"; selected ids "3" and "7" give ["3","7"].
				String send_faimly_users_ids = gson.toJson(idList);
				// The time is sent as whatever text mTixinngTime shows at this moment, taken from
				// the date-time dialog if one was used.
				TiXingAddRequest rq= new TiXingAddRequest(mContext, h, faimly_users_id, send_faimly_users_ids, content,mTixinngTime.getText().toString());

				// showOrDismiss(true) is called only after the request has been started, and only
				// when the text check passed.
				rq.dopost();
				showOrDismiss(true);

			}
		});
		mTixinngTime=(TextView) findViewById(R.id.tixingTime);
		mTixinngTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog writes the chosen date and time back into mTixinngTime, which is
				// where the Done handler reads it.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						AddTiXing.this, "");
				dateTimePicKDialog.dateTimePicKDialog(mTixinngTime);
			}
		});
		mWhoLayout=(RelativeLayout) findViewById(R.id.whoLayout);
		mWhoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(TixingUser.class);
			}
		});
		mContent=(EditText) findViewById(R.id.content);
		mWhoView=(GridView) findViewById(R.id.whoIcon);
		mAdapter=new ImageAdapter(mContext);
		mWhoView.setAdapter(mAdapter);

		// Empty or failed image URIs both show the default icon; RGB_565 uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.icon).showImageOnFail(
				R.mipmap.icon).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; any other result leaves the current selection untouched.
		if(resultCode==1){
			// Both lists are cleared first so a new selection replaces the old one instead of
			// adding to it.
			mDataIcon.clear();
			idList.clear();
			mData = (ArrayList<MemberInfo>) data.getSerializableExtra("selectInfo");
			// For example, five members with two checked give two ids in idList and two avatars in
			// the grid.
			for(MemberInfo ret:mData){
				if(ret.isCheck){
					idList.add(ret.getId());
					mDataIcon.add(ret);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Reads the outer mDataIcon directly, so the grid changes only after notifyDataSetChanged is
	 * called on it.
	 */
	private class ImageAdapter extends BaseAdapter{

		public class ViewHolder{
			public ImageView icon;
		}
		private Context mContext;
		private LayoutInflater mInflater;
		public ImageAdapter(Context context) {
			mContext=context;
			mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mDataIcon.size();
		}
		@Override
		public Object getItem(int i) {
			return mDataIcon.get(i);
		}
		@Override
		public long getItemId(int i) {
			// Every item reports id 0.
			return 0;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder mViewHolder;
			// Rows are inflated once and reused; the ViewHolder kept in the tag avoids repeating
			// findViewById for recycled views.
			if(view==null){
				view=mInflater.inflate(R.layout.icon_item,viewGroup,false);
				mViewHolder=new ViewHolder();
				mViewHolder.icon=(ImageView) view.findViewById(R.id.imageIcon);
				view.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) view.getTag();
			}
			// A face that is null or the literal text "null" goes to the loader as a null URI,
			// which shows the default icon; any other value is appended to the server base
			// address.
			if(mDataIcon.get(i).face!=null&&!mDataIcon.get(i).face.equals("null")){
				ImageLoader.getInstance().displayImage("http://203.0.113.1/" + mDataIcon.get(i).face, mViewHolder.icon, options);
			}else{
				ImageLoader.getInstance().displayImage(null, mViewHolder.icon, options);
			}
			return view;
		}
	}
}
