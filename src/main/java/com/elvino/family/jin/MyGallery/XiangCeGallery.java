/*
 * The fragment lists one row per member album of a family: each row shows a nick, a photo count
 * and a face image, and tapping a row opens PersonGallery with that entry. newInstance keeps one
 * static instance, so every caller shares the same fragment, family and Data. A request goes out
 * each time the view is created, but only if setmFamilyCreate has given a family first. The
 * handler parses the JSON reply into Data and refreshes the adapter, or shows a toast on error.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.FamilyEntity.MyGalleryRec;
import com.elvino.family.jin.MyGallery.PhotoSelect.PersonGallery;
import com.elvino.family.jin.R;
import com.elvino.pulldown.XListView;
import com.elvino.request.MyGalleryFamilyMyalbumRequest;
import com.elvino.util.Constants;
import com.elvino.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiangCeGallery extends Fragment {

    private XListView mListView;
    private myGalleryAdapter mAdapter;
    /**
     * Read directly by the adapter and refilled by the handler, so both always see the same list.
     */
    private ArrayList<MyGalleryRec> Data = new ArrayList<MyGalleryRec>();
    private static XiangCeGallery newFragment;
    private DisplayImageOptions options;
    private Context mContext;
    private FamilyCreate mFamilyCreate;

    public FamilyCreate getmFamilyCreate() {
        return mFamilyCreate;
    }

    /**
     * Clears old rows but does not notify the adapter or send a request; the next onCreateView
     * loads the new family.
     */
    public void setmFamilyCreate(FamilyCreate mFamilyCreate) {
        this.mFamilyCreate = mFamilyCreate;
        Data.clear();
    }

    /**
     * Created on the first call only; every later call returns that same object.
     */
    public static XiangCeGallery newInstance() {
        if (newFragment==null){
            newFragment = new XiangCeGallery();
        }
        return newFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zuijin_gallery, container, false);
        mListView = (XListView)view.findViewById(R.id.zuijinListView);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mAdapter = new myGalleryAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext, PersonGallery.class);
                // Data is read at position - 1, so list position 1 opens Data.get(0).
                i.putExtra("family",Data.get(position - 1));
                startActivity(i);
            }
        });
        // Missing or failed faces show pic_box. Images are cached in memory and on disk and
        // decoded as RGB_565, which uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.pic_box) // resource
                .showImageOnFail(R.mipmap.pic_box)       // resource
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        sendRequset();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView, where the adapter, the request and the
        // row intent use it.
        mContext = getActivity().getBaseContext();
    }

    private void sendRequset(){
        xiangCeGalleryHandler handler = new xiangCeGalleryHandler();
        // Without a family no request is sent, and the list keeps whatever Data holds.
        if (mFamilyCreate!=null){
            MyGalleryFamilyMyalbumRequest rq = new MyGalleryFamilyMyalbumRequest(mContext, handler,mFamilyCreate.getFamilyId());
            rq.doget();
        }
    }

    /**
     * Created inside sendRequset on the thread running onCreateView, so replies are handled on
     * that thread's looper and can update the adapter.
     */
    class xiangCeGalleryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 signals a network error
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    // A code above zero means success with "data" as an array of rows; otherwise
                    // "data" is read as the message text to show.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    if (code > 0) {
                        JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
                        // Cleared before refilling, so a repeated reply replaces the rows instead
                        // of adding to them.
                        Data.clear();
                        for (int i = 0; i < jsonPersonObject.length(); i++) {
                            JSONObject ret = jsonPersonObject.getJSONObject(i);
                            MyGalleryRec value = new MyGalleryRec();
                            value.role = ret.getString("role");
                            value.user_id = ret.getString("user_id");
                            // getString gives "null" for a JSON null, and replace strips every
                            // "null" substring, so a null face becomes "" and the image URL is the
                            // base address alone.
                            value.face = ret.getString("face").replace("null", "");
                            value.nick = ret.getString("nick");
                            value.count = ret.getString("count");
                            // Taken from the current family, not from the reply.
                            value.family_id = mFamilyCreate.getFamilyId();
                            Data.add(value);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                } catch (JSONException e) {
                    // A JSONException on any row ends the loop here, so the adapter is not
                    // notified for that reply.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An inner class, so it reads the fragment's Data and options directly; its count is always
     * Data.size().
     */
    private class myGalleryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public myGalleryAdapter(Context context){
            this.mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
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
            ViewHolder holder;
            // Inflates a row and its holder only when there is no view to reuse; recycled rows
            // keep their holder in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xiangce_item,parent,false);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.nameGallery);
                holder.head = (ImageView)convertView.findViewById(R.id.head);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // For example, nick "A" and count "12" show as "A(12)".
            holder.name.setText(Data.get(position).nick + "(" + Data.get(position).count + ")");
            ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + Data.get(position).face,holder.head,options);
            return convertView;
        }

        public class ViewHolder {
            public ImageView head;
            public TextView name;
        }
    }
}
