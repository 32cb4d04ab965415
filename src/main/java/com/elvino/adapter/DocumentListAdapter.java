/*
 * Shows each record's name and stature in a row. The list stays null, and the adapter stays empty,
 * until setList is called.
 */
package com.elvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvino.family.jin.R;
import com.elvino.response.DocumentListResponse.DataEntity.RecordEntity;

import java.util.List;

/**
 * 档案列表: 每行姓名和身高.
 */
public class DocumentListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Null until setList is called; getCount treats null as zero rows.
	 */
	private List<RecordEntity> mList;

	public DocumentListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<RecordEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is passed, so every field is set again below.
		View row = convertView != null ? convertView : mInflater.inflate(R.layout.document_list_item, parent, false);
		// A null stature shows as empty text; otherwise "cm" is appended, so 170 is shown as
		// 170cm.
		RecordEntity record = mList.get(position);
		((TextView) row.findViewById(R.id.docName)).setText(record.getName());
		((TextView) row.findViewById(R.id.docInfo)).setText(record.getStature() == null ? "" : record.getStature() + "cm");
		return row;
	}
}
