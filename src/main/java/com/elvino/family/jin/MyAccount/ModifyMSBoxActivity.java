/*
 * Lets the user replace their email: the current address arrives in the email extra and is shown
 * read-only, and the Done button posts the trimmed new address with the stored user id through
 * ModifyBoxRequest. A fresh handler is built per click and closes the screen on success, while a
 * failure keeps it open.
 */
package com.elvino.family.jin.MyAccount;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ModifyBoxRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONObject;

/**
 * description 修改邮箱
 */
public class ModifyMSBoxActivity extends BaseActivity {
    private  TextView mTitle;
    private  ImageView mLeftImageView;
    /**确认*/
    private  Button    mRightButton;
    private  Button    mScan;
    private  String   mEmail;
    private  TextView  mEmailText;
    private EditText   mNewBoxEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_box_modify);
        initView();
    }

    private void initView(){
    	// May be null when the launcher sends no email extra; setText then shows nothing.
    	mEmail=getIntent().getStringExtra("email");
        mTitle=(TextView) findViewById(R.id.titleText);
        mTitle.setText("修改信箱");
        mEmailText=(TextView)findViewById(R.id.boxText);
        mEmailText.setText(mEmail);
        mLeftImageView=(ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				ModifyMSBoxActivity.this.finish();
     				
     			}
     		});
        mNewBoxEdit=(EditText)findViewById(R.id.newBoxEdit);
        mRightButton=(Button)findViewById(R.id.right_title_bar_icon);
        mRightButton.setText("完成");
        mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so three spaces become ""
				// and trigger the prompt.
				String boxValue = mNewBoxEdit.getText().toString().trim();
				if(boxValue.equals("")){
					ToastUtil.show("请输入邮箱地址!");
					return;
				}
				// Built inside the click so each submission gets its own callback; fail is empty,
				// so errors leave the form as typed.
				commonHandler handler=new commonHandler(new commonMethod() {
					@Override
					public void success(JSONObject value) {
						ModifyMSBoxActivity.this.finish();
						
					}
					@Override
					public void fail(JSONObject value) {
						
					}
				});
				// Falls back to the empty string when no id was saved, and that value is still
				// posted.
				String id =(String) SharedPreferencesUtils.getParam(ModifyMSBoxActivity.this, "id", "");
				 ModifyBoxRequest rq=new ModifyBoxRequest(ModifyMSBoxActivity.this, handler, id,boxValue);
				 rq.dopost();
			}
		});
        
        
    }
}
