/*
 * Displays one family member's details and lets the user edit the alias and relation or remove the
 * member. initView wires the views and then calls sendGetMemberRq, whose success callback fills
 * name, alias, birthday, sex, phone, address and relation from the response's "data" object. The
 * relation label is picked from a bottom popup built by popWindow. The title-bar "完成" button then
 * posts the alias field and relation label through sendEditMember. The remove button sends a
 * FamilyRemoveMemberRequest, and FamilyMemberHandler turns its reply into a toast and, on success,
 * closes the screen.
 */
package com.elvino.family.jin.MyFamily;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyEntity;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyEditMemberRequest;
import com.elvino.request.FamilyGetMemberRequest;
import com.elvino.request.FamilyRemoveMemberRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoActivity extends BaseActivity {
	private TextView mTitle;
	private ImageView mLeftImageView;
	private TextView mName;
	private Button mRemove;
	private TextView mSex;
	private TextView mAdderss;
	private TextView mPhone;
	private FamilyEntity mFamilyEntity;
	private Context mContext;
	private String id;
	private EditText mAlisa;
	private TextView mValue2;
	private TextView mValue3;
	private TextView mValue4;
	private TextView mValue5;
	private TextView mValue6;
	private TextView mTextView6;
	private Button mRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_info);
		initView();
	}
	
	private void initView() {
		// The FamilyEntity under the "id" extra supplies the family id, member user id and entity
		// id used by every request here, so it must be present before sendGetMemberRq runs at the
		// end of initView.
		mFamilyEntity = (FamilyEntity) getIntent().getSerializableExtra("id");
		mContext = this;
		setProgressDialog(getString(R.string.loading));
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("成员信息");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberInfoActivity.this.finish();
			}
		});
		mName = (TextView)findViewById(R.id.name); 
		mSex = (TextView)findViewById(R.id.text3Value); 
		mAdderss = (TextView)findViewById(R.id.text5Value); 
		mPhone = (TextView)findViewById(R.id.text4Value); 
		mRemove = (Button)findViewById(R.id.move);
		mAlisa = (EditText)findViewById(R.id.alias); 
		mValue2 = (TextView)findViewById(R.id.text2Value); 
		// mValue3, mValue4 and mValue5 look up the same view ids as mSex, mPhone and mAdderss, and
		// only the mValue fields are written by this class.
		mValue3 = (TextView)findViewById(R.id.text3Value); 
		mValue4 = (TextView)findViewById(R.id.text4Value); 
		mValue5 = (TextView)findViewById(R.id.text5Value); 
		mValue6 = (TextView)findViewById(R.id.text6Value); 
		mTextView6 = (TextView)findViewById(R.id.text6); 
		mRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrDismiss(true);
				FamilyMemberHandler handler = new FamilyMemberHandler();
				// The member removed is identified by the entity's own user id, not by the
				// signed-in user's id.
				FamilyRemoveMemberRequest rq = new FamilyRemoveMemberRequest(mContext,handler,mFamilyEntity.getUser_id(),mFamilyEntity.getFamily_id());
				rq.doget();
			}
		});
		setProgressDialog(getString(R.string.loading));
		mRight = (Button) findViewById(R.id.right_title_bar_icon);
		mRight.setText("完成");
		mRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so an alias made only of spaces is sent as an empty
				// string.
				String alisa = mAlisa.getText().toString().trim();
				String relation = mValue6.getText().toString().trim();
				sendEditMember(alisa,relation);
			}
		});
		// Called only after all views are bound, because the success callback writes into them.
		sendGetMemberRq();
		mTextView6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow();
			}
		});
	}
	
	private void sendGetMemberRq(){
		showOrDismiss(true);
		commonHandler handler = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
				try {
					// Every getString runs before any setText, so a single missing key throws into
					// the catch and leaves all views unchanged.
					JSONObject ret = value.getJSONObject("data");
					String nick = ret.getString("nick");
					String alias = ret.getString("alias");
					String sex = ret.getString("sex");
					String phone = ret.getString("phone");
					String address = ret.getString("home_address");
					String relation = ret.getString("relation");
					String birthday = ret.getString("birthday");
					mName.setText(nick);
					mAlisa.setText(alias);
					mValue2.setText(birthday);
			
					// Only "2" maps to the female label; any other value, such as "1" or "0",
					// shows the male label.
					if(sex.equals("2")){
						mValue3.setText("女");
					}else{
						mValue3.setText("男");
					}
					mValue4.setText(phone);
					mValue5.setText(address);
					mValue6.setText(relation);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(JSONObject value) {
			}
		});
		// This local id is the signed-in user's id from shared preferences. It is sent alongside
		// the family id and the entity id.
		String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
		FamilyGetMemberRequest rq = new FamilyGetMemberRequest(mContext,handler,mFamilyEntity.getFamily_id(),id,mFamilyEntity.getId());
		rq.doget();
	}
	
	private void sendEditMember(String alias,String relation){
		// Both callbacks are empty, so after the edit is posted the screen shows no feedback and
		// stays open.
		commonHandler handler = new commonHandler(new commonMethod() {
			@Override
			public void success(JSONObject value) {
			}
			
			@Override
			public void fail(JSONObject value) {
			}
		});
		// The edit is keyed by family id, member user id and entity id, and carries the trimmed
		// alias and relation text.
		FamilyEditMemberRequest rq = new FamilyEditMemberRequest(mContext,handler,mFamilyEntity.getFamily_id(),mFamilyEntity.getUser_id(),mFamilyEntity.getId(),alias,relation);
		rq.dopost();
	}
	
	private void popWindow() {
		// A new popup and layout are inflated on every call; no reference to an earlier popup is
		// kept.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.relation_layout, null);
		final PopupWindow window = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, the popup receives key and touch events first, so the back key closes
		// it instead of the activity.
		window.setFocusable(true);
		// The ARGB colour has alpha 0xb0 over black, which gives a translucent backdrop behind the
		// options.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		// Anchored at the bottom of the activity's root layout; the MATCH_PARENT width above makes
		// it span the screen.
		window.showAtLocation((View) findViewById(R.id.wholeLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		layout.findViewById(R.id.one).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option writes its fixed relation label into mValue6 right away, and that
				// label is what the title-bar button later sends.
				mValue6.setText("父亲");
				window.dismiss();
			}
		});
		layout.findViewById(R.id.two).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mValue6.setText("母亲");
				window.dismiss();
			}
		});
		layout.findViewById(R.id.three).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mValue6.setText("兄长");
				window.dismiss();
			}
		});
		layout.findViewById(R.id.four).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mValue6.setText("弟弟");
				window.dismiss();
			}
		});
		layout.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Confirm only closes the popup, because the choice was already applied when the
				// option was tapped.
				window.dismiss();
				
			}
		});
		layout.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cancel does not restore the earlier label, so a choice tapped before it stays in
				// mValue6.
				window.dismiss();
				
			}
		});
		
	}

	class FamilyMemberHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 1 signals a failed request; otherwise msg.obj holds the response text.
			if(msg.what == 1){
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			}else{
				try {
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					if (code > 0) {
						// If "data" is not an array this throws into the catch, so neither the
						// success toast nor finish() runs.
						jsonObject.getJSONArray("data");
						ToastUtil.show("移除成功!");
						MemberInfoActivity.this.finish();
						
					}else {
						// For a code of 0 or below, "data" is read as the error message and
						// toasted.
						String errorMsg = jsonObject.getString("data");
						ToastUtil.show(errorMsg);
					}
				} catch (JSONException e) {
					showOrDismiss(false);
					e.printStackTrace();
				}
			}
		}
	}
		

}
