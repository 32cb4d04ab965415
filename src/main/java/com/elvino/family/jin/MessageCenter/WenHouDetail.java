/*
 * Shows one greeting handed over by the list screen and lets the user delete it. initView reads
 * the WenhouInfo extra, fills the name, time and content views from it, and wires the delete
 * button. On success, the delete request refreshes the shared WenHouFragment instance and closes
 * this screen.
 */
package com.elvino.family.jin.MessageCenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.WenhouInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.WenHouDeleteRequest;

import org.json.JSONObject;

public class WenHouDetail extends BaseActivity{
    private Context mContext;
    private ImageView mLeftImageView;
    private TextView mTitle;
    private TextView mName;
    private TextView mTime;
    private TextView mContent;
    private WenhouInfo mWenhouInfo;
    private Button mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wenhou_detail);
        initView();
    }

    private void initView() {
        mContext =this;
        // The caller must put a WenhouInfo under the "WenhouInfo" key; the lines below dereference
        // it without checking it.
        mWenhouInfo = (WenhouInfo)getIntent().getSerializableExtra("WenhouInfo");
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("问候详情");
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mName =(TextView)findViewById(R.id.name);
        mName.setText(mWenhouInfo.getCreator_nick());
        mTime = (TextView)findViewById(R.id.time);
        mTime.setText(mWenhouInfo.getAdd_time());
        mContent = (TextView)findViewById(R.id.content);
        mContent.setText(mWenhouInfo.getContent());

        mDelete = (Button)findViewById(R.id.delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is reused with the delete text before it is shown for this
                // request.
                setProgressDialog(getString(R.string.delete));
                showOrDismiss(true);
                commonHandler handler = new commonHandler(new commonMethod() {
                    @Override
                    public void success(JSONObject value) {
                        showOrDismiss(false);
                        // The list is reloaded through the static instance that newInstance
                        // returns, so the deleted greeting drops out of that list before this
                        // screen closes.
                        WenHouFragment.newInstance().sendRequest();
                        finish();
                    }

                    @Override
                    public void fail(JSONObject value) {
                        // On failure only the dialog closes; the screen stays open, so delete can
                        // be pressed again.
                        showOrDismiss(false);
                    }
                });
                // The greeting's id is the only key sent to identify what to delete.
                WenHouDeleteRequest rq = new WenHouDeleteRequest(mContext, handler,mWenhouInfo.getId());
                rq.doget();
            }
        });
    }
}
