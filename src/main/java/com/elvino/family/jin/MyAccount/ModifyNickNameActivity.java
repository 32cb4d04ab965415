/*
 * Edits the user's nickname: the current name from the name extra pre-fills the field, and Done
 * posts the trimmed value as the nick entry of a map via SetUserRequest. On success the new name
 * is saved to shared preferences under name and returned to the caller with result code 1 before
 * the screen closes.
 */
package com.elvino.family.jin.MyAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.SetUserRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * description 修改昵称
 */
public class ModifyNickNameActivity extends BaseActivity {
	private ImageView mLeftImageView;
	private TextView mTitle;
	private EditText mNick;
	private String nick;
	/** 确认 */
	private Button mRightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_nick);
		initView();
	}

	private void initView() {
		nick = getIntent().getStringExtra("name");
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("修改昵称");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyNickNameActivity.this.finish();

			}
		});
		mNick = (EditText) findViewById(R.id.modifyNickEdit);
		// Pre-fills only a non-empty name, so an absent or empty extra leaves the field untouched.
		if(nick!=null&&!nick.equals("")){
			mNick.setText(nick);
		}
		mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
		mRightButton.setText("完成");
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Overwrites the nick field, so the success callback later stores and returns this
				// trimmed value.
				nick = mNick.getText().toString().trim();
				String id = (String) SharedPreferencesUtils.getParam(
						ModifyNickNameActivity.this, "id", "");
				if(!nick.equals("")){
					// Progress display starts just before the post; empty input skips both and
					// only shows a toast.
					showOrDismiss(true);
					commonHandler handler=new commonHandler(new commonMethod() {
						@Override
						public void success(JSONObject value) {
							ToastUtil.show("修改成功!");
							SharedPreferencesUtils.setParam(ModifyNickNameActivity.this, "name", nick);
							Intent i=new Intent();
							i.putExtra("name", nick);
							setResult(1, i);
							ModifyNickNameActivity.this.finish();
							
						}
						@Override
						public void fail(JSONObject value) {
							
						}
					});
					// The map holds just the nick key for this update.
					HashMap<String, String> value = new HashMap<>();
					value.put("nick", nick);
					SetUserRequest rq = new SetUserRequest(
							ModifyNickNameActivity.this, handler, id, value);
					rq.dopost();
				} else {
					ToastUtil.show("请输入修改的昵称!");
				}
				

			}
		});

		 // Called at the end of initView, so the upload message is in place before any Done click
		 // can call showOrDismiss.
		 setProgressDialog(getString(R.string.upload));
	}
}
