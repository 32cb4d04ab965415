/*
 * Builds the message center menu from five rows that share one row layout: each row is a container
 * whose icon, label, preview and time views are looked up under the same child ids. Four of the
 * rows open another screen when tapped, and the reminder and greeting rows both open
 * MyWenHouTiXing with a different "type" extra. Icons, labels, previews and times are fixed text
 * set in initView and are not loaded from anywhere.
 */
package com.elvino.family.jin.MessageCenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.MySetting.SystemNotifyActivity;
import com.elvino.family.jin.R;

public class MyMessageCenter extends BaseActivity{
	private TextView mTitle;
	private ImageView mLeftImageView;
	private ImageView mTixingImage;
	private LinearLayout mTixingLaytout;
	private TextView mTixingText;
	private TextView mTixingContent;
	private TextView mTixingTime;
	//问候
	private LinearLayout mWenhouLayout;
	private TextView mWenhouText;
	private ImageView mWenhouImage;
	private TextView mWenhouContent;
	private TextView mWenhouTime;
	//围栏报警
	private LinearLayout mWeilanLayout;
	private TextView mWeilanText;
	private ImageView mWeilanImage;
	private TextView mWeilanContent;
	private TextView mWeilanTime;
	//系统通知
	private LinearLayout mXitongLayout;
	private TextView mXitongText;
	private ImageView mXitongImage;
	private TextView mXitongContent;
	private TextView mXitongTime;
	//推送
	private LinearLayout mTuisongLayout;
	private TextView mTuisongText;
	private ImageView mTuisongImage;
	private TextView mTuisongTime;
	private TextView mTuisongContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_xxzx_layout);
		initView();
	}

	private void initView() {
		mTitle = (TextView)findViewById(R.id.titleText);
		mTitle.setText("消息中心");
		mLeftImageView = (ImageView)findViewById(R.id.left_title_bar_icon);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.mipmap.back);

		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		//提醒
		mTixingLaytout=(LinearLayout) findViewById(R.id.tixing);
		// Each row reuses the same child ids, so every lookup has to start from the row's
		// container; findViewById on the activity would return the first match in the layout.
		mTixingImage=(ImageView) mTixingLaytout.findViewById(R.id.icon1);
		mTixingText=(TextView) mTixingLaytout.findViewById(R.id.tixingText);
		mTixingContent=(TextView) mTixingLaytout.findViewById(R.id.tixingContent);
		mTixingTime=(TextView) mTixingLaytout.findViewById(R.id.time);
		mTixingLaytout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reminder row passes type "0" and the greeting row passes "1", so
				// MyWenHouTiXing tells the two lists apart by this extra.
				goActivity(MyWenHouTiXing.class,"type","0");
			}
		});

		//问候
		mWenhouLayout=(LinearLayout) findViewById(R.id.wenhou);
		mWenhouLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goActivity(MyWenHouTiXing.class,"type","1");
			}
		});
		mWenhouImage=(ImageView) mWenhouLayout.findViewById(R.id.icon1);
		// Unlike the reminder row, which keeps the layout's default icon and text, this row and
		// the ones after it set their own.
		mWenhouImage.setImageResource(R.mipmap.xx_wh);
		mWenhouText=(TextView) mWenhouLayout.findViewById(R.id.tixingText);
		mWenhouText.setText("问候");
		mWenhouContent=(TextView) mWenhouLayout.findViewById(R.id.tixingContent);
		// Preview text and time are fixed strings set here; no request or stored data changes
		// them.
		mWenhouContent.setText("祝舅舅,舅妈结婚30周年快乐");
		mWenhouTime=(TextView) mWenhouLayout.findViewById(R.id.time);
		mWenhouTime.setText("10:18");

		//围栏报警
		mWeilanLayout=(LinearLayout) findViewById(R.id.weilan);
		mWeilanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goActivity(WeiLanWarning.class);
			}
		});
		mWeilanImage=(ImageView) mWeilanLayout.findViewById(R.id.icon1);
		mWeilanImage.setImageResource(R.mipmap.xx_wlbj);
		mWeilanText=(TextView) mWeilanLayout.findViewById(R.id.tixingText);
		mWeilanText.setText("围栏报警");
		mWeilanContent=(TextView) mWeilanLayout.findViewById(R.id.tixingContent);
		mWeilanContent.setText("11点12分,王明明走出报警区域");
		mWeilanTime=(TextView) mWeilanLayout.findViewById(R.id.time);
		mWeilanTime.setText("08:18");

		//系统通知
		mXitongLayout=(LinearLayout) findViewById(R.id.xitong);
		mXitongLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// System notifications open a screen from the MySetting package, not one from this
				// package.
				goActivity(SystemNotifyActivity.class);
			}
		});
		mXitongImage=(ImageView) mXitongLayout.findViewById(R.id.icon1);
		mXitongImage.setImageResource(R.mipmap.xx_xtzx);
		mXitongText=(TextView) mXitongLayout.findViewById(R.id.tixingText);
		mXitongText.setText("系统通知");
		mXitongContent=(TextView) mXitongLayout.findViewById(R.id.tixingContent);
		mXitongContent.setText("Android 版本最新已经上线");
		mXitongTime=(TextView) mXitongLayout.findViewById(R.id.time);
		mXitongTime.setText("15/10/28");

		//精选推送
		mTuisongLayout=(LinearLayout) findViewById(R.id.tuisong);
		// Only display values are set for this row; no click listener is attached to it.
		mTuisongImage=(ImageView) mTuisongLayout.findViewById(R.id.icon1);
		mTuisongImage.setImageResource(R.mipmap.xx_jxts);
		mTuisongText=(TextView) mTuisongLayout.findViewById(R.id.tixingText);
		mTuisongText.setText("精选推送");
		mTuisongContent=(TextView) mTuisongLayout.findViewById(R.id.tixingContent);
		mTuisongContent.setText("400电话已经全面开通");
		mTuisongTime=(TextView) mTuisongLayout.findViewById(R.id.time);
		mTuisongTime.setText("15/10/23");
	}
}
