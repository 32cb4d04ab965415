/*
 * Shows the signed-in user's photos grouped by date in an expandable list, where each date group
 * holds one grid of thumbnails, and lets the user upload or delete photos. onResume calls
 * sendRequest, which fetches the album for the user id kept in shared preferences and rebuilds two
 * index-aligned lists: time, one date per group, and child, that date's photos. ExpandableApater
 * reads both lists by group index. Long-pressing a thumbnail shows checkboxes in that grid and
 * switches the title button to its delete label; pressing the button then sends the ids of every
 * checked photo and reloads on success. Tapping a thumbnail opens MyGalleryDetail with the full
 * image URLs of that grid.
 */
package com.elvino.family.jin.MySetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.PersonGalleryItem;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.MyGallery.MyGalleryDetail;
import com.elvino.family.jin.MyGallery.PhotoSelect.PublishedActivity;
import com.elvino.family.jin.R;
import com.elvino.request.MyGalleryDeleteMyalbumRequest;
import com.elvino.request.MyGalleryMyalbumRequest;
import com.elvino.util.Constants;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.CommonGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySettingGallery extends BaseActivity {

	private ExpandableApater mApater;
	private Context mContext;
	private ExpandableListView mPersonList;
	private List<PersonGalleryItem> mData = new ArrayList<PersonGalleryItem>();
	/**
	 * Group dates; entry i labels the photos in child.get(i), so the two lists must be changed
	 * together.
	 */
	private ArrayList<String> time = new ArrayList<String>();
	private HashMap<String, List<PersonGalleryItem>> map = new HashMap<String, List<PersonGalleryItem>>();
	/**
	 * One photo list per date group, in the same order as time.
	 */
	private List<List<PersonGalleryItem>> child = new ArrayList<List<PersonGalleryItem>>();
	private TextView mTitle;
	private ImageView mLeft;
	private Button mRightButton;
	private ArrayList<PhotoGridAdapter> mListAdapter = new ArrayList<PhotoGridAdapter>();
	private int mGroupPosition = 0;
	/**
	 * Holds the PhotoGridAdapter built by the latest getChildView call; the item click, long-press
	 * and thumbnail click handlers read their photo list and refresh through this field.
	 */
	private PhotoGridAdapter adapter;
	private DisplayImageOptions options;
	/**
	 * Ids of the checked photos for the delete request; cleared before each collection pass.
	 */
	ArrayList<String> idArrList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_gallery_two);
		initView();
	}

	private void initView() {
		mContext = this;

		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("我的相册");
		mLeft = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeft.setImageResource(R.mipmap.back);
		mLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setText("上传");
		mRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's label picks its action: with the delete label it deletes the
				// checked photos, otherwise it opens PublishedActivity to upload.
				if (mRightButton.getText().equals("删除")) {
					// On success the album is fetched again and the label goes back to upload; a
					// failure does nothing here.
					commonHandler handler = new commonHandler(new commonMethod() {

						@Override
						public void success(JSONObject value) {
							sendRequest();
							ToastUtil.show("删除成功");
							mRightButton.setText("上传");
						}

						@Override
						public void fail(JSONObject value) {
						}
					});

					// Scans every group, not just the expanded one; for example two checked photos
					// in group 0 and one in group 2 give three ids. If nothing is checked, no
					// request is sent and the label stays on delete.
					boolean isSelect = false;
					idArrList.clear();
					for (int i = 0; i < child.size(); i++) {
						List<PersonGalleryItem> group = child.get(i);
						for (int j = 0; j < group.size(); j++) {
							PersonGalleryItem value = group.get(j);
							if (value.isSelect) {
								idArrList.add(value.getId());
								isSelect = true;
							}
						}
					}
					if (isSelect) {
						Gson gson = new Gson();
						// Gson writes the ids as a JSON array of strings, such as ["12","15"],
						// which is passed as the request parameter.
						String idJson = gson.toJson(idArrList);
						MyGalleryDeleteMyalbumRequest rq = new MyGalleryDeleteMyalbumRequest(
								mContext, handler, idJson);
						rq.doget();
						setProgressDialog("正在删除,请稍后...");
						showOrDismiss(true);
					}
				} else {
					goActivity(PublishedActivity.class);
				}
			}
		});

		mPersonList = (ExpandableListView) findViewById(R.id.personList);
		mApater = new ExpandableApater();
		mPersonList.setAdapter(mApater);
		mPersonList.setGroupIndicator(null);
		mPersonList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Returning false leaves child clicks to the list's default handling.
						return false;
					}
				});
		mPersonList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View clickedView, int groupPosition, long groupId) {
						mGroupPosition = groupPosition;
						// Returning false still lets the list expand or collapse the clicked
						// group.
						return false;
					}
				});
		// Only one date group stays expanded at a time
		mPersonList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < time.size(); i++) {
					if (groupPosition != i) {
						mPersonList.collapseGroup(i);
					}
				}
			}
		});

		// Shared by every thumbnail: the stub, empty-URI and failure cases all show empty_photo,
		// and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.empty_photo)
				.showImageForEmptyUri(R.mipmap.empty_photo)
				.showImageOnFail(R.mipmap.empty_photo).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back to the foreground, so photos added in
		// PublishedActivity appear on return.
		sendRequest();
	}

	private void sendRequest() {
		setProgressDialog(getString(R.string.loading));
		commonHandler handler = new commonHandler(new commonMethod() {

			@Override
			public void success(JSONObject value) {
				try {
					JSONArray jsonPersonObject = value.getJSONArray("data");
					// Cleared before refilling so a reload replaces the groups rather than
					// appending to them. getString throws on any missing field, which stops the
					// parse; the days read before it are shown.
					child.clear();
					time.clear();
					for (int i = 0; i < jsonPersonObject.length(); i++) {
						// Each element of data is one day, with a "date" string and a "photo_arr"
						// array.
						JSONObject dayObj = jsonPersonObject.getJSONObject(i);
						time.add(dayObj.getString("date"));
						JSONArray photo = dayObj.getJSONArray("photo_arr");
						// A new list for each day, so each group in child owns its own list and no
						// list is shared between days.
						mData = new ArrayList<PersonGalleryItem>();
						for (int j = 0; j < photo.length(); j++) {
							JSONObject photoRet = photo.getJSONObject(j);
							PersonGalleryItem personValue = new PersonGalleryItem();
							personValue.id = photoRet.getString("id");
							personValue.user_id = photoRet
									.getString("user_id");
							personValue.family_id = photoRet
									.getString("family_id");
							personValue.album_id = photoRet
									.getString("album_id");
							personValue.title = photoRet.getString("title");
							personValue.description = photoRet
									.getString("description");
							personValue.img_url = photoRet
									.getString("img_url");
							personValue.add_time = photoRet
									.getString("add_time");
							personValue.state = photoRet.getString("state");
							personValue.phone = photoRet.getString("phone");
							personValue.m_img_url = photoRet
									.getString("m_img_url");
							mData.add(personValue);
						}
						child.add(mData);
					}
					mApater.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A day whose photos could not be read goes, so the days and their photos
					// stay in step.
					time.subList(child.size(), time.size()).clear();
					mApater.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(JSONObject value) {
			}
		});
		// The user id comes from shared preferences, with an empty string if none is stored.
		MyGalleryMyalbumRequest rq = new MyGalleryMyalbumRequest(mContext,
				handler, (String) SharedPreferencesUtils.getParam(mContext,
						"id", ""));
		rq.doget();
	}

	class ChildHolder {
		public CommonGridView gridView;
	}

	class GroupHolder {
		public TextView time;
		public ImageView arrow;
	}

	class ExpandableApater extends BaseExpandableListAdapter {

		private LayoutInflater layoutInflater;

		@Override
		public int getGroupCount() {
			// One group per parsed date.
			return time.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child row, the grid that holds all of that date's
			// photos.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return time.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// With one child per group, childPosition is always 0 here, so this returns the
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
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The new holder is only used for a freshly inflated view; a recycled view brings its
			// own holder from its tag.
			GroupHolder holder = new GroupHolder();
			if (convertView == null) {
				LayoutInflater ll = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = ll.inflate(R.layout.person_gallery_expand_item,
						null);
				holder.time = (TextView) convertView
						.findViewById(R.id.galleryTime);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.time.setText(time.get(groupPosition));
			// The arrow image follows the group's expanded state each time the row is bound.
			if (isExpanded) {
				holder.arrow.setImageResource(R.mipmap.bj_down);
			} else {
				holder.arrow.setImageResource(R.mipmap.bj_up);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.person_gallery_expand_gridview, null);
				holder = new ChildHolder();
				holder.gridView = (CommonGridView) convertView
						.findViewById(R.id.expandGridView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			// A new grid adapter is made on each bind over the group's own list in child, so
			// checkbox changes are written into the items the delete pass reads.
			adapter = new PhotoGridAdapter(mContext, child.get(groupPosition));
			holder.gridView.setAdapter(adapter);
			// Builds full URLs from img_url with the server prefix and opens the viewer at the
			// tapped grid position.
			holder.gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					ArrayList<String> urlData = new ArrayList<String>();
					for (PersonGalleryItem value : adapter.getChildData()) {
						if (value.getImg_url() != null) {
							urlData.add(Constants.HTTPSERVER_IMG
									+ value.getImg_url());
						}
					}
					String[] url = urlData.toArray(new String[urlData.size()]);
					Intent intent = new Intent(mContext, MyGalleryDetail.class);
					intent.putExtra("image_urls", url);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Grid adapter for one date's photos; it keeps the list it is given, so changes to items are
	 * seen by the activity.
	 */
	class PhotoGridAdapter extends BaseAdapter {
		private String TAG = "PhotoGridAdapter";
		private LayoutInflater inflater;
		private List<PersonGalleryItem> childData = new ArrayList<PersonGalleryItem>();
		private Context mContext;

		public PhotoGridAdapter(Context context, List<PersonGalleryItem> value) {
			inflater = LayoutInflater.from(context);
			this.mContext = context;
			childData = value;
			LogDebug.e("devlog", "" + childData.size());
		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.person_gallery_expand_gridview_item_2, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.expandedImage);

				holder.select = (CheckBox) convertView
						.findViewById(R.id.selectItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

			// The thumbnail uses m_img_url with the server prefix, while the detail viewer is
			// given img_url.
			imageLoader.displayImage(
					Constants.HTTPSERVER_IMG
							+ childData.get(position).getM_img_url(),
					holder.iv, options);

			// The checkbox stays hidden until a long-press has set isVisible on this grid's items.
			if (childData.get(position).isVisible) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.GONE);
			}
			// The new listener is set before setChecked, so on a recycled view restoring this
			// item's state cannot fire the old listener and write into the previously bound item.
			holder.select
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								final CompoundButton buttonView,
								final boolean isChecked) {
							childData.get(position).isSelect = isChecked;
						}
					});
			holder.select.setChecked(childData.get(position).isSelect);

			// Marks every photo in this grid as showing its checkbox, refreshes and switches the
			// button to delete; returning true uses up the press so the click does not fire too.
			holder.iv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					for (PersonGalleryItem item : childData) {
						item.isVisible = true;
					}
					adapter.notifyDataSetChanged();
					mRightButton.setText("删除");
					return true;
				}
			});

			// Opens the same detail viewer as the grid's item click, starting at this thumbnail's
			// position.
			holder.iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> urlData = new ArrayList<String>();
					for (PersonGalleryItem value : adapter.getChildData()) {
						if (value.getImg_url() != null) {
							urlData.add(Constants.HTTPSERVER_IMG
									+ value.getImg_url());
						}
					}
					String[] url = urlData.toArray(new String[urlData.size()]);
					Intent intent = new Intent(mContext, MyGalleryDetail.class);
					intent.putExtra("image_urls", url);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			CheckBox select;
			ImageView iv;
		}
	}
}
