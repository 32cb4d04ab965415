/*
 * Shows one member's photos grouped by date in an expandable list. initView reads the MyGalleryRec
 * extra "family" and sends a member-album request. On success, each date's string goes into time
 * and that date's photos go into child; the two lists are parallel, and ExpandableApater reads
 * both by group index. Each group has a single child row holding a grid, whose PhotoGridAdapter
 * loads thumbnails. Tapping a thumbnail opens MyGalleryDetail with the group's full-size URLs and
 * the tapped index, and expanding one group collapses the rest.
 */
package com.elvino.family.jin.MyGallery.PhotoSelect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.MyGalleryRec;
import com.elvino.FamilyEntity.PersonGalleryItem;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.MyGallery.MyGalleryDetail;
import com.elvino.family.jin.R;
import com.elvino.request.MyGalleryMemberMyalbumRequest;
import com.elvino.util.Constants;
import com.elvino.util.LogDebug;
import com.elvino.view.CommonGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonGallery extends BaseActivity {

	/**
	 * The member whose album is shown; its nick titles the screen and, when non-null, its family
	 * and user ids select the album.
	 */
	private MyGalleryRec myGalleryRec;

	/**
	 * Replaced by a fresh list for each date while parsing, so after loading it holds only the
	 * last date's photos.
	 */
	private List<PersonGalleryItem> mData = new ArrayList<PersonGalleryItem>();

	/**
	 * Group headers, one date string per group; index i here and index i in child describe the
	 * same date.
	 */
	private ArrayList<String> time = new ArrayList<>();

	private ImageView mLeftImageView;

	private TextView mTitle;

	private Context mContext;

	private ExpandableListView mPersonList; // 展开的listview列表

	private ExpandableApater mApater;

	/**
	 * Grid adapter built by the most recent getChildView call; every bind replaces it, and the
	 * grid's item listener reads this field.
	 */
	private PhotoGridAdapter adapter;

	private HashMap<String, List<PersonGalleryItem>> map = new HashMap<String, List<PersonGalleryItem>>();

	// 存放gridview的对象
	private List<List<PersonGalleryItem>> child = new ArrayList<List<PersonGalleryItem>>();

	private DisplayImageOptions options; // 设置图片下载期间显示的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_gallery);
		initView();
	}

	private void initView() {
		mContext = this;

		// The extra is expected to be a MyGalleryRec; a different type under "family" would make
		// this cast throw.
		myGalleryRec = (MyGalleryRec) getIntent().getSerializableExtra("family");
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(myGalleryRec.nick + "相册");

		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mPersonList = (ExpandableListView) findViewById(R.id.personList);
		mApater = new ExpandableApater();

		mPersonList.setAdapter(mApater);
		mPersonList.setGroupIndicator(null); // 去除前面的箭头图片
		// 点击展开的子列表时触发的时间
		mPersonList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// Returning false leaves the tap unconsumed; photo taps are handled by the grid's
				// own item listener in getChildView.
				return false;
			}
		});
		// 点击展开父列表时触发的时间
		mPersonList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning false keeps the list's default behaviour, so tapping a header still
				// toggles its group.
				return false;
			}
		});
		// 列表展开时触发的时间，我们可以将其他的列表都关闭
		mPersonList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				// The loop runs to time.size(), which is the group count, so every group except
				// the one just expanded is collapsed and at most one stays open.
				for (int i = 0; i < time.size(); i++) {
					if (groupPosition != i) { // 当前打开的列表不关闭
						mPersonList.collapseGroup(i);
					}
				}
			}
		});

		setProgressDialog(getString(R.string.loading));
		commonHandler handler = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				try {
					// Each element of "data" is one date. For example, two dates with 3 and 1
					// photos give time ["d1","d2"] and child lists of sizes 3 and 1.
					JSONArray jsonPersonObject = value.getJSONArray("data");
					for (int i = 0; i < jsonPersonObject.length(); i++) {
						JSONObject ret = jsonPersonObject.getJSONObject(i);
						// The date is added before its photos are parsed, so a missing photo field
						// throws with time one entry longer than child; the catch block trims that
						// extra entry.
						time.add(ret.getString("date"));// 增加标题
						JSONArray photo = ret.getJSONArray("photo_arr");
						// Each date gets its own new list, so every child entry owns a separate
						// list rather than sharing one.
						mData = new ArrayList<PersonGalleryItem>();
						for (int j = 0; j < photo.length(); j++) {// 增加子项
							JSONObject photoRet = photo.getJSONObject(j);
							PersonGalleryItem personValue = new PersonGalleryItem();
							personValue.id = photoRet.getString("id");
							personValue.user_id = photoRet.getString("user_id");
							personValue.family_id = photoRet.getString("family_id");
							personValue.album_id = photoRet.getString("album_id");
							personValue.title = photoRet.getString("title");
							personValue.description = photoRet.getString("description");
							personValue.img_url = photoRet.getString("img_url");
							personValue.add_time = photoRet.getString("add_time");
							personValue.state = photoRet.getString("state");
							personValue.phone = photoRet.getString("phone");
							personValue.m_img_url = photoRet.getString("m_img_url");
							mData.add(personValue);
						}

						// Added only after every photo of this date was read, so a partly parsed
						// date never reaches child.
						child.add(mData);
					}
					mApater.notifyDataSetChanged();
				} catch (JSONException e) {
					// Example: two dates parse and the third fails, leaving time at size 3 and
					// child at size 2; subList(2, 3).clear() removes the third date.
					e.printStackTrace();
					// A date whose photos could not be read goes, so both lists stay in step.
					time.subList(child.size(), time.size()).clear();
					mApater.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(JSONObject value) {

			}
		});
		// Without a record no request is sent and the list stays empty.
		if (null != myGalleryRec) {

			MyGalleryMemberMyalbumRequest rq = new MyGalleryMemberMyalbumRequest(mContext, handler, myGalleryRec.getFamily_id(), myGalleryRec.getUser_id());
			rq.doget();
		}
		// Built after the request is sent; empty_photo is shown while loading, for an empty URL
		// and when a load fails, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.empty_photo).showImageForEmptyUri(R.mipmap.empty_photo)
				.showImageOnFail(R.mipmap.empty_photo).cacheInMemory().cacheOnDisc().build();
	}

	// 展开列表中的gridview子项
	class PhotoGridAdapter extends BaseAdapter {

		private String TAG = "PhotoGridAdapter";

		private LayoutInflater inflater;
		private List<PersonGalleryItem> childData = new ArrayList<PersonGalleryItem>();
		private Context mContext;

		/**
		 * childData is the group's own list from child, not a copy, so the grid shows exactly that
		 * date's photos.
		 */
		public PhotoGridAdapter(Context context, List<PersonGalleryItem> value) {
			inflater = LayoutInflater.from(context);
			mContext = context;
			childData = value;
			LogDebug.e("tester", "" + childData.size());
		}

		/**
		 * Read by the grid's item listener to build the URL list for the detail screen.
		 */
		public List<PersonGalleryItem> getChildData() {
			return childData;
		}

		@Override
		public int getCount() {
			return childData.size();
		}

		@Override
		public Object getItem(int position) {
			return childData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.person_gallery_expand_gridview_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.expandedImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			// displayImage needs an initialised ImageLoader, so the singleton is given the default
			// configuration here before each load.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			// The grid shows the m_img_url image; the full img_url is used only when a photo is
			// tapped.
			imageLoader.displayImage(Constants.HTTPSERVER_IMG + childData.get(position).getM_img_url(), holder.iv, options);
			return convertView;

		}

		private class ViewHolder {

			ImageView iv;
		}

	}

	/**
	 * Views of the single child row of a group, kept in the row's tag so reused rows skip
	 * findViewById.
	 */
	class ChildHolder {
		public CommonGridView gridView;
	}

	/**
	 * Header views of a group row: the date text and the expand arrow.
	 */
	class GroupHolder {
		public TextView time;
		public ImageView arrow;

	}

	/**
	 * Reads the activity's time and child lists, so it must be notified after both change.
	 */
	class ExpandableApater extends BaseExpandableListAdapter {

		private LayoutInflater layoutInflater;

		@Override
		public int getGroupCount() {
			return time.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always one child per group: the whole photo grid for that date is a single row.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return time.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Because each group has one child, childPosition is 0 here and this returns the
			// group's first photo.
			return child.get(groupPosition).get(childPosition);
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
			// Ids are plain positions, so they are not stable across data changes.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder = new GroupHolder();
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.person_gallery_expand_item, null);
				holder.time = (TextView) convertView.findViewById(R.id.galleryTime);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.time.setText(time.get(groupPosition));
			// bj_down marks an expanded group and bj_up a collapsed one; the icon is set on every
			// bind, so reused headers show the right state.
			if (isExpanded) {
				holder.arrow.setImageResource(R.mipmap.bj_down);
			} else {
				holder.arrow.setImageResource(R.mipmap.bj_up);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
		                         boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.person_gallery_expand_gridview, null);
				holder = new ChildHolder();
				holder.gridView = (CommonGridView) convertView.findViewById(R.id.expandGridView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			// A new grid adapter is built on every bind, because a reused row may now belong to
			// another date.
			adapter = new PhotoGridAdapter(mContext, child.get(groupPosition));
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Only photos with a non-null img_url are included; each one gets the server
					// prefix.
					ArrayList<String> urlData = new ArrayList<String>();
					for (PersonGalleryItem value : adapter.getChildData()) {
						if (value.getImg_url() != null) {
							urlData.add(Constants.HTTPSERVER_IMG + value.getImg_url());
						}
					}
					String[] url = urlData.toArray(new String[urlData.size()]);
					Intent intent = new Intent(mContext, MyGalleryDetail.class);
					// Same extras as ZuiJinGallery's goImageDetail: "image_urls" holds the URL
					// array and "image_index" holds the tapped grid position.
					intent.putExtra("image_urls", url);
					intent.putExtra("image_index", position);
					startActivity(intent);

				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true makes child rows selectable, so the child click listener can be
			// called.
			return true;
		}

	}
}
