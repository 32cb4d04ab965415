/*
 * Shows one record name per row for a picker. The list is fixed at construction and must not be
 * null, since getCount reads its size.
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
 * 选档案的下拉列表: 每行一个姓名.
 */
public class DocumentPopAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Kept by reference, so the caller must notify after changing it.
	 */
	private final List<RecordEntity> mList;

	public DocumentPopAdapter(Context context, List<RecordEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		// The inflated layout's root must be a TextView for this cast to work.
		TextView row = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.doc_pop_item, parent, false));
		row.setText(mList.get(position).getName());
		return row;
	}
}
