/*
 * Fragment listing a family's recent photos by date. newInstance always hands out one shared
 * instance, and setmFamilyCreate sets its family and clears the rows. onCreateView sends the
 * recent-album request, but only when a family is set, and then builds the list.
 * recentGalleryHandler parses a reply with a positive code into Data, one MyGalleryRec per date
 * with its photos, or shows an error toast. myGalleryAdapter shows each date with up to three
 * thumbnails; tapping one opens MyGalleryDetail with all of that date's full-size URLs and the
 * tapped index.
 */
package com.elvino.family.jin.MyGallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.FamilyEntity.MyGalleryRec;
import com.elvino.FamilyEntity.MyGalleryRecItem;
import com.elvino.family.jin.R;
import com.elvino.pulldown.XListView;
import com.elvino.request.MyGalleryRecentMyalbumRequest;
import com.elvino.util.Constants;
import com.elvino.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuiJinGallery extends Fragment {

	/**
	 * Rows of the list, one per date; cleared when the family changes and before each successful
	 * parse.
	 */
	private ArrayList<MyGalleryRec> Data = new ArrayList<MyGalleryRec>();

	private myGalleryAdapter mAdapter;

	private FamilyCreate mFamilyCreate;

	private XListView mListView;

	private Context mContext;

	private DisplayImageOptions options;

	/**
	 * Shared across calls, so the fragment and its Data persist between uses of newInstance.
	 */
	private static ZuiJinGallery newFragment;

	public FamilyCreate getmFamilyCreate() {
		return mFamilyCreate;
	}

	public void setmFamilyCreate(FamilyCreate mFamilyCreate) {
		this.mFamilyCreate = mFamilyCreate;
		// Old rows are dropped right away so another family's photos are not shown; the adapter is
		// not notified here.
		Data.clear();
	}

	public static ZuiJinGallery newInstance() {
		if (null == newFragment) {
			newFragment = new ZuiJinGallery();
		}
		return newFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zuijin_gallery, container, false);
		// Sent before mAdapter is created, and handleMessage uses mAdapter, so the reply must be
		// handled only after this method returns.
		sendRequest();
		mListView = (XListView) view.findViewById(R.id.zuijinListView);
		// Pull-to-refresh and load-more are both off, so rows change only when a request reply
		// arrives.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mAdapter = new myGalleryAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// pic_box is shown for an empty URL or a failed load; RGB_565 stores two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.pic_box)
				.showImageOnFail(R.mipmap.pic_box)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base context of the host activity, used for the inflater, the request and the detail
		// Intent.
		mContext = getActivity().getBaseContext();

	}


	/**
	 * The family's recent photos; nothing is sent while no family is set.
	 */
	private void sendRequest() {
		ZuiJinGallery.recentGalleryHandler handler = new ZuiJinGallery.recentGalleryHandler();
		if (mFamilyCreate != null) {
			MyGalleryRecentMyalbumRequest rq = new MyGalleryRecentMyalbumRequest(mContext, handler, mFamilyCreate.getFamilyId());
			rq.doget();
		}
	}

	class recentGalleryHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message code of 1 means the request failed and the only result is a toast; any
			// other code carries the response body in obj.
			if (msg.what == 1) {
				ToastUtil.show(R.string.volley_error);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");

					// A positive code means success; otherwise "data" holds an error message
					// string, which is shown as a toast.
					if (code > 0) {

						Data.clear();
						JSONArray jsonPersonObject = jsonObject.getJSONArray("data");

						for (int i = 0; i < jsonPersonObject.length(); i++) {
							JSONObject ret = jsonPersonObject.getJSONObject(i);
							MyGalleryRec value = new MyGalleryRec();
							value.date = ret.getString("date");
							JSONArray imageDetail = ret.getJSONArray("photo_arr");

							// Each date gets its own list, attached to its row before the row is
							// added.
							ArrayList<MyGalleryRecItem> mItemList = new ArrayList<MyGalleryRecItem>();
							for (int j = 0; j < imageDetail.length(); j++) {
								JSONObject albumValue = imageDetail.getJSONObject(j);
								MyGalleryRecItem item = new MyGalleryRecItem();
								item.id = albumValue.getString("id");
								item.user_id = albumValue.getString("user_id");
								item.family_id = albumValue.getString("family_id");
								item.album_id = albumValue.getString("album_id");
								item.add_time = albumValue.getString("add_time");
								item.img_url = albumValue.getString("img_url");
								item.phone = albumValue.getString("phone");
								item.m_img_url = albumValue.getString("m_img_url");
								mItemList.add(item);
							}
							value.setList(mItemList);
							Data.add(value);
						}
						// Reached only when every date parsed; a JSONException skips this refresh.
						mAdapter.notifyDataSetChanged();

					} else {
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	private class myGalleryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public myGalleryAdapter(Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zuijin_item, parent, false);
				holder = new ViewHolder();
				holder.setName((TextView) convertView.findViewById(R.id.name));
				holder.setTime((TextView) convertView.findViewById(R.id.time));
				holder.setImageview1((ImageView) convertView.findViewById(R.id.imageView1));
				holder.setImageview2((ImageView) convertView.findViewById(R.id.imageView2));
				holder.setImageview3((ImageView) convertView.findViewById(R.id.imageView3));
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.getName().setText(Data.get(position).date);
			// Example: 5 photos fill the three slots with photos 0, 1 and 2, but a tap still opens
			// all 5 URLs in the detail screen.
			final int count = Data.get(position).getList().size();
			if (count > 0) {
				// All three slots are blanked first so a recycled row does not keep images or taps
				// from its previous group in slots this group doesn't fill.
				holder.getImageview1().setImageBitmap(null);
				holder.getImageview2().setImageBitmap(null);
				holder.getImageview3().setImageBitmap(null);
				// Slot one needs no reset, because with count > 0 the loop always sets its
				// listener.
				holder.getImageview2().setOnClickListener(null);
				holder.getImageview3().setOnClickListener(null);
				for (int i = 0; i < count; i++) {
					if (i == 0) {
						ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + Data.get(position).getList().get(i).m_img_url, holder.getImageview1(),
								options);
						holder.getImageview1().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goImageDetail(position, 0);
							}
						});
					} else if (i == 1) {
						ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + Data.get(position).getList().get(i).m_img_url, holder.getImageview2(),
								options);
						holder.getImageview2().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (count >= 2) {
									goImageDetail(position, 1);
								}
							}
						});

					} else if (i == 2) {
						ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + Data.get(position).getList().get(i).m_img_url, holder.getImageview3(),
								options);
						holder.getImageview3().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (count >= 3) {
									goImageDetail(position, 2);
								}
							}
						});
					}
				}
			}

			return convertView;
		}

		/**
		 * Every photo of the row is listed in order, using the full img_url, so start lines up
		 * with the slot that was tapped.
		 */
		private void goImageDetail(final int position, int start) {

			Intent intent = new Intent(mContext, MyGalleryDetail.class);
			ArrayList<String> inmageArray = new ArrayList<String>();
			for (MyGalleryRecItem ret : Data.get(position).getList()) {
				inmageArray.add(Constants.HTTPSERVER_IMG + ret.getImg_url());
			}
			String[] urls = inmageArray.toArray(new String[inmageArray.size()]);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", start);
			startActivity(intent);
		}

		public class ViewHolder {

			public TextView name;
			public TextView time;
			public ImageView mImageview1;
			public ImageView mImageview2;
			public ImageView mImageview3;

			public TextView getName() {
				return name;
			}

			public void setName(TextView name) {
				this.name = name;
			}

			public TextView getTime() {
				return time;
			}

			public void setTime(TextView time) {
				this.time = time;
			}

			public ImageView getImageview1() {
				return mImageview1;
			}

			public void setImageview1(ImageView imageview1) {
				mImageview1 = imageview1;
			}

			public ImageView getImageview2() {
				return mImageview2;
			}

			public void setImageview2(ImageView imageview2) {
				mImageview2 = imageview2;
			}

			public ImageView getImageview3() {
				return mImageview3;
			}

			public void setImageview3(ImageView imageview3) {
				mImageview3 = imageview3;
			}

		}
	}

}
