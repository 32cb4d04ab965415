/*
 * Feeds a banner gallery from a list of BjDetailInfo, showing each item's ad_img_url image and
 * hiding the caption. With two or more items it reports Integer.MAX_VALUE positions and maps each
 * back with position % size, so the gallery keeps scrolling; with one or none it reports a single
 * position. An empty list gets a blank placeholder added at construction. Views are inflated once
 * in createView with a ViewHolder tag and refilled in bindView on every getView.
 */
package com.elvino.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.BjDetailInfo;
import com.elvino.family.jin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainScreenAdvGalleryAdapter extends BaseAdapter {
	private Context mParent;
	private List<BjDetailInfo> mData = null;
	private LayoutInflater mInflater = null;
	private DisplayImageOptions options;
	
	public MainScreenAdvGalleryAdapter(Context parent, List<BjDetailInfo> data) {
		mParent = parent;
		mData = data;
		
		// The placeholder is added to the list passed in, so the caller's list grows by one; the
		// list must not be null here.
		if (mData.size() == 0) {
			initEmptyADV();
		}
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.icon)
				.showImageOnFail(R.mipmap.icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		mInflater = LayoutInflater.from(parent);
	}
	
	private void initEmptyADV() {
		BjDetailInfo viewSpot = new BjDetailInfo();
		mData.add(viewSpot);
	}
	
	public void updateData(List<BjDetailInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	// endless looping when there is more than one item
	@Override
	public int getCount() {
		// Example: with 3 items the count is Integer.MAX_VALUE and position 7 shows item 7 % 3 =
		// 1.
		return (mData.size() == 0) || (mData.size() == 1) ? 1 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Same modulo mapping as bindView; returns null for a null or empty list.
		return (mData == null || mData.size() <= 0) ? null : mData.get(position % mData.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A negative position is moved up by one list length, e.g. -1 with 3 items becomes 2.
		if (position < 0)
			position = position + mData.size();
		
		if (convertView == null)
			convertView = createView(position);
		
		bindView(convertView, position);
		return convertView;
	}
	
	private View createView(int position) {
		ViewHolder viewHolder = new ViewHolder();
		View convertView = mInflater.inflate(R.layout.main_store_top_item, null);

		viewHolder.card_image = (ImageView) convertView
				.findViewById(R.id.store_item);
		viewHolder.card_name = (TextView) convertView
				.findViewById(R.id.store_name);

		convertView.setTag(viewHolder);

		return convertView;
	}
	
	private void bindView(View v, int position) {
		if(mData == null || mData.size() <= 0)
			return;
		
		
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		int p = position % mData.size();

		// An empty or "null" URL skips loading, so a reused view keeps the image it last showed.
		if (mData.get(p).ad_img_url != null && !mData.get(p).ad_img_url.equals("") && !mData.get(p).ad_img_url.equals("null")) {
            ImageLoader.getInstance().displayImage(mData.get(p).ad_img_url, viewHolder.card_image, options);
		}
		viewHolder.card_name.setVisibility(View.GONE);
	}
	
	public class ViewHolder {
		public ImageView card_image;
		public TextView card_name;
	}
}
