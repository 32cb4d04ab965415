/*
 * Shows a family member screen whose only network action is removing the member. The FamilyEntity
 * arrives as the "id" intent extra. Tapping the remove button sends a FamilyRemoveMemberRequest
 * built from the user id stored in shared preferences and the entity's family id. The reply comes
 * back to FamilyMemberHandler, which toasts the outcome and closes the screen on success.
 */
package com.elvino.family.jin.MyFamily;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyEntity;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyRemoveMemberRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfActivity extends BaseActivity {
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_info);
		initView();
	}
	
	private void initView() {
		mContext = this;
		// Precondition: the starting intent must carry a FamilyEntity under "id", because the
		// remove click reads its family id.
		mFamilyEntity = (FamilyEntity) getIntent().getSerializableExtra("id");
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("申请家庭");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberInfActivity.this.finish();
			}
		});
		mName = (TextView)findViewById(R.id.name); 
		mSex = (TextView)findViewById(R.id.text3Value); 
		mAdderss = (TextView)findViewById(R.id.text5Value); 
		mPhone = (TextView)findViewById(R.id.text4Value); 
		mRemove = (Button)findViewById(R.id.move);
		mRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paired with showOrDismiss(false), which FamilyMemberHandler calls on every reply
				// path.
				showOrDismiss(true);
				// The acting user's id comes from shared preferences, not from the member entity.
				String userId = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
				FamilyMemberHandler handler = new FamilyMemberHandler();
				FamilyRemoveMemberRequest rq = new FamilyRemoveMemberRequest(mContext,handler,userId,mFamilyEntity.getFamily_id());
				rq.doget();
			}
		});
		setProgressDialog(getString(R.string.loading));
		
	}
	
	class FamilyMemberHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 1 marks a failed request; any other value carries the response text in
			// msg.obj.
			if(msg.what == 1){
				showOrDismiss(false);
				ToastUtil.show(R.string.volley_error);
			}else{
				try {
					showOrDismiss(false);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.getInt("code");
					// A positive code means success. A code of 0 or below carries an error text in
					// "data", which is shown as a toast.
					if (code > 0) {
						// If "data" is not a JSON array this throws and control goes to the catch,
						// so no success toast appears and the screen stays open.
						jsonObject.getJSONArray("data");
						ToastUtil.show("移除成功!");
						MemberInfActivity.this.finish();
						
					}else {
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
