/*
 * Loads the logged-in user's greetings and shows them in an XListView with pull refresh and
 * load-more turned off; tapping a row opens WenHouDetail. onCreate stores the context, and
 * onCreateView builds the list and calls sendRequest. recentGalleryHandler parses the reply into
 * Data, with received greetings (regard_list, type "1") first and sent ones (my_regard_list, type
 * "2") after, then refreshes myWenHouAdapter. A static instance from newInstance lets WenHouDetail
 * call sendRequest again after a delete.
 */
package com.elvino.family.jin.MessageCenter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.elvino.FamilyEntity.WenhouInfo;
import com.elvino.family.jin.R;
import com.elvino.pulldown.XListView;
import com.elvino.request.WenHouRequest;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenHouFragment extends Fragment{
    private Context mContext;
    private XListView mListView;
    /**
     * Single shared instance, created lazily by newInstance.
     */
    private static WenHouFragment newFragment;
    private myWenHouAdapter mAdapter;
    /**
     * Rebuilt on each successful reply; the adapter's row i is Data index i.
     */
    private ArrayList<WenhouInfo> Data = new ArrayList<WenhouInfo>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zuijin_gallery, container, false);
        // Sent before mAdapter exists; the handler's null check on mAdapter covers a reply that
        // arrives before the adapter is attached.
        sendRequest();
        mListView =(XListView)view.findViewById(R.id.zuijinListView);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mAdapter = new myWenHouAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // 点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext,WenHouDetail.class);
                // Click positions run one higher than Data indices, so position 1 opens Data[0];
                // the WenhouInfo travels as a Serializable extra that WenHouDetail reads back.
                i.putExtra("WenhouInfo", Data.get(position - 1));
                startActivity(i);
            }
        });
        sendRequest();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreate runs before onCreateView, whose sendRequest and adapter both
        // need the context; the activity's base context is stored rather than the activity itself.
        mContext = getActivity().getBaseContext();

    }

    /**
     * Returns the same instance on every call after the first, which is how WenHouDetail reaches
     * this fragment to refresh it.
     */
    public static WenHouFragment newInstance() {
        if (newFragment == null) {
            newFragment = new WenHouFragment();
        }
        return newFragment;
    }

    /**
     * Callable from outside the fragment, as WenHouDetail does, so it depends only on mContext
     * having been set in onCreate.
     */
    public void sendRequest(){
        recentGalleryHandler handler = new recentGalleryHandler();
        String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
        WenHouRequest rq = new WenHouRequest(mContext,  handler,id);
        rq.doget();
    }
    class recentGalleryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 signals a request failure and only shows a toast; any other value carries
            // the reply text in msg.obj.
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    final int code = jsonObject.getInt("code");
                    // A positive code means success; zero or below means data holds an error
                    // message, which is shown as a toast.
                    if (code > 0) {
                        // Cleared first, so each repeated request replaces the list instead of
                        // appending duplicates.
                        Data.clear();
                        JSONObject jsonList = jsonObject.getJSONObject("data");
                        String retValue = jsonList.getString("regard_list");
                        LogDebug.e("wenhou", retValue);
                        // The JSON-null text "null" means there are no received greetings; any
                        // other value is read again as an array.
                        if(retValue.equals("null")){

                        }else {
                            JSONArray regard_list = jsonList.getJSONArray("regard_list");
                            for(int i=0;i<regard_list.length();i++){
                                JSONObject ret = regard_list.getJSONObject(i);
                                WenhouInfo info  =new WenhouInfo();
                                info.id = ret.getString("id");
                                info.creator_id = ret.getString("creator_id");
                                info.target_family_id = ret.getString("target_family_id");
                                info.content= ret.getString("content");
                                info.regard_time = ret.getString("regard_time");
                                info.add_time = ret.getString("add_time");
                                info.creator_nick = ret.getString("creator_nick");
                                // Type "1" marks a greeting received from someone else, shown
                                // later with its creator_nick.
                                info.type ="1";
                                Data.add(info);
                            }
                        }

                        String retValue2 = jsonList.getString("my_regard_list");
                        LogDebug.e("wenhou", retValue2);
                        if(retValue2.equals("null")){

                        }else {
                            JSONArray my_regard_list = jsonList.getJSONArray("my_regard_list");
                            for(int i=0;i<my_regard_list.length();i++){
                                JSONObject ret = my_regard_list.getJSONObject(i);
                                WenhouInfo info  =new WenhouInfo();
                                info.id = ret.getString("id");
                                info.creator_id = ret.getString("creator_id");
                                info.target_family_id = ret.getString("target_family_id");
                                info.content= ret.getString("content");
                                info.regard_time = ret.getString("regard_time");
                                info.add_time = ret.getString("add_time");
                                // Sent greetings carry family_title instead of creator_nick, which
                                // the adapter uses to name the target family.
                                info.family_title = ret.getString("family_title");
                                info.type ="2";
                                Data.add(info);
                            }
                        }

                        // The first sendRequest in onCreateView can complete before the adapter
                        // exists, so the refresh is skipped in that case.
                        if(mAdapter!=null)
                            mAdapter.notifyDataSetChanged();
                    }else{
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class myWenHouAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        public myWenHouAdapter(Context context){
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.wenhou_item, parent,false);
                holder=new ViewHolder();
                holder .name =(TextView)convertView.findViewById(R.id.name);
                holder .content =(TextView)convertView.findViewById(R.id.content);
                convertView.setTag(holder );
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // Sent rows (type "2") blank the name, which also clears a name left in a recycled
            // row, and build a sentence from the family title and the content. Example: title A
            // and content B give 我对A家庭发出B问候. Other rows show the creator's nick in brackets above
            // the raw content.
            if( Data.get(position).type.equals("2")){
                holder .name.setText("");
                holder .content.setText("我对"+ Data.get(position).getFamily_title()+"家庭发出"+ Data.get(position).content+"问候");
            }else{
                holder .name.setText("["+ Data.get(position).creator_nick+"]");
                holder .content.setText( Data.get(position).content);
            }
            return convertView;
        }

        public class ViewHolder{
            public TextView name;
            public TextView content;
        }
    }
}
