/*
 * Shows the about-us screen: onCreate drops the window title and inflates about_activity, then
 * initView sets the title bar text and wires the back icon to finish the activity.
 */
package com.elvino.family.jin.MyAccount;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;

/**
 * Description  关于我们
 */
public class AboutActvity extends BaseActivity {

    private ImageView   mLeft;
    private TextView    mTitle;
    private Context     mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws once window
        // content exists, so these two lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_activity);
        initView();
    }

    private void initView(){
    	 mTitle=(TextView)findViewById(R.id.titleText);
         mTitle.setText("关于我们");
         mLeft=(ImageView) findViewById(R.id.left_title_bar_icon);
         mLeft.setImageResource(R.mipmap.back);
         mLeft.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				finish();
  				
  			}
  		});
    	
    }
}
