/*
 * Shows the goods of one category, grouped by sub-category, in an expandable list backed by
 * BJDetailAdapter. onCreate reads the category name, address_id and a serialized BjUnitInfo from
 * the Intent. The BjUnitInfo's detailinfos list becomes mUnitList, which the adapter holds by
 * reference. The first sub-category's goods are fetched at once, and every group tap fetches that
 * group's goods again; the handlers refill the group's children in mUnitList and call setData to
 * redraw. onResume fetches the cart count for the stored user id and shows it as a badge, and both
 * the cart icon and the badge open the cart page in WebDetailActivity.
 */
package com.elvino.family.jin.BJPackage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.BjDetailInfo;
import com.elvino.FamilyEntity.BjDetailUnitInfo;
import com.elvino.FamilyEntity.BjUnitInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.BJDetailAllListRequest;
import com.elvino.request.BjGetCartCountRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJDetailListActivity extends BaseActivity {

	private TextView mTitle, cartCountText;
	private ImageView mLeft, mRightImageView;
	private ExpandableListView expandableListView;

	private String id, name;
	/**
	 * Public because BJDetailAdapter reads it through its context when building goods page URLs.
	 */
	public String address_id;
	private BJDetailAdapter mAdapter;

	/**
	 * The same list object is handed to the adapter; the handlers change it in place and then call
	 * setData to refresh.
	 */
	private List<BjDetailUnitInfo> mUnitList;

	private int cartCount = 0;
	
	/**
	 * Position of the group most recently requested; starts at 0 for the first fetch in init.
	 */
	private int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bj_detail_list_view);
		id = getIntent().getStringExtra("cat_id");
		name = getIntent().getStringExtra("cat_name");
		address_id = getIntent().getStringExtra("address_id");
		// Requires a cat_info extra of type BjUnitInfo; its detailinfos are the groups shown here.
		mUnitList = ((BjUnitInfo) getIntent().getSerializableExtra("cat_info")).detailinfos;
		init();
	}

	private void init() {
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(name);

		cartCountText = (TextView) findViewById(R.id.right_title_bar_count_icon);
				
		mLeft = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeft.setImageResource(R.mipmap.back);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRightImageView = (ImageView) findViewById(R.id.right_title_bar_icon);
		mRightImageView.setImageResource(R.mipmap.bj_gwc);
		mRightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BJDetailListActivity.this, WebDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("name", "购物车");
				// The cart page URL carries address_id and needheader=false in its query.
				intent.putExtra("url", "http://203.0.113.10/mobile/"
						+ "index.php?m=default&c=flow&a=cart&&address_id="
						+ address_id 
						+ "&needheader=false");
				startActivity(intent);
			}
		});
		
		// The count badge opens the same cart page as the icon, so a tap on either leads to the
		// same place.
		cartCountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BJDetailListActivity.this, WebDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("name", "购物车");
				intent.putExtra("url", "http://203.0.113.10/mobile/"
						+ "index.php?m=default&c=flow&a=cart&&address_id="
						+ address_id 
						+ "&needheader=false");
				startActivity(intent);
			}
		});

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		mAdapter = new BJDetailAdapter(this);
		expandableListView.setAdapter(mAdapter);

		// Removes the default group indicator, because getGroupView draws its own arrow.
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Set before the handler is built, since the handler's group field copies index
				// when it is constructed.
				index = groupPosition;
				if (mUnitList != null && mUnitList.size() > 0) {
					BJAllListHandler handler = new BJAllListHandler();
					BJDetailAllListRequest rq = new BJDetailAllListRequest(
							BJDetailListActivity.this, handler,
							mUnitList.get(index).cat_id, address_id);
					// A fetch is sent on every tap, whether the tap expands the group or collapses
					// it.
					rq.dopost();
				}
				// Returning false lets the list expand or collapse the group as usual; the reply
				// then fills its children.
				return false;
			}
		});

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group so at most one stays open at a time.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								expandableListView.collapseGroup(i);
							}
						}
					}
				});
		
		// Groups appear at once with whatever children cat_info carried; the request below
		// replaces the first group's children.
		mAdapter.setData(mUnitList);
		
		// A null or empty list skips the fetch, because mUnitList.get(0) would fail.
		if (mUnitList != null && mUnitList.size() > 0) {
			BJAllListFirstHandler handler = new BJAllListFirstHandler();
			BJDetailAllListRequest rq = new BJDetailAllListRequest(
					BJDetailListActivity.this, handler,
					mUnitList.get(index).cat_id, address_id);
			rq.dopost();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the badge is refreshed after returning from the cart page.
		BJCartCountHandler cartCountHandler = new BJCartCountHandler();
		BjGetCartCountRequest cartCountRequest = new BjGetCartCountRequest(
				this, cartCountHandler, (String) SharedPreferencesUtils
						.getParam(this, "id", ""), address_id);
		cartCountRequest.dopost();
	}

	class BJCartCountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what == 1 marks a failed request; any other value carries the response text in obj.
			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// The count arrives as a string under "info"; for example "3" shows a badge of
					// 3.
					String count = jsonObject.getString("info");

					cartCount = Integer.parseInt(count);
					// Zero or less hides the badge entirely.
					if (cartCount > 0) {
						cartCountText.setText("" + cartCount);
						cartCountText.setVisibility(View.VISIBLE);
					} else {
						cartCountText.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class BJAllListFirstHandler extends Handler {
		// The group asked for; a tap on another group before this reply moves index on.
		private final int group = index;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("msg");

					// A "msg" code of 0 or above counts as success.
					if (code >= 0) {
						// Cleared before refilling, so a repeated fetch replaces the group's goods
						// rather than appending to them.
						mUnitList.get(group).detailinfos.clear();
						JSONArray jsonPersonObject = jsonObject
								.getJSONArray("info");
						for (int j = 0; j < jsonPersonObject.length(); j++) {
							JSONObject goodsJson = jsonPersonObject
									.getJSONObject(j);
							// Every field is read with getString, so a missing key throws
							// JSONException partway through the loop. The items already added stay
							// in the list, and setData is not reached.
							BjDetailInfo detailInfo = new BjDetailInfo();
							detailInfo.goods_id = goodsJson
									.getString("goods_id");
							detailInfo.goods_name = goodsJson
									.getString("goods_name");
							detailInfo.market_price = goodsJson
									.getString("market_price");
							detailInfo.is_new = goodsJson.getString("is_new");
							detailInfo.is_best = goodsJson.getString("is_best");
							detailInfo.is_hot = goodsJson.getString("is_hot");
							detailInfo.shop_price = goodsJson
									.getString("shop_price");
							detailInfo.goods_brief = goodsJson
									.getString("goods_brief");
							detailInfo.goods_thumb = goodsJson
									.getString("goods_thumb");
							detailInfo.goods_img = goodsJson
									.getString("goods_img");
							detailInfo.distance = goodsJson
									.getString("distance");
							detailInfo.buy_num = goodsJson.getString("buy_num");
							mUnitList.get(group).detailinfos.add(
									detailInfo);
							// Runs once per item, so an empty "info" array leaves the group closed.
							expandableListView.expandGroup(index);
						}
						// Refreshes the whole list, including the group just filled.
						mAdapter.setData(mUnitList);
					} else {
						jsonObject.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class BJAllListHandler extends Handler {
		/**
		 * Copies index as onGroupClick set it just before building this handler, so the reply
		 * fills the tapped group even if index moves on.
		 */
		private final int group = index;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("msg");
					// Parses the reply the same way as BJAllListFirstHandler but does not expand
					// the group, since the tap itself already expanded or collapsed it.
					if (code >= 0) {
						mUnitList.get(group).detailinfos.clear();
						JSONArray jsonPersonObject = jsonObject
								.getJSONArray("info");
						for (int j = 0; j < jsonPersonObject.length(); j++) {
							JSONObject goodsJson = jsonPersonObject
									.getJSONObject(j);
							BjDetailInfo detailInfo = new BjDetailInfo();
							detailInfo.goods_id = goodsJson
									.getString("goods_id");
							detailInfo.goods_name = goodsJson
									.getString("goods_name");
							detailInfo.market_price = goodsJson
									.getString("market_price");
							detailInfo.is_new = goodsJson.getString("is_new");
							detailInfo.is_best = goodsJson.getString("is_best");
							detailInfo.is_hot = goodsJson.getString("is_hot");
							detailInfo.shop_price = goodsJson
									.getString("shop_price");
							detailInfo.goods_brief = goodsJson
									.getString("goods_brief");
							detailInfo.goods_thumb = goodsJson
									.getString("goods_thumb");
							detailInfo.goods_img = goodsJson
									.getString("goods_img");
							detailInfo.distance = goodsJson
									.getString("distance");
							detailInfo.buy_num = goodsJson.getString("buy_num");
							mUnitList.get(group).detailinfos.add(
									detailInfo);
						}
						// Redraws so the tapped group shows its new children.
						mAdapter.setData(mUnitList);
					} else {
						jsonObject.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
