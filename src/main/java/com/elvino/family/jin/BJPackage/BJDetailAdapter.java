/*
 * Feeds an ExpandableListView with category groups, each holding goods as its children. setData
 * replaces the whole group list and refreshes. Groups render a name plus an up or down arrow that
 * follows expansion. Children render a thumbnail, name, sales count, price and distance. Tapping a
 * child opens WebDetailActivity on that goods page, reading address_id from the hosting context,
 * so the adapter must be created with a BJDetailListActivity. Rows are inflated fresh on every
 * call rather than recycled.
 */
package com.elvino.family.jin.BJPackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.BjDetailUnitInfo;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BJDetailAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<BjDetailUnitInfo> mList;
	/**
	 * Shared by all thumbnails: the app icon is shown for an empty or failed URL, and images are
	 * cached in memory and on disk. RGB_565 uses 16 bits per pixel instead of ARGB_8888's 32 and
	 * drops alpha.
	 */
	private DisplayImageOptions options;

	public BJDetailAdapter(Context context) {
		mContext = context;
		// Starts empty so getGroupCount returns 0 before setData is called.
		mList = new ArrayList<BjDetailUnitInfo>();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.icon)
				.showImageOnFail(R.mipmap.icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Keeps the caller's list itself, so later in-place edits to it show up on the next refresh; a
	 * null list gives zero groups.
	 */
	public void setData(List<BjDetailUnitInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Yields null only when the list is null or empty; otherwise both positions must be in
		// range.
		return (mList != null && mList.size() > 0) ? mList.get(groupPosition).detailinfos
				.get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated each time.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.bj_goods_item, null, false);

		ImageView secondimg = (ImageView) convertView
				.findViewById(R.id.img_avatar);
		TextView secondtext = (TextView) convertView
				.findViewById(R.id.name_text);
		TextView selltext = (TextView) convertView.findViewById(R.id.sell_count);
		TextView pricetext = (TextView) convertView
				.findViewById(R.id.price_text);
		TextView distancetext = (TextView) convertView
				.findViewById(R.id.distance_text);
		
		// Only a thumb that is non-null, non-empty and not the literal text "null" is loaded;
		// otherwise the ImageView keeps the layout's own image.
		if (mList.get(groupPosition).detailinfos.get(childPosition).goods_thumb != null
				&& !mList.get(groupPosition).detailinfos.get(childPosition).goods_thumb
						.equals("")
				&& !mList.get(groupPosition).detailinfos.get(childPosition).goods_thumb
						.equals("null")) {
			// goods_thumb is a relative path appended to Constants.HTTPSERVER_BJ_IMG.
			ImageLoader
					.getInstance()
					.displayImage(
							Constants.HTTPSERVER_BJ_IMG
									+ mList.get(groupPosition).detailinfos.get(
											childPosition).goods_thumb,
							secondimg, options);
		}
		secondtext.setText(mList.get(groupPosition).detailinfos.get(
				childPosition).goods_name);
		// Example: buy_num "12" shows as "销量12人".
		selltext.setText("销量"
				+ mList.get(groupPosition).detailinfos.get(childPosition).buy_num + "人");
		pricetext.setText("￥"
				+ mList.get(groupPosition).detailinfos.get(childPosition).shop_price);
		distancetext.setText(showDistance(mList.get(groupPosition).detailinfos
				.get(childPosition).distance));

		// The listener reads mList at click time, using the positions captured when this row was
		// built.
		convertView.findViewById(R.id.second_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								WebDetailActivity.class);
						intent.putExtra("name",
								mList.get(groupPosition).detailinfos.get(
										childPosition).goods_name);
						// The page URL carries this item's goods_id and the host activity's
						// address_id; the cast requires mContext to be a BJDetailListActivity.
						intent.putExtra("url", "http://203.0.113.10/mobile/"
								+ "index.php?m=default&c=goods&a=index&id="
								+ mList.get(groupPosition).detailinfos.get(
										childPosition).goods_id
								+ "&address_id="
								+ ((BJDetailListActivity) mContext).address_id
								+ "&needheader=false");
						mContext.startActivity(intent);
					}
				});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Requires a non-null list and a group whose detailinfos is non-null.
		return mList.get(groupPosition).detailinfos.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.bj_goods_cat_item, null, false);
		final ImageView logoView = (ImageView) convertView
				.findViewById(R.id.local_app_logo);
		final ImageView right_arrow = (ImageView) convertView
				.findViewById(R.id.right_arrow);
		final TextView text = (TextView) convertView
				.findViewById(R.id.local_app_name);

		// The arrow mirrors expansion state: bj_up when open, bj_down when closed.
		if (isExpanded) {
			right_arrow.setBackgroundResource(R.mipmap.bj_up);
		} else {
			right_arrow.setBackgroundResource(R.mipmap.bj_down);
		}
		text.setText(mList.get(groupPosition).cat_name);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public static class GViewHolder {
		ImageView giv;
	}

	public String showDistance(String distance) {
		// distance must be an integer string; null or text such as "1.2" makes parseInt throw
		// NumberFormatException.
		int dis = Integer.parseInt(distance);

		// Dividing by 1000.0 keeps the fraction: "1500" gives "1.5千米", "1000" gives "1.0千米", "800"
		// gives "800米".
		return (dis >= 1000) ? (dis / 1000.0) + "千米" : dis + "米";
	}
}
