/*
 * Drills down through three region levels in one list: the root's children (provinces), then
 * cities, then districts. Each tap stores the chosen id under the key for the current level,
 * appends the name to the address and either loads the next level or returns result code 4 with
 * the collected extras. Names and ids are kept in parallel lists with matching indexes.
 */
package com.elvino.family.jin.MyFamily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.BjGetAddressIdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 选择地区: 省, 市, 区依次选. 选完返回结果码 4, 带 address (名称), province, city, district (地区 id).
 */
public class WheelActivity extends BaseActivity {
	/** 国家的地区 id, 它下面是省 */
	private static final String ROOT = "1";
	private static final String[] KEYS = {"province", "city", "district"};
	/**
	 * Backs the ArrayAdapter directly, so refreshing means clearing and refilling this same list
	 * object.
	 */
	private final ArrayList<String> mNames = new ArrayList<String>();
	private final ArrayList<String> mIds = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private final Intent mResult = new Intent();
	/**
	 * Names are appended with no separator, so province A, city B and district C give "ABC".
	 */
	private String mAddress = "";
	/**
	 * The current depth, from 0 to 2; it also indexes KEYS.
	 */
	private int mLevel = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wheel_activity);
		((TextView) findViewById(R.id.titleText)).setText(R.string.choose_area);
		ImageView left = (ImageView) findViewById(R.id.left_title_bar_icon);
		left.setImageResource(R.mipmap.back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		ListView list = (ListView) findViewById(R.id.regionList);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The names and ids at this position belong to the same region because both lists
				// are filled in the same loop.
				mAddress += mNames.get(position);
				mResult.putExtra(KEYS[mLevel], mIds.get(position));
				// After the district tap the level reaches 3, which equals KEYS.length, so the
				// result is returned instead of loading again.
				if (++mLevel < KEYS.length) {
					load(mIds.get(position));
				} else {
					mResult.putExtra("address", mAddress);
					setResult(4, mResult);
					finish();
				}
			}
		});
		load(ROOT);
	}

	private void load(String parentId) {
		// Built with isMall true, so any reply that parses as JSON counts as success; a failed
		// load leaves the list unchanged.
		commonHandler handler = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				// Both lists are cleared before refilling, so the previous level's entries
				// disappear.
				mNames.clear();
				mIds.clear();
				try {
					JSONArray regions = value.getJSONArray("info");
					for (int i = 0; i < regions.length(); i++) {
						mNames.add(regions.getJSONObject(i).getString("region_name"));
						mIds.add(regions.getJSONObject(i).getString("region_id"));
					}
				} catch (JSONException e) {
					// On a parse error the entries added before the error stay in the list.
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void fail(JSONObject value) {
			}
		}, true);
		setProgressDialog(getString(R.string.loading));
		showOrDismiss(true);
		// The handler closes the progress dialog when the reply arrives.
		new BjGetAddressIdRequest(this, handler, parentId).dopost();
	}
}
