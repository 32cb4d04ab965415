/*
 * Lets the user write a greeting and send it to chosen families. On start it requests the user's
 * families and fills mData from the reply in FamilyPageHandler. FamilyAdapter shows one checkbox
 * row per family and writes each tick back into that family's check flag, as does the select-all
 * box. Tapping the right button collects the ticked family ids and posts them with the trimmed
 * text, the stored user id and the current time. A progress dialog stays up until the request
 * reports success or failure. mData is the one list shared by the handler, the adapter, the
 * select-all box and the send button.
 */
package com.elvino.family.jin.MessageCenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyPageRequest;
import com.elvino.request.SendWenHouRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.CommonListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendWenHou extends BaseActivity {
    private Context mContext;
    private CommonListView mListView;
    private ArrayList<FamilyCreate> mData = new ArrayList<FamilyCreate>();
    private ArrayList<String> mFamilyId = new ArrayList<String>();
    private EditText mSendContent;
    private CheckBox mSelectAll;
    private ImageView mLeftImageView;
    private TextView mTitle;
    private Button mRightButton;
    private FamilyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_wenhou);
        initView();

    }

    private void initView() {
        mContext = this;
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("发布问候");
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
        mRightButton.setText("完成");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so text made only of spaces counts as empty and triggers the prompt
                // below instead of a request.
                String contentValue = mSendContent.getText().toString().trim();
                if (!contentValue.equals("")) {
                    commonHandler handler = new commonHandler(new commonMethod() {
                        @Override
                        public void success(JSONObject value) {
                            // Both outcomes only close the progress dialog opened before the
                            // request; nothing else about the send result is handled here.
                            showOrDismiss(false);

                        }

                        @Override
                        public void fail(JSONObject value) {
                            showOrDismiss(false);

                        }
                    });
                    // Cleared first so repeated taps rebuild the id list from the current ticks
                    // instead of appending duplicates.
                    mFamilyId.clear();
                    for (FamilyCreate ret : mData) {
                        if (ret.check) {
                            mFamilyId.add(ret.getFamilyId());
                        }
                    }
                    if (mFamilyId.size() != 0) {
                        Gson gson = new Gson();
                        // Serialized as a JSON array string; for example, ticked ids "3" and "7"
                        // become ["3","7"].
                        String family = gson.toJson(mFamilyId);
                        // Falls back to an empty string when nothing is stored under the key "id".
                        String userId = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
                        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar c1 = Calendar.getInstance();
                        Date date = new Date();
                        c1.setTime(date);
                        // The dialog is shown only once the request is certain to go out; empty
                        // text or an empty selection returns with a toast and no dialog.
                        setProgressDialog(SendWenHou.this.getString(R.string.loading));
                        showOrDismiss(true);
                        // The Calendar was set from a fresh Date, so this is the local time of the
                        // tap, formatted with the 24-hour pattern above.
                        String sendTime = sFormat.format(c1.getTime());
                        SendWenHouRequest rq = new SendWenHouRequest(mContext, handler, userId, family, contentValue, sendTime);
                        rq.dopost();
                    } else {
                        ToastUtil.show("请选择家庭!");
                    }
                } else {
                    ToastUtil.show("请输入问候内容!");
                }
            }
        });
        mSendContent = (EditText) findViewById(R.id.sendEdit);
        String user_id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
        FamilyPageHandler handler = new FamilyPageHandler();
        // The reply to this request is handled by FamilyPageHandler, which replaces mData and
        // refreshes the list.
        FamilyPageRequest rq = new FamilyPageRequest(mContext, handler, user_id, "owner");
        rq.doget();
        mSelectAll = (CheckBox) findViewById(R.id.selectAll);
        mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes isChecked into every family's check flag and redraws, so clearing
                // select-all also clears ticks made row by row; getView then sets each row's
                // checkbox from these flags.
                if (isChecked) {
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).check = true;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).check = false;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mListView = (CommonListView) findViewById(R.id.selectPhotoList);
        mAdapter = new FamilyAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    class FamilyPageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 signals a failed request and shows the network error toast; any other
            // value carries the response body in msg.obj.
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    // mData is emptied before parsing, so a reply whose code is 0 or below leaves
                    // mData empty.
                    mData.clear();
                    JSONObject jsonObject = new JSONObject(
                            msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    // Each entry of the data array becomes one FamilyCreate with check left at its
                    // default. Every field is read with getString, so a missing key throws
                    // JSONException, which is printed, and the families added before it stay in
                    // mData.
                    if (code > 0) {
                        JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonPersonObject.length(); i++) {
                            JSONObject ret = jsonPersonObject.getJSONObject(i);
                            FamilyCreate value = new FamilyCreate();
                            value.familyId = ret.getString("id");
                            value.familyTitle = ret.getString("title");
                            value.description = ret.getString("description");
                            value.photo_url = ret.getString("photo_url");
                            value.address = ret.getString("address");
                            value.home_address = ret.getString("home_address");
                            value.phone = ret.getString("tel");
                            mData.add(value);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        jsonObject.getString("data");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds mData to rows showing a family name and a checkbox; row positions are indexes into
     * mData.
     */
    private class FamilyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public FamilyAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            public TextView name;
            public CheckBox checkBox;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.upload_picture_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.familyName);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mData.get(position).getFamilyTitle());
            // The listener is replaced before setChecked so that, on a recycled row, setChecked
            // fires this row's listener and writes the same value back. Otherwise the old listener
            // would write into the previously shown family.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mData.get(position).check = isChecked;
                }
            });
            holder.checkBox.setChecked(mData.get(position).check);
            return convertView;
        }
    }
}
