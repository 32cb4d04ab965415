/*
 * Shows every family member passed in by the caller as rows of name, phone and avatar, and opens a
 * member detail screen when a row is tapped. initView reads the member list from the intent and
 * puts its size in the title. It binds FamilyAdapter to that same list and builds the image
 * options the adapter uses to load avatars. A left title icon closes the screen.
 */
package com.elvino.family.jin.MyFamily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyEntity;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.elvino.view.CommonListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllFamilyPeopleActivity extends Activity {

	private TextView mTitle;
	private Context mContext;
	private CommonListView mListView;
	private FamilyAdapter mAdapter;
	/**
	 * Taken from the "family" intent extra and shared by the title count, the adapter and the
	 * click handler, so a row position is also an index into this list.
	 */
	private ArrayList<FamilyEntity> familyData;
    private ImageView mLeftImageView;
	private DisplayImageOptions options;  //imageloader显示图片时候的参数（比如说是否把图片写入sdcard）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.family_all_people);
		initView();

	}

	private void initView() {
		mContext = this;
		// The caller must supply this extra, and the cast assumes it holds an ArrayList of
		// FamilyEntity.
		familyData = (ArrayList<FamilyEntity>) getIntent().getSerializableExtra("family");
		mTitle = (TextView) findViewById(R.id.titleText);
		// The list size fills a placeholder in the family_all_people string, so three members give
		// a title carrying the number 3.
		mTitle.setText(getString(R.string.family_all_people,familyData.size()));
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (CommonListView) findViewById(R.id.peopleList);
		mAdapter = new FamilyAdapter(this, familyData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(mContext, MemberInfoActivity.class);
					// The whole entity goes to MemberInfoActivity under the key "id", not just an
					// identifier.
					i.putExtra("id",familyData.get(position));
					startActivity(i);
				}
		});
		// Built before onCreate returns, so it is ready before any row is drawn; RGB_565 stores
		// two bytes per pixel instead of four, halving avatar memory at the cost of transparency.
		options= new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.pic_box)//url爲空會顯示該圖片，自己放在drawable裏面的
				.showImageOnFail(R.mipmap.pic_box)//加載失敗顯示的圖片
				.cacheInMemory(true)//緩存到內存
				.cacheOnDisc(true)//緩存到sd卡
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}





	/**
	 * Adapter over the list given to its constructor; item ids are plain positions.
	 */
	private class FamilyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<FamilyEntity> Data;

		public FamilyAdapter(Context context, ArrayList<FamilyEntity> value) {
			this.Data = value;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return Data.size();
		}

		@Override
		public Object getItem(int position) {
			return Data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated once and their child views cached in a ViewHolder kept as the
			// view tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.family_people_info_item, parent,false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.headIcon = (ImageView) convertView.findViewById(R.id.headIcon);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(Data.get(position).name);
			holder.phone.setText(Data.get(position).phone);
			// An empty avatar path or the literal text "null" loads nothing; otherwise the server
			// image base is prefixed, so a path "a.jpg" becomes HTTPSERVER_IMG followed by
			// "a.jpg".
			if (!Data.get(position).headIcon.equals("")&&!Data.get(position).headIcon.equals("null")) {
				        ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + Data.get(position).headIcon,
							holder.headIcon, options);

			}


			return convertView;
		}

		public class ViewHolder {
			public ImageView headIcon;
			public TextView name;
			public TextView phone;
		}
	}













}
