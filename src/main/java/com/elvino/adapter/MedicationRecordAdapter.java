/*
 * Groups daily records by date: each entry is a group titled with its date, and its daily entities
 * are the children. The text of a child is chosen by its type string and formatted from string
 * resources. setData replaces the list and redraws.
 */
package com.elvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elvino.family.jin.R;
import com.elvino.response.MedicationRecorEntity;
import com.elvino.response.MedicationRecorEntity.DailyEntity;

import java.util.ArrayList;

/**
 * 日常记录: 每天一组, 组里是那天的用药 (5), 饮食 (6) 和运动 (7).
 */
public class MedicationRecordAdapter extends BaseExpandableListAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Starts empty rather than null, so the list can be shown before data arrives.
	 */
	private ArrayList<MedicationRecorEntity> mData = new ArrayList<MedicationRecorEntity>();

	public MedicationRecordAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<MedicationRecorEntity> data) {
		// The new list is kept by reference; it must not be null, since group counts read its
		// size.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null daily list counts as no children, so an empty day still shows its date header.
		return mData.get(groupPosition).getDailyEntities() == null ? 0
				: mData.get(groupPosition).getDailyEntities().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getDailyEntities().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when data changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group layout's root must be a TextView; only the date is shown.
		TextView date = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.medication_group_item, parent, false));
		date.setText(mData.get(groupPosition).getDate());
		return date;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView text = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.medication_child_item, parent, false));
		DailyEntity e = (DailyEntity) getChild(groupPosition, childPosition);
		// The type is compared as a string, with the constant first so a null type does not throw.
		if ("5".equals(e.getType())) {
			text.setText(mContext.getString(R.string.daily_drug, e.getDrug_name(), e.getConsumption_day(),
					e.getConsumption_times()));
		} else if ("6".equals(e.getType())) {
			text.setText(mContext.getString(R.string.daily_meal, e.getBreakfast(), e.getLunch(), e.getDinner()));
		} else {
			// Any type other than 5 or 6, including null, is formatted as a sport entry.
			text.setText(mContext.getString(R.string.daily_sport, e.getSport(), e.getSport_time()));
		}
		return text;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are display-only, so clicks on them are not delivered.
		return false;
	}
}
