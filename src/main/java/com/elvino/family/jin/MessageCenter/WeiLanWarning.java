/*
 * Fetches the logged-in user's fence alarm records and lists them, one row per alarm, each with
 * its time and a formatted sentence. initView sets up the title bar and the list, then sendRequest
 * issues one GET. Its success callback reads the data object, turns the family_member and
 * family_device arrays into WeiLanWarningInfo entries tagged type "1" and "2", appends them to
 * Data and refreshes WarningAdapter, which renders straight from Data. Member alarms are added
 * before device alarms, so that is the order on screen.
 */
package com.elvino.family.jin.MessageCenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.WeiLanWarningInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ZnWeiLanWarningRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.view.CommonListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiLanWarning extends BaseActivity{
    private Context mContext;
    private CommonListView mListView;
    private TextView mTitle;
    private ImageView mLeftImageView;
    private WarningAdapter mAdapter;
    /**
     * Rows for WarningAdapter, appended only by the request callback: member entries first, then
     * device entries.
     */
    private ArrayList<WeiLanWarningInfo> Data = new ArrayList<WeiLanWarningInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects feature requests once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weilan_warning_layout);
        initView();

    }

    private void initView() {
        mContext = this;
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("围栏报警");
        // The loading text is set before sendRequest calls showOrDismiss(true), which shows the
        // dialog.
        setProgressDialog(getString(R.string.loading));
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (CommonListView)findViewById(R.id.warningList);
        mAdapter = new WarningAdapter(mContext);
        mListView.setAdapter(mAdapter);
        sendRequest();
    }

    private void sendRequest() {
        showOrDismiss(true);
        String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
        commonHandler handler = new commonHandler(new commonMethod() {
            @Override
            public void success(JSONObject value) {
                // Dismissed before parsing, so the dialog closes even if a JSONException is thrown
                // below.
                showOrDismiss(false);
                try {
                    // my_device, family_member and family_device must all be present inside data:
                    // getString throws on a missing key, and the catch then skips every later
                    // step, including notifyDataSetChanged.
                    JSONObject jsonObject = value.getJSONObject("data");
                    String my_device = jsonObject.getString("my_device");
                    if(my_device.equals("") || my_device.equals("null")){

                    }
                    // The value is first read as text: an empty string or the JSON-null text
                    // "null" means there are no member alarms. Only otherwise is it read again as
                    // an array, because getJSONArray would throw on those values.
                    String family_member = jsonObject.getString("family_member");
                    if(family_member.equals("") || family_member.equals("null")){

                    }else{
                        // Example: an array of two member objects appends two entries of type "1",
                        // each with nick taken from the member's own nick field.
                        JSONArray familyMember = jsonObject.getJSONArray("family_member");
                        for(int i= 0;i<familyMember.length();i++){
                            JSONObject infoObj = familyMember.getJSONObject(i);
                            WeiLanWarningInfo info = new WeiLanWarningInfo();
                            info.id = infoObj.getString("id");
                            info.fencing_id = infoObj.getString("fencing_id");
                            info.user_id = infoObj.getString("user_id");
                            info.device_id = infoObj.getString("device_id");
                            info.family_id = infoObj.getString("family_id");
                            info.x = infoObj.getString("x");
                            info.y = infoObj.getString("y");
                            info.out_distance= infoObj.getString("out_distance");
                            info.add_time = infoObj.getString("add_time");
                            info.nick = infoObj.getString("nick");
                            info.family_name = infoObj.getString("family_name");
                            info.device_alias = infoObj.getString("device_alias");
                            info.fence_name= infoObj.getString("fence_name");
                            info.fence_x = infoObj.getString("fence_x");
                            info.fence_y  = infoObj.getString("fence_y");
                            info.fence_radius= infoObj.getString("fence_radius");
                            // Tags entries that come from family_member; nothing in this class
                            // branches on the tag.
                            info.type= "1";
                            Data.add(info);
                        }
                    }
                    String family_device = jsonObject.getString("family_device");
                    if(family_device.equals("") || family_device.equals("null")){

                    }
                    else{
                        // The mapping is the same as for members, except that nick is filled from
                        // device_alias, so the row sentence names the device where a member's nick
                        // would appear.
                        JSONArray familyMember = jsonObject.getJSONArray("family_device");
                        for(int i= 0;i<familyMember.length();i++){
                            JSONObject infoObj = familyMember.getJSONObject(i);
                            WeiLanWarningInfo info = new WeiLanWarningInfo();
                            info.id = infoObj.getString("id");
                            info.fencing_id = infoObj.getString("fencing_id");
                            info.user_id = infoObj.getString("user_id");
                            info.device_id = infoObj.getString("device_id");
                            info.family_id = infoObj.getString("family_id");
                            info.x = infoObj.getString("x");
                            info.y = infoObj.getString("y");
                            info.out_distance= infoObj.getString("out_distance");
                            info.add_time = infoObj.getString("add_time");
                            info.nick = infoObj.getString("device_alias");
                            info.family_name = infoObj.getString("family_name");
                            info.device_alias = infoObj.getString("device_alias");
                            info.fence_name= infoObj.getString("fence_name");
                            info.fence_x = infoObj.getString("fence_x");
                            info.fence_y  = infoObj.getString("fence_y");
                            info.fence_radius= infoObj.getString("fence_radius");
                            // Tags entries that come from family_device.
                            info.type= "2";
                            Data.add(info);
                        }
                    }
                    // A single refresh runs after both arrays are appended, so the list redraws
                    // once with members followed by devices.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(JSONObject value) {

            }
        });
        // The request is built with the user id from shared preferences, which is empty if none is
        // stored.
        ZnWeiLanWarningRequest rq = new ZnWeiLanWarningRequest(mContext,  handler,id);
        rq.doget();
    }

    private class WarningAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        public WarningAdapter(Context context){
            mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            if(convertView==null){
                // Inflating with attachToRoot false takes layout params from the list but leaves
                // adding the row to the ListView.
                convertView=mInflater.inflate(R.layout.weilan_warning_item, parent,false);
                holder=new ViewHolder ();
                holder .time =(TextView)convertView.findViewById(R.id.time);
                holder .content =(TextView)convertView.findViewById(R.id.content);
                convertView.setTag(holder );
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // add_time is shown exactly as the server sent it, with no date formatting.
            holder .time.setText(Data.get(position).add_time);
            // warning_text is formatted with four arguments in this order: family name, nick,
            // fence name, out distance. The placeholders in the string resource must follow that
            // same order.
            holder .content.setText(getString(R.string.warning_text,Data.get(position).getFamily_name(),
                    Data.get(position).getNick(),Data.get(position).getFence_name(),Data.get(position).getOut_distance()));
            return convertView;
        }
        public class ViewHolder{
            public TextView time;
            public TextView content;
        }
    }
}
