/*
 * Shows each indicator item with its name, its "min-max unit" range and an input box. Each edit is
 * written straight back into the UnitItem, so the caller reads the entered values from its own
 * list. The list is null, and the adapter empty, until setList.
 */
package com.elvino.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.elvino.family.jin.R;
import com.elvino.response.UnitItem;

import java.util.List;

/**
 * 一种指标的各项: 名称, 单位和范围, 和填值的输入框 (填的值写回 UnitItem).
 */
public class UnitListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Kept by reference; edits in the rows change these same objects.
	 */
	private List<UnitItem> mList;

	public UnitListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<UnitItem> list) {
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
		// Always inflates a new row and ignores convertView. A recycled EditText would keep its
		// old TextWatcher and write into the wrong item.
		View row = mInflater.inflate(R.layout.unit_list_item, parent, false);
		// The range line joins min, max and unit, so 3.9, 6.1 and mmol/L read as "3.9-6.1 mmol/L".
		final UnitItem item = mList.get(position);
		((TextView) row.findViewById(R.id.unitName)).setText(item.getName());
		((TextView) row.findViewById(R.id.unitRange)).setText(item.getMinValue() + "-" + item.getMaxValue() + " " + item.getUnit());
		EditText value = (EditText) row.findViewById(R.id.unitValue);
		// The text is set before the watcher is added, so filling the field does not trigger a
		// write-back.
		value.setText(item.getValue());
		value.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, so the item always holds the field's current text,
				// including an empty string.
				item.setValue(s.toString());
			}
		});
		return row;
	}
}
