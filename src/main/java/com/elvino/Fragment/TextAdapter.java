/*
 * Builds a plain TextView for each string and marks one selected row by swapping its background
 * resource. A click stores the new position, redraws every row so the old selection falls back to
 * the normal background, and then tells the listener. setSelectedPositionNoNotify sets the
 * selection without a redraw; the change only shows on the next getView pass.
 */
package com.elvino.Fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 一列文字 (分类名): 选中的一行用选中背景, 其余用可按的背景; 点一行选中它并回调.
 */
public class TextAdapter extends BaseAdapter {
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private final Context mContext;
	private final List<String> mList;
	private final int mSelectedBackground, mNormalBackground;
	private float mTextSize = 14;
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int mSelectedPosition = -1;
	private OnItemClickListener mListener;

	public TextAdapter(Context context, List<String> list, int selectedBackground, int normalBackground) {
		mContext = context;
		mList = list;
		mSelectedBackground = selectedBackground;
		mNormalBackground = normalBackground;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	/**
	 * Does not call notifyDataSetChanged, so call it before the list is shown or notify
	 * afterwards.
	 */
	public void setSelectedPositionNoNotify(int position) {
		mSelectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row only by casting it, which works because every row this adapter
		// creates is a TextView.
		TextView text = convertView != null ? (TextView) convertView : new TextView(mContext);
		// Padding values are raw pixels, while the text size below is in sp.
		text.setPadding(16, 24, 16, 24);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		text.setText(mList.get(position));
		// The background is set on every pass because a recycled row may still carry the selected
		// background from another position.
		text.setBackgroundResource(position == mSelectedPosition ? mSelectedBackground : mNormalBackground);
		// The listener is replaced on each bind so that the captured position always matches the
		// row currently shown.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedPosition = position;
				// Redraws before calling back, so the listener already sees the new selection
				// highlighted.
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.onItemClick(v, position);
				}
			}
		});
		return text;
	}
}
