/*
 * Shows the user's reminders as two lists, received and sent, with a delete button on each row.
 * sendRequest fetches both lists. tixingListHandler parses alert_list into mReceiveData with type
 * "1" and my_alert_list into mSendData with type "2". It then copies whichever list mPosition
 * selects into Data, the list the adapter actually displays. The two text tabs set mPosition and
 * recopy Data from the stored lists without a new request. A row's button sends a delete request
 * by id, and deleteIdHandler fetches both lists again when it succeeds.
 */
package com.elvino.family.jin.MessageCenter;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.TextView;

import com.elvino.FamilyEntity.WenhouInfo;
import com.elvino.family.jin.R;
import com.elvino.pulldown.XListView;
import com.elvino.request.TiXingDeleteRequest;
import com.elvino.request.TiXingRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiXingFragment extends Fragment {
    /**
     * Holds the instance returned by every newInstance call after the first, so mPosition and the
     * lists live as long as that object.
     */
    private static TiXingFragment newFragment;
    private Context mContext;
    private TextView mReceive, mSend;
    private ArrayList<WenhouInfo> Data = new ArrayList<WenhouInfo>();
    private ArrayList<WenhouInfo> mSendData = new ArrayList<WenhouInfo>();
    private ArrayList<WenhouInfo> mReceiveData = new ArrayList<WenhouInfo>();
    private myTiXingAdapter mAdapter;
    private XListView mListView;
    /**
     * 0 shows received reminders and 1 shows sent ones. It is public so the hosting activity can
     * reset it, and tixingListHandler reads it to pick which list refills Data.
     */
    public int mPosition = 0;

    public static TiXingFragment newInstance() {
        if (newFragment == null) {
            newFragment = new TiXingFragment();
        }
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tixing_layout, container, false);
        sendRequest();
        mListView = (XListView) view.findViewById(R.id.zuijinListView);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mAdapter = new myTiXingAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
        sendRequest();
        mReceive = (TextView) view.findViewById(R.id.receive);
        mReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected tab turns blue, rgb(41, 147, 210), and the other goes back to
                // rgb(51, 15, 51).
                mReceive.setTextColor(Color.rgb(41, 147, 210));
                mSend.setTextColor(Color.rgb(51, 15, 51));
                mPosition = 0;
                // Data is refilled from the stored received list, so switching tabs needs no
                // network call; the sent tab below does the same with mSendData.
                Data.clear();
                if (mReceiveData.size() != 0) {
                    for (WenhouInfo ret : mReceiveData) {
                        Data.add(ret);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mSend = (TextView) view.findViewById(R.id.send);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSend.setTextColor(Color.rgb(41, 147, 210));
                mReceive.setTextColor(Color.rgb(51, 15, 51));
                mPosition = 1;
                Data.clear();
                if (mSendData.size() != 0) {
                    for (WenhouInfo ret : mSendData) {
                        Data.add(ret);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Fragment lifecycle runs onCreate before onCreateView, so mContext is set by the time
        // onCreateView builds the adapter and sends requests.
        mContext = getActivity().getBaseContext();
    }

    private void sendRequest() {
        tixingListHandler handler = new tixingListHandler();
        // The user id comes from shared preferences under "id", or an empty string if none is
        // stored.
        String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
        TiXingRequest rq = new TiXingRequest(mContext, handler, id);
        rq.doget();
    }

    private void sendDeleteId(String id) {
        deleteIdHandler handler = new deleteIdHandler();
        TiXingDeleteRequest rq = new TiXingDeleteRequest(mContext, handler, id);
        rq.doget();
    }

    class deleteIdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same convention as the list handler: what == 1 is a failed request, otherwise
            // msg.obj holds the response text.
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    // On success the whole list is fetched again rather than removing the row
                    // locally, so both stored lists and Data reflect the server's reply; on
                    // failure the server's "data" text is shown.
                    if (code > 0) {
                        sendRequest();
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

    /**
     * Draws Data, which holds only the list chosen by mPosition; position is an index into Data.
     */
    private class myTiXingAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public myTiXingAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            public TextView time, content;
            public Button ok;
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
                convertView = mInflater.inflate(R.layout.tixing_item, parent, false);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.ok = (Button) convertView.findViewById(R.id.ok);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The alert time is wrapped in brackets, so a value t is shown as "[t]".
            holder.time.setText("[" + Data.get(position).alert_time + "]");
            // Type "1" marks a received reminder, which names its creator; any other type, such as
            // "2" from my_alert_list, names its target. This matches the nickname field each list
            // fills.
            if (Data.get(position).type.equals("1")) {
                holder.content.setText("提醒" + Data.get(position).creator_nick + Data.get(position).content);
            } else {
                holder.content.setText("提醒" + Data.get(position).target_nick + Data.get(position).content);
            }

            // Reset on every bind so a recycled row deletes the reminder now at this position, not
            // the one it showed before.
            holder.ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendDeleteId(Data.get(position).getId());
                }
            });
            return convertView;
        }
    }

    class tixingListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    if (code > 0) {
                        // All three lists are cleared only once code is above zero, so a failed
                        // reply keeps the previous lists and display.
                        Data.clear();
                        mReceiveData.clear();
                        mSendData.clear();
                        JSONObject jsonList = jsonObject.getJSONObject("data");
                        // org.json returns the text "null" for a JSON null, so a null list is
                        // skipped. A missing key instead throws JSONException, which is printed
                        // and ends the refresh with the lists already cleared.
                        if (!jsonList.getString("alert_list").equals("null")) {
                            JSONArray regard_list = jsonList.getJSONArray("alert_list");
                            for (int i = 0; i < regard_list.length(); i++) {
                                JSONObject ret = regard_list.getJSONObject(i);
                                WenhouInfo info = new WenhouInfo();
                                info.id = ret.getString("id");
                                info.creator_id = ret.getString("creator_id");
                                info.target_user_id = ret.getString("target_user_id");
                                info.content = ret.getString("content");
                                info.alert_time = ret.getString("alert_time");
                                info.add_time = ret.getString("add_time");
                                info.creator_nick = ret.getString("creator_nick");
                                // Received reminders carry creator_nick and get type "1", which
                                // getView uses to pick the nickname.
                                info.type = "1";
                                mReceiveData.add(info);
                            }
                        }
                        if (!jsonList.getString("my_alert_list").equals("null")) {
                            JSONArray regard_list = jsonList.getJSONArray("my_alert_list");
                            for (int i = 0; i < regard_list.length(); i++) {
                                JSONObject ret = regard_list.getJSONObject(i);
                                WenhouInfo info = new WenhouInfo();
                                info.id = ret.getString("id");
                                info.creator_id = ret.getString("creator_id");
                                info.target_user_id = ret.getString("target_user_id");
                                info.content = ret.getString("content");
                                info.alert_time = ret.getString("alert_time");
                                info.add_time = ret.getString("add_time");
                                info.target_nick = ret.getString("target_nick");
                                // Sent reminders carry target_nick instead and get type "2".
                                info.type = "2";
                                mSendData.add(info);
                            }
                        }
                        // Refills Data from the list matching the tab last chosen, so a refresh
                        // after a delete keeps showing the same tab.
                        if (mPosition == 0) {
                            if (mReceiveData.size() != 0) {
                                for (WenhouInfo ret : mReceiveData) {
                                    Data.add(ret);
                                }
                            }
                        } else {
                            if (mSendData.size() != 0) {
                                for (WenhouInfo ret : mSendData) {
                                    Data.add(ret);
                                }
                            }
                        }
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

}
