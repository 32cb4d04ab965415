/*
 * Pop-up list for picking an address, reporting the choice back to a BjFragment. It copies the
 * caller's addresses and appends one extra entry for adding the current address.
 * ChooseAddressPopViewAdapter marks the row at curIndex as selected. A tap on the extra entry asks
 * the fragment to add an address, and a tap on any other row passes its position to
 * SetAddressInfo; both then dismiss the pop-up.
 */
package com.elvino.family.jin.BJPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.FamilyEntity.AddresInfo;
import com.elvino.Fragment.BjFragment;
import com.elvino.family.jin.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressPopView extends RelativeLayout {

	private Context mContext;
	private ListView mListView;
	private RelativeLayout cancelLayout;
	private TextView title;
	private TextView content;

	/**
	 * Public because the adapter compares it with each row position to decide which row shows the
	 * check icon.
	 */
	public int curIndex;
	
	private BjFragment mView;
	
	private List<AddresInfo> mItems;
	
	public ChooseAddressPopView(Context context, int index, List<AddresInfo> items, BjFragment view) {
		super(context);
		mContext = context;
		curIndex = index;
		
		// The copy keeps the appended entry out of the caller's list.
		mItems = new ArrayList<AddresInfo>();
		mItems.addAll(items);
		
		mView = view;
		init();
	}

	private void init() {
		LayoutInflater inflaterDl = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflaterDl.inflate(R.layout.choose_address_pop, this);
		mListView = (ListView) findViewById(R.id.list_content);
		ChooseAddressPopViewAdapter adapter = new ChooseAddressPopViewAdapter(mContext, this);
		// The last entry is the "add current address" action
		AddresInfo info = new AddresInfo();
		info.address = "添加当前地址";
		mItems.add(info);
		// The adapter keeps this same list, so removing the extra entry below also changes what it
		// shows.
		adapter.setData(mItems);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Because the extra entry is last, other positions match the caller's indices.
				// Example: with 3 addresses the list has 4 rows; row 3 is the add entry and rows 0
				// to 2 map to addresses 0 to 2.
				if(position == mItems.size() - 1){
					mItems.remove(mItems.size() - 1);
					mView.addAddress();
					mView.cancelAddressChoosePopUpWindow();
				}else{
					if(mView != null){
						// Removing the extra entry first brings mItems back to just the caller's
						// addresses.
						mItems.remove(mItems.size() - 1);
						mView.SetAddressInfo(position);
						mView.cancelAddressChoosePopUpWindow();
					}
				}
			}
		});
	}
}
