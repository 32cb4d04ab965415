/*
 * Displays one family found by a search and lets the current user ask to join it. initView reads a
 * FamilyCreate from the "family" extra and fills the id, title, creator and photo from it. The
 * join button sends a FamilyApplyJoinRequest; success opens a confirmation dialog whose OK closes
 * the screen, and failure asks the user to apply again.
 */
package com.elvino.family.jin.MyFamily;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyApplyJoinRequest;
import com.elvino.util.Constants;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONObject;

public class FamilySearchResultActivity extends BaseActivity {
	private Context mContext;
	private TextView mTitle;
	private FamilyCreate mFamilyCreate;
	private ImageView mLeftImageView;
    private TextView mFamilyNameId;
	private Button mJoinIn;
	private ImageView mFamilyIcon;
	private TextView mFamilyTitle;
	private TextView mFamilyCreater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.family_search_result);
		initView();
	}

	private void initView() {
		mContext = this;
		mFamilyCreate = (FamilyCreate) getIntent().getSerializableExtra("family");
		mFamilyNameId =(TextView)findViewById(R.id.familyNameId);
		// The family id is wrapped in brackets, so id 1024 shows as (1024).
		mFamilyNameId.setText("("+mFamilyCreate.getFamilyId()+")");
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText("搜索结果");
		mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mJoinIn = (Button) findViewById(R.id.jonInButton);
		mJoinIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showOrDismiss(true);
				// The user id saved under "id" in shared preferences; an empty string is sent when
				// none is stored.
				String id = (String) SharedPreferencesUtils.getParam(mContext,
						"id", "");
				commonHandler mCommonHandler = new commonHandler(
						new commonMethod() {

							@Override
							public void success(JSONObject value) {
								showDialog();
							}

							@Override
							public void fail(JSONObject value) {
								ToastUtil.show("请重新申请!");
							}

						});
				// Sends the user id together with the displayed family's id; the reply reaches the
				// success or fail callback above.
				FamilyApplyJoinRequest rq = new FamilyApplyJoinRequest(mContext,mCommonHandler, id,mFamilyCreate.getFamilyId());
				rq.doget();


			}
		});

		mFamilyIcon =(ImageView)findViewById(R.id.familyIcon);
		// Glide loads the server image only for a non-null, non-empty path; otherwise the view is
		// left as inflated.
		if (null!=mFamilyCreate.getPhoto_url()&&!mFamilyCreate.getPhoto_url().equals("")) {

				Glide.with(this).load(Constants.HTTPSERVER_IMG + mFamilyCreate.getPhoto_url()).into(mFamilyIcon);
		}
		mFamilyTitle =(TextView)findViewById(R.id.familyName);
		mFamilyTitle.setText(mFamilyCreate.getFamilyTitle());

		mFamilyCreater =(TextView)findViewById(R.id.createName);
		mFamilyCreater.setText(getString(R.string.family_creater,mFamilyCreate.getUser_nick()));
		// Set during setup so the progress dialog that the join button shows already carries its
		// loading text.
		setProgressDialog(getString(R.string.loading));
	}



	/**
	 * Only the OK choice is handled, and it closes this screen once the application has been sent.
	 */
	private void showDialog() {
		showCommonDialog("申请已发送,请耐心等待!",
				new commonClickOne() {

					@Override
					public void ok() {
						finish();
					}


				});
	}



	}
