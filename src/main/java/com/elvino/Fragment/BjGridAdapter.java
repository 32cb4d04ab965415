/*
 * Supplies a grid with one cell per BjUnitInfo category, showing its trimmed cat_name and, when
 * category_img is usable, an image that Universal Image Loader fetches from
 * Constants.HTTPSERVER_BJ_IMG plus that path. The list is held by reference and swapped through
 * setData, which asks the grid to redraw.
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

import com.elvino.FamilyEntity.BjUnitInfo;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BjGridAdapter extends BaseAdapter {
	private List<BjUnitInfo> appList = new ArrayList<BjUnitInfo>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context mContext;

	public BjGridAdapter(Context context, List<BjUnitInfo> dataList) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		appList = dataList;
		// A missing or failed image falls back to the app icon; RGB_565 uses two bytes per pixel,
		// and the memory and disk caches avoid refetching while scrolling.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.icon)
				.showImageOnFail(R.mipmap.icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before any data arrives.
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused, so no text or image
		// from another position carries over.
		convertView = inflater.inflate(R.layout.bj_grid_item, null);

		TextView appName = (TextView) convertView.findViewById(R.id.local_app_name);
		// cat_name has to be non-null here, since trim() on null throws.
		appName.setText(appList.get(position).cat_name.trim());
		ImageView logo = (ImageView) convertView.findViewById(R.id.local_app_logo);
		
		// An empty string and the literal text "null" both count as no image; the cell then keeps
		// the layout's own drawable.
		if(appList.get(position).category_img != null && !appList.get(position).category_img.equals("") && !appList.get(position).category_img.equals("null")) {
			ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_BJ_IMG+appList.get(position).category_img, logo, options);
		}
		
		return convertView;
	}
	
	public void setData(List<BjUnitInfo> list) {
		appList = list;
		notifyDataSetChanged();
	}
}
