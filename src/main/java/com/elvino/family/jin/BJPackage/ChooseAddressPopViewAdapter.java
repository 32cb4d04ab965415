/*
 * Renders the address rows for ChooseAddressPopView, one text line per AddresInfo. A check icon
 * appears only on the row whose position equals the pop-up's curIndex. setData stores the given
 * list and refreshes.
 */
package com.elvino.family.jin.BJPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.AddresInfo;
import com.elvino.family.jin.R;

import java.util.List;

public class ChooseAddressPopViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddresInfo> mList;
	private ChooseAddressPopView mView;

	/**
	 * view supplies curIndex at draw time, so changing curIndex and refreshing moves the check.
	 */
	public ChooseAddressPopViewAdapter(Context context,
			ChooseAddressPopView view) {
		mContext = context;
		mView = view;
	}

	@Override
	public int getCount() {
		// Zero rows until setData gives a non-null list.
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is not reused.
		GViewHolder holder = new GViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.choose_address_item, null, false);
		holder.nameText = (TextView) convertView.findViewById(R.id.choose_text);
		holder.chooseIcon = (ImageView) convertView
				.findViewById(R.id.choose_icon);
		holder.nameText.setText(mList.get(position).address);

		// Example: with curIndex 1 and three rows, only the second row shows the icon.
		if (mView.curIndex == position) {
			holder.chooseIcon.setVisibility(View.VISIBLE);
		} else {
			holder.chooseIcon.setVisibility(View.GONE);
		}
		convertView.setTag(holder);
		return convertView;
	}

	public void setData(List<AddresInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public static class GViewHolder {
		ImageView chooseIcon;
		TextView nameText;
	}
}
