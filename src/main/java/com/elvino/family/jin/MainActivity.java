/*
 * Hosts five tab fragments in a pager driven by the bottom tab bar, keeps the title bar in step
 * with the selected tab, loads the user's families and checks for an app update. Each onResume
 * fetches the user's "owner" families into mMyFamilyData; FamilyPageHandler then chains a "member"
 * request whose handler appends more families and reloads tab 1 or 2 for the selected family. Tabs
 * 1 and 2 and the family popup all index that one shared list through mItemPosition and
 * zjFamilyPosition. The update path runs CheckAppVersionHandler, then a confirm dialog, then
 * downLoadApk on a worker thread, getFileFromServer, a signature check, and finally installApk.
 */
package com.elvino.family.jin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.Fragment.BjFragment;
import com.elvino.Fragment.LjFragment;
import com.elvino.Fragment.MyFragment;
import com.elvino.Fragment.MyFragmentPagerAdapter;
import com.elvino.Fragment.ZjFragment;
import com.elvino.Fragment.ZnFragment;
import com.elvino.family.jin.MessageCenter.MyMessageCenter;
import com.elvino.request.CheckAppVersionRequest;
import com.elvino.request.FamilyPageRequest;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.CustomViewPager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested handlers and listeners read and write this activity's fields directly, so all of the
 * state below is shared between network replies, tab changes and popup clicks.
 */
public class MainActivity extends FragmentActivity {
	private Context mContext = null;
	private CustomViewPager mViewPager;// 页卡内容
	public TextView mTitle;
	private ImageView mBjImage, mZnImage, mZjImage, mLjImage, mMyImage;
	private LinearLayout mBottomOne, mBottomTwo, mBottomThree, mBottomFour,
			mBottomFive;
	private RelativeLayout mTitleLayout;
	public RelativeLayout mMidLayout;
	public ImageView mZnIcon, mRightImageView;
	public TextView cartCountText;
	/**
	 * The list order fixes the page index: 0 bj, 1 zn, 2 zj, 3 lj, 4 my. Both value[] and the
	 * switch in onPageSelected assume this order.
	 */
	private ArrayList<Fragment> mFragmentsList;
	/**
	 * Indexed by page position in onPageSelected, so it must keep five entries in tab order.
	 */
	private String value[] = { "便捷", "在哪", "咱家", "邻居", "我的" };

	public Fragment bjFragment, znFragment, zjFragment, ljFragment, myFragment;
	
	/**
	 * The popup and mid-layout click handlers read this field to decide which fragment gets a
	 * family request. It is written only after the switch in onPageSelected, so inside that switch
	 * it still holds the previous page.
	 */
	public int currIndex = 0;// 当前页卡编号

	/**
	 * Starts at 0, so the first back press always shows the toast, because current time minus 0 is
	 * far above 2000.
	 */
	private long exitTime = 0;
	/**
	 * Index into mMyFamilyData of the family currently shown on tab 1, and the index tab 2 starts
	 * from when it is selected.
	 */
	private int mItemPosition = 0;
	/**
	 * Owner families come first and member families are appended after them. Only
	 * FamilyPageHandler clears this list, at the start of each reload.
	 */
	private ArrayList<FamilyCreate> mMyFamilyData = new ArrayList<FamilyCreate>();
	private ArrayList<FamilyCreate> mMyFamilyJoinData = new ArrayList<FamilyCreate>();
	private boolean mZjFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content; Android throws if
		// this call comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		mContext = this;
		// Runs before any ToastUtil.show call made by the handlers or by onBackPressed.
		ToastUtil.init(this);
		mTitle = (TextView) findViewById(R.id.titleText);
		cartCountText = (TextView) findViewById(R.id.right_title_bar_count_icon);
		mMidLayout = (RelativeLayout) findViewById(R.id.midLayout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title);

		mRightImageView = (ImageView) findViewById(R.id.right_title_bar_icon);
		mRightImageView.setImageResource(R.mipmap.xiaoxi);
		// onPageSelected replaces this listener, for every page, with one that opens
		// MyMessageCenter.
		mRightImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mZnIcon = (ImageView) findViewById(R.id.znIcon);

		mBottomOne = (LinearLayout) findViewById(R.id.bottomOne);
		mBottomTwo = (LinearLayout) findViewById(R.id.bottomTwo);
		mBottomThree = (LinearLayout) findViewById(R.id.bottomThree);
		mBottomFour = (LinearLayout) findViewById(R.id.bottomFour);
		mBottomFive = (LinearLayout) findViewById(R.id.bottomFive);

		mBjImage = (ImageView) findViewById(R.id.tab_bj);
		mZnImage = (ImageView) findViewById(R.id.tab_zn);
		mZjImage = (ImageView) findViewById(R.id.tab_zj);
		mLjImage = (ImageView) findViewById(R.id.tab_lj);
		mMyImage = (ImageView) findViewById(R.id.tab_my);
		mViewPager = (CustomViewPager) findViewById(R.id.vPager);
		mViewPager.setCanScroll(false);
		// Each bottom layout carries its page index (0 to 4), in the same order as mFragmentsList.
		mBottomOne.setOnClickListener(new MyOnClickListener(0));
		mBottomTwo.setOnClickListener(new MyOnClickListener(1));
		mBottomThree.setOnClickListener(new MyOnClickListener(2));
		mBottomFour.setOnClickListener(new MyOnClickListener(3));
		mBottomFive.setOnClickListener(new MyOnClickListener(4));

		mFragmentsList = new ArrayList<Fragment>();

		bjFragment = BjFragment.newInstance();
		znFragment = ZnFragment.newInstance();
		zjFragment = ZjFragment.newInstance();
		ljFragment = LjFragment.newInstance();
		myFragment = MyFragment.newInstance();

		mFragmentsList.add(bjFragment);
		mFragmentsList.add(znFragment);
		mFragmentsList.add(zjFragment);
		mFragmentsList.add(ljFragment);
		mFragmentsList.add(myFragment);

		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentsList));
		// The listener is registered before setCurrentItem below, so selecting page 2 runs
		// onPageSelected and sets the title and tab images.
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// At this point mMyFamilyData is usually still empty, so no family is loaded here.
		// FamilyPageJoinHandler loads it later, because by then currIndex is 2.
		mViewPager.setCurrentItem(2);
		// One version check per activity creation; the reply goes to CheckAppVersionHandler.
		new CheckAppVersionRequest(mContext, new CheckAppVersionHandler()).dopost();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the family list and the fragment for the
		// selected family are refreshed each time.
		sendRequest();
	}

	private void sendRequest() {
		// Defaults to an empty string when no id is stored; the request is still sent with that
		// value.
		String user_id = (String) SharedPreferencesUtils
				.getParam(mContext, "id", "");
		FamilyPageHandler handler = new FamilyPageHandler();
		FamilyPageRequest rq = new FamilyPageRequest(mContext, handler,
				user_id, "owner");
		rq.doget();
	}

	private void goActivity(Class name) {
		Intent intent = new Intent(mContext, name);
		startActivity(intent);
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Selecting a page here is what triggers MyOnPageChangeListener.onPageSelected.
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 为选项卡绑定监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The tab name is the default title; cases 1 and 2 overwrite it with the selected
			// family's title when the list has an entry at mItemPosition.
			mTitle.setText(value[position]);
			// Hidden for every page first; only cases 1 and 2 show it again.
			mZnIcon.setVisibility(View.GONE);
			switch (position) {
			case 0:
				// Each case resets the other four tab images to their plain resource and gives the
				// selected tab its "_on" variant.
				mZnImage.setBackgroundResource(R.mipmap.zn);
				mZjImage.setBackgroundResource(R.mipmap.zj);
				mLjImage.setBackgroundResource(R.mipmap.lj);
				mMyImage.setBackgroundResource(R.mipmap.wd);
				mMyImage.setBackgroundResource(R.mipmap.wd);
				mBjImage.setBackgroundResource(R.mipmap.bj_on);
				// Every case looks up the right-hand icon again and rebinds its click to open
				// MyMessageCenter.
				mRightImageView = (ImageView) findViewById(R.id.right_title_bar_icon);
				mRightImageView.setImageResource(R.mipmap.xiaoxi);
				mRightImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goActivity(MyMessageCenter.class);
					}
				});
				cartCountText.setVisibility(View.GONE);
				((BjFragment) bjFragment).refreshTitle();
				break;
			case 1:
				mBjImage.setBackgroundResource(R.mipmap.bj);
				mZjImage.setBackgroundResource(R.mipmap.zj);
				mLjImage.setBackgroundResource(R.mipmap.lj);
				mMyImage.setBackgroundResource(R.mipmap.wd);
				mZnImage.setBackgroundResource(R.mipmap.zn_on);
				mZnIcon.setVisibility(View.VISIBLE);
				// Cases 0, 3 and 4 do not clear this listener, so it stays bound after leaving the
				// tab. Popup item clicks act only while currIndex is 1 or 2.
				mMidLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopUpView(mTitleLayout);
					}
				});
				// Guards against an empty or shorter list. For example, before any family reply
				// arrives the size is 0, no request is sent, and the title stays "在哪".
				if (mMyFamilyData.size() > mItemPosition) {
					ZnFragment.newInstance().sendRequest(
							mMyFamilyData.get(mItemPosition).getFamilyId());
					mTitle.setText(mMyFamilyData.get(mItemPosition).getFamilyTitle());
				}
				if (mMyFamilyData.size() > mItemPosition) {
					mTitle.setText(mMyFamilyData.get(mItemPosition)
							.getFamilyTitle());
				}
				mRightImageView = (ImageView) findViewById(R.id.right_title_bar_icon);
				mRightImageView.setImageResource(R.mipmap.xiaoxi);
				mRightImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goActivity(MyMessageCenter.class);
					}
				});
				cartCountText.setVisibility(View.GONE);
				break;
			case 2:
				mBjImage.setBackgroundResource(R.mipmap.bj);
				mZnImage.setBackgroundResource(R.mipmap.zn);
				mLjImage.setBackgroundResource(R.mipmap.lj);
				mMyImage.setBackgroundResource(R.mipmap.wd);
				mZjImage.setBackgroundResource(R.mipmap.zj_on);
				if (mMyFamilyData.size() > mItemPosition) {
					// Keeps tab 2's index equal to mItemPosition, so a later member reload asks
					// ZjFragment for this same family.
					zjFamilyPosition = mItemPosition;
					ZjFragment.newInstance().sendRequest(
							mMyFamilyData.get(mItemPosition).getFamilyId());
					mTitle.setText(mMyFamilyData.get(mItemPosition)
							.getFamilyTitle());
				}
				mZnIcon.setVisibility(View.VISIBLE);
				mMidLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// currIndex is read when the click happens, not when the listener is
						// created.
						if (currIndex != 3 && currIndex != 4) {
							showPopUpView(mTitleLayout);
						}
					}
				});
				mRightImageView = (ImageView) findViewById(R.id.right_title_bar_icon);
				mRightImageView.setImageResource(R.mipmap.xiaoxi);
				mRightImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goActivity(MyMessageCenter.class);
					}
				});
				cartCountText.setVisibility(View.GONE);
				break;
			case 3:
				mBjImage.setBackgroundResource(R.mipmap.bj);
				mZnImage.setBackgroundResource(R.mipmap.zn);
				mZjImage.setBackgroundResource(R.mipmap.zj);
				mMyImage.setBackgroundResource(R.mipmap.wd);
				mLjImage.setBackgroundResource(R.mipmap.lj_on);

				mRightImageView = (ImageView) findViewById(R.id.right_title_bar_icon);
				mRightImageView.setImageResource(R.mipmap.xiaoxi);
				mRightImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goActivity(MyMessageCenter.class);
					}
				});
				cartCountText.setVisibility(View.GONE);
				break;
			case 4:
				mBjImage.setBackgroundResource(R.mipmap.bj);
				mZnImage.setBackgroundResource(R.mipmap.zn);
				mZjImage.setBackgroundResource(R.mipmap.zj);
				mLjImage.setBackgroundResource(R.mipmap.lj);
				mMyImage.setBackgroundResource(R.mipmap.wd_on);

				mRightImageView = (ImageView) findViewById(R.id.right_title_bar_icon);
				mRightImageView.setImageResource(R.mipmap.xiaoxi);
				mRightImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goActivity(MyMessageCenter.class);
					}
				});
				cartCountText.setVisibility(View.GONE);
				break;
			}
			// Recorded after the switch, so the popup and the family handlers see the page that is
			// now showing.
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t=10000 ms with exitTime 0 shows the toast and stores 10000. A
		// second press at 11500 is 1500 ms later, so the process ends. A press at 12500 or later
		// shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) // 如果两次按键时间间隔大于2秒，则不退出
		{
			ToastUtil.show(R.string.press_again);
			exitTime = System.currentTimeMillis();
		} else // 两次按键小于2秒时，退出应用
		{
			// Ends the whole app process, not just this activity, so any background download
			// thread stops too.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Builds a new list and popup on each call from the current mMyFamilyData, so it shows
	 * whatever the last reload left in the list.
	 */
	private void showPopUpView(View v) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View contentView = layoutInflater.inflate(R.layout.zn_pop_layout, null);
		ListView mList = (ListView) contentView
				.findViewById(R.id.znFamilyList);
		FamilyAdapter mApdpter = new FamilyAdapter(mContext);
		mList.setAdapter(mApdpter);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Drops the list 1 px below the title bar, at full width.
		popupWindow.showAsDropDown(v, 0, 1);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes mMyFamilyData directly. Tab 1 updates only
				// mItemPosition, while tab 2 also updates zjFamilyPosition. On any other tab the
				// click does nothing and the popup stays open.
				if(currIndex==1){
					ZnFragment.newInstance().sendRequest(
							mMyFamilyData.get(position).getFamilyId());
					mTitle.setText(mMyFamilyData.get(position).getFamilyTitle());
					mItemPosition = position;
					popupWindow.dismiss();
				}else if(currIndex==2){
					zjFamilyPosition = position;
					ZjFragment.newInstance().sendRequest(
							mMyFamilyData.get(position).getFamilyId());
					mTitle.setText(mMyFamilyData.get(zjFamilyPosition).getFamilyTitle());
					mItemPosition = position;
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Reads mMyFamilyData live rather than from a copy, so the count and rows reflect the list at
	 * the moment they are drawn.
	 */
	private class FamilyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public FamilyAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mMyFamilyData.size();
		}

		public Object getItem(int position) {
			return mMyFamilyData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the TextView cached in its tag instead of inflating and
			// searching the layout again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zn_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.familyName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mMyFamilyData.get(position).getFamilyTitle());
			return convertView;
		}

		public class ViewHolder {
			public TextView name;
		}
	}

	class FamilyPageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what == 1 marks a failed request. Any other value means msg.obj holds the response
			// text, which is parsed as JSON.
			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					// Cleared before parsing, so this reply replaces every entry from the last
					// load. A JSONException thrown after this point leaves the list empty or
					// partial and skips the member request.
					mMyFamilyData.clear();
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					// A code above 0 means data is an array. Each element must carry all seven
					// keys, because getString throws JSONException on a missing key and that ends
					// the loop.
					if (code > 0) {
						JSONArray jsonPersonObject = jsonObject
								.getJSONArray("data");
						for (int i = 0; i < jsonPersonObject.length(); i++) {
							JSONObject ret = jsonPersonObject.getJSONObject(i);
							FamilyCreate value = new FamilyCreate();
							value.familyId = ret.getString("id");
							value.familyTitle = ret.getString("title");
							value.description = ret.getString("description");
							value.photo_url = ret.getString("photo_url");
							value.address = ret.getString("address");
							value.home_address = ret.getString("home_address");
							value.phone = ret.getString("tel");
							mMyFamilyData.add(value);
						}
						
						// The member request is sent from both branches, so member families are
						// always appended after the owner families have been reloaded.
						String user_id = (String) SharedPreferencesUtils
								.getParam(mContext, "id", "");
						FamilyPageJoinHandler handlerJoin = new FamilyPageJoinHandler();
						FamilyPageRequest rqJoin = new FamilyPageRequest(
								mContext, handlerJoin, user_id, "member");
						rqJoin.doget();
					} else {
						// getString throws JSONException when "data" is absent, and that skips the
						// member request below.
						jsonObject.getString("data");
						String user_id = (String) SharedPreferencesUtils
								.getParam(mContext, "id", "");
						FamilyPageJoinHandler handlerJoin = new FamilyPageJoinHandler();
						FamilyPageRequest rqJoin = new FamilyPageRequest(
								mContext, handlerJoin, user_id, "member");
						rqJoin.doget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Family index used by tab 2, kept apart from mItemPosition. The member handler resets it to 0
	 * when it falls outside the list.
	 */
	private int zjFamilyPosition = 0;

	/**
	 * Appends member families to the owner list without clearing it, then reloads the selected
	 * family for tab 1 or 2.
	 */
	class FamilyPageJoinHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					if (code > 0) {
						JSONArray jsonPersonObject = jsonObject
								.getJSONArray("data");
						for (int i = 0; i < jsonPersonObject.length(); i++) {
							JSONObject ret = jsonPersonObject.getJSONObject(i);
							FamilyCreate value = new FamilyCreate();
							value.familyId = ret.getString("id");
							value.familyTitle = ret.getString("title");
							value.description = ret.getString("description");
							value.photo_url = ret.getString("photo_url");
							value.address = ret.getString("address");
							value.home_address = ret.getString("home_address");
							value.phone = ret.getString("tel");
							mMyFamilyData.add(value);
						}
						// A shorter list (another user's, or a family left) starts again from its
						// first family.
						if (mMyFamilyData.size() <= mItemPosition) {
							mItemPosition = 0;
						}
						// Example: the list now holds 2 families and zjFamilyPosition is 3, so it
						// drops to 0 and tab 2 reloads the first family.
						if (mMyFamilyData.size() <= zjFamilyPosition) {
							zjFamilyPosition = 0;
						}
						// Example: size 3 and mItemPosition 1 show family 1's title on tab 1 or 2.
						// Tab 1 requests family 1, while tab 2 requests the family at
						// zjFamilyPosition. Other tabs are left alone.
						if (mMyFamilyData.size() > 0
								&& mMyFamilyData.size() > mItemPosition) {
							if (currIndex == 1 || currIndex == 2) {
								mTitle.setText(mMyFamilyData
									.get(mItemPosition).getFamilyTitle());
							}
							if (currIndex == 1) {
								ZnFragment.newInstance().sendRequest(
										mMyFamilyData.get(mItemPosition).getFamilyId());
							} else if (currIndex == 2) {
								ZjFragment.newInstance().sendRequest(
										mMyFamilyData.get(zjFamilyPosition)
												.getFamilyId());
							}
						}
					} else {
						jsonObject.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogDebug.e("tst", "requestCode =" + requestCode);
		LogDebug.e("tst", "resultCode =" + resultCode);
		// A 10086/10086 result opens LogInActivity with "reload" set, waiting for result code
		// 10010. When that returns 10010, this activity finishes. Any other pair goes to super,
		// which forwards results to fragments.
		if (requestCode == 10086 && resultCode == 10086) {
			Intent i = new Intent(mContext, LogInActivity.class);
			i.putExtra("reload", true);
			startActivityForResult(i, 10010);
		} else if (requestCode == 10010 && resultCode == 10010) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	class CheckAppVersionHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					// A code above 0 means data is an object holding code_name, version_code and
					// apk_url.
					if (code > 0) {
						JSONObject jsonPersonObject = jsonObject
								.getJSONObject("data");
						String code_name = jsonPersonObject.getString("code_name");
						int version_code = 0;
						// A missing or non-integer version_code stays 0, so no dialog appears for
						// any installed versionCode of 0 or more.
						try{ version_code = jsonPersonObject.getInt("version_code");}catch(Exception e){}
						// apk_url is a relative path joined to a fixed host prefix to form the
						// download address.
						String apk_url = "http://203.0.113.1/"+jsonPersonObject.getString("apk_url");
						String packageName = getApplicationContext()
								.getPackageName();
						PackageInfo pi = getPackageManager().getPackageInfo(packageName,
								0);
						Uri uri = Uri.parse(apk_url);
						List<String> segments = uri.getPathSegments();
						String s = code_name + segments.get(segments.size() - 1);
						// Prompts only for a strictly higher code. For example, a server value of
						// 12 against an installed 11 shows the dialog, while 11 against 11 does
						// nothing.
						if (version_code > pi.versionCode) {
							new AlertDialog.Builder(MainActivity.this)
								.setTitle(
										"检测到新版本" + code_name + "，是否立即下载新版本?")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Starts the download only after the user confirms;
												// "取消" just closes the dialog.
												downLoadApk(apk_url);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so it stays on screen until the worker thread dismisses it
	 * on success or on any exception.
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd;
		pd = new ProgressDialog(MainActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		// 下载安装文件是不能在主线程里操作的,所以,另起一个线程
		new Thread() {
			@Override
			public void run() {
				try {
					// Returns null when external storage is not mounted. isSignedByThisApp then
					// throws on file.getAbsolutePath(), and the catch below dismisses the dialog.
					File file = getFileFromServer(url, pd);
					sleep(3000);
					// The download is handed to the installer only when its package name and
					// signer set match this installed app; otherwise the file is left on storage.
					if (isSignedByThisApp(file)) {
						installApk(file);
					}
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns false when the archive can't be parsed, has no signatures, or names a different
	 * package, and also when the installed package reports no signatures.
	 */
	private boolean isSignedByThisApp(File file)
			throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(getPackageName(),
				PackageManager.GET_SIGNATURES);
		if (installed.signatures == null) {
			return false;
		}
		// Compares the signers as sets, so their order doesn't matter, but every signer must
		// appear on both sides.
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}
	
	/**
	 * Writes to a fixed file name in the external storage root, so each download overwrites the
	 * last one.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示sdcard可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited to 5 seconds; reads have no timeout set here.
			conn.setConnectTimeout(5000);
			// 获取到文件的总大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					"updataElvino.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// read returns -1 at the end of the stream. Example: a 2500-byte file read in full
			// buffers gives progress 1024, 2048 and then 2500.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
