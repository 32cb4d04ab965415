/*
 * Shows the logged-in user's related members in a checkable list so one or more can be picked,
 * then hands the list back to the calling screen. onCreate lays out the screen, and initView wires
 * the title bar, attaches an adapter over the shared mData list and fires sendRquest. The success
 * callback of sendRquest fills mData from the server reply and refreshes the adapter. Each row's
 * checkbox writes straight into its MemberInfo's isCheck flag, and the done button returns all of
 * mData, checked or not, as the activity result.
 */
package com.elvino.family.jin.MessageCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.TiXingUserRequest;
import com.elvino.util.Constants;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.view.CommonListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TixingUser extends BaseActivity{
    private Context mContext;
    private CommonListView mListView;
    private ImageView mLeftImageView;
    private TextView mTitle;
    private Button mRightButton;
    private userInfoAdapter mAdapter;
    /**
     * Backing list shared by the adapter and the done button; sendRquest appends to it, and the
     * row checkboxes change its elements in place rather than keeping a separate selection.
     */
    private ArrayList<MemberInfo> mData = new ArrayList<MemberInfo>();
    /**
     * Avatar display options: an empty or failing URI shows R.mipmap.icon, and RGB_565 uses two
     * bytes per pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content,
        // otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_tixing_user);
        initView();
    }

    private void initView() {
        mContext =this;
        // The dialog text is set here so the showOrDismiss(true) call in sendRquest has something
        // to show.
        setProgressDialog(getString(R.string.loading));
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("提醒给谁看");
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
        mRightButton.setText("完成");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is returned as a Serializable ArrayList extra under "selectInfo",
                // so the receiver has to filter by isCheck to find the chosen members.
                Intent i = new Intent();
                i.putExtra("selectInfo",mData);
                // Result code 1 is used instead of RESULT_OK, so the caller's onActivityResult
                // must test for 1.
                setResult(1, i);
                finish();
            }
        });

        mListView = (CommonListView)findViewById(R.id.userList);
        mAdapter = new userInfoAdapter(mContext);
        mListView.setAdapter(mAdapter);

        sendRquest();

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.icon)
                .showImageOnFail(R.mipmap.icon).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Shows the progress dialog, then sends a GET with the stored user id; the anonymous
     * commonMethod receives the parsed reply in success or fail.
     */
    private void sendRquest() {
        showOrDismiss(true);
        commonHandler handler = new commonHandler(new commonMethod() {
            @Override
            public void success(JSONObject value) {
                // getString throws on any missing key, which aborts the loop: rows parsed before
                // that point stay in mData, but notifyDataSetChanged is skipped.
                try {
                    JSONArray jsonArray = value.getJSONArray("data");
                    // Example: a data array of three objects appends three MemberInfo entries,
                    // with isCheck left at its default until a checkbox changes it.
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject itemValue = jsonArray.getJSONObject(i);
                        MemberInfo itemMember = new MemberInfo();
                        itemMember.id = itemValue.getString("id");
                        itemMember.nick = itemValue.getString("nick");
                        itemMember.face = itemValue.getString("face");
                        mData.add(itemMember);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(JSONObject value) {

            }
        });
        // The user id comes from shared preferences, with an empty string as the default when none
        // is stored.
        String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
        TiXingUserRequest rq = new TiXingUserRequest(mContext,  handler,id);
        rq.doget();
    }

    private class userInfoAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        public userInfoAdapter(Context context){
            mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, because no stable id is needed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.tixing_user_item, parent,false);
                holder=new ViewHolder ();
                holder .name =(TextView)convertView.findViewById(R.id.name);
                holder .icon =(ImageView)convertView.findViewById(R.id.iconUser);
                holder .select =(CheckBox)convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder );
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.name.setText(mData.get(position).getNick());
            // JSONObject.getString returns the text "null" for a JSON null, so both a Java null
            // and that text mean there is no avatar to load.
            if(mData.get(position).face!=null && !mData.get(position).face.equals("null")){
                ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG+mData.get(position).face,holder .icon, options);
            }
            // The listener is attached before setChecked so that a recycled checkbox already
            // writes to the current row; setChecked then only writes this row's own value back,
            // and the flag of the row that last used this view is left untouched.
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mData.get(position).isCheck = isChecked;
                }
            });
            holder.select.setChecked(mData.get(position).isCheck);
            return convertView;
        }
        public  class ViewHolder{
            public TextView name;
            public ImageView icon;
            public CheckBox select;
        }
    }
}
