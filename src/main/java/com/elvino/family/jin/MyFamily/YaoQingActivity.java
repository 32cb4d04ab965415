/*
 * Invites a registered user into a family by phone number. The search button sends a SearchRequest
 * for the trimmed phone. FamilySearchMemberHandler then reveals the result panel and stores the
 * match in mMemberInfo. The invite button sends a FamilyRequireJoinRequest with that user's id,
 * the current user's id from shared preferences and the "familyId" intent extra.
 * FamilyAddMemberHandler then opens a confirmation dialog whose button closes the screen. Both
 * handlers read replies the same way: what == 1 means a network error, and otherwise obj is JSON
 * whose positive "code" means success and whose "data" holds the payload or error text.
 */
package com.elvino.family.jin.MyFamily;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyRequireJoinRequest;
import com.elvino.request.SearchRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoQingActivity extends BaseActivity {

    private String mFamilyId;
    private ImageView mLeftImageView;
    private TextView mTitle;
    private EditText mPhone;
    private Button mSearch;
    private LinearLayout mSearchResult;
    private TextView mName;
    private TextView mPhoneText;
    private Button mYaoqing;
    /**
     * Shared state: the search handler writes it and the invite button reads its id. It starts
     * empty, before any search has filled it.
     */
    private MemberInfo mMemberInfo = new MemberInfo();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yaoqing_member);
        
        initView();
    }
    
    private void initView(){
        mFamilyId = getIntent().getStringExtra("familyId");
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("邀请成员");
        
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }
            
        });
        
        mPhone = (EditText) findViewById(R.id.phone);
        mSearch = (Button) findViewById(R.id.searchButton);
        mSearch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString().trim();
                FamilySearchMemberHandler mFamilySearchMemberHandler = new FamilySearchMemberHandler();
                
                // An empty phone sends nothing and shows no progress dialog.
                if (!phone.equals("")){
                    YaoQingActivity.this.showOrDismiss(true);
                    SearchRequest rq = new SearchRequest(YaoQingActivity.this, mFamilySearchMemberHandler, phone);
                    rq.doget();
                }
                
            }
            
        });
        
        setProgressDialog(this.getString(R.string.loading));
        
        mSearchResult = (LinearLayout) findViewById(R.id.searchResult);
        mName = (TextView) findViewById(R.id.name);
        mPhoneText = (TextView) findViewById(R.id.yaoQingPhone);
        mYaoqing = (Button) findViewById(R.id.yaoqingButton);
        mYaoqing.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The inviting user's id comes from shared preferences under "id", with "" if it
                // is absent.
                String id = (String) SharedPreferencesUtils.getParam(YaoQingActivity.this, "id", "");
                FamilyAddMemberHandler  mFamilyAddMemberHandler = new FamilyAddMemberHandler();
                FamilyRequireJoinRequest rq = new FamilyRequireJoinRequest(YaoQingActivity.this, mFamilyAddMemberHandler, mMemberInfo.getId(), id, mFamilyId);
                rq.doget();
            }
            
        });
    }
    
    /**
     * The single button both dismisses the dialog and finishes the activity, so a successful
     * invite ends this screen.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getString(R.string.send_approve));
           
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                YaoQingActivity.this.finish();
            }
        });
        builder.create().show();
    }
    
    
    class FamilyAddMemberHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == 1){
                YaoQingActivity.this.showOrDismiss(false);
                ToastUtil.show(R.string.volley_error);
            }
            else 
            {
                try {
                    YaoQingActivity.this.showOrDismiss(false);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    // A positive code means the join request was accepted by the server.
                    if (code > 0){
                        YaoQingActivity.this.showDialog();
                    }
                    else {
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                } catch (JSONException e) {
                    YaoQingActivity.this.showOrDismiss(false);
                    e.printStackTrace();
                }  
            }
       }
    }

    class FamilySearchMemberHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == 1){
                YaoQingActivity.this.showOrDismiss(false);
                ToastUtil.show(R.string.volley_error);
            }
            else 
            {
                try {
                    YaoQingActivity.this.showOrDismiss(false);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    if (code > 0){
                        // The panel is made visible before the array is read, so it shows even
                        // when "data" holds no entries.
                        mSearchResult.setVisibility(View.VISIBLE);
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Every entry overwrites mMemberInfo and both text views, so only the last
                        // match is kept. For example, if two users are returned, the invite sends
                        // the second one's id.
                        for (int i = 0; i < data.length(); i++){
                            JSONObject ret = data.getJSONObject(i);
                            mMemberInfo.id = ret.getString("id");
                            mMemberInfo.face = ret.getString("face");
                            mMemberInfo.name = ret.getString("nick");
                            mMemberInfo.phone = ret.getString("phone");
                            mName.setText(mMemberInfo.name);
                            mPhoneText.setText(mMemberInfo.getPhone());
                        }
                    }
                    else {
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                } catch (JSONException e) {
                    // Also reached when "data" is not an array or an entry lacks one of the four
                    // keys. Fields already assigned before the error stay in mMemberInfo.
                    YaoQingActivity.this.showOrDismiss(false);
                    e.printStackTrace();
                }  
            }
       }
    }
    
}
