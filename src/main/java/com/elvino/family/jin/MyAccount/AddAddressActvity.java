/*
 * Collects a consignee name, phone, region and street address and posts them with
 * BjEditAddressRequest. When the launching intent carries an AddresInfo under addressInfo, the
 * form is pre-filled and that entry's address_id is sent; otherwise the id is "0". The region
 * comes back from WheelActivity through onActivityResult, which fills province, city and district.
 * The Done button validates these fields, and the shared handler closes the screen once the
 * request reports success.
 */
package com.elvino.family.jin.MyAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.AddresInfo;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.MyFamily.WheelActivity;
import com.elvino.family.jin.R;
import com.elvino.request.BjEditAddressRequest;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import org.json.JSONObject;

/**
 * Description  添加地址
 */
public class AddAddressActvity extends BaseActivity {

    /**左边按钮和标题栏
     * */
    private ImageView mLeftImageView;
    private TextView   mTitle;

    private EditText   mName;
    private EditText   mPhone;   
    private EditText   mAddress;
    /**完成按钮*/
    private Button     mRightButton;
    private String     mNameValue;
    private String     mPhoneValue;
    private String     mAddressValue;
    private Context    mContext;
    private TextView mZhuzhi;

    /**
     * Region parts are set only by onActivityResult, so they stay null until a region is picked,
     * and that blocks submission.
     */
    private String  province;
    private String  city;
    private String  district;

    private AddresInfo mAddresInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_address);
        initView();
    }

    private void initView() {
    	mContext=this;
    	mAddresInfo=(AddresInfo) getIntent().getSerializableExtra("addressInfo");
    	mTitle=(TextView)findViewById(R.id.titleText);
      mTitle.setText("添加地址");

      mLeftImageView=(ImageView) findViewById(R.id.left_title_bar_icon);
      mLeftImageView.setVisibility(View.VISIBLE);
      mLeftImageView.setImageResource(R.mipmap.back);
      mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
      mRightButton=(Button)findViewById(R.id.right_title_bar_icon);
      mRightButton.setText("完成");
      // The listener reads mName, mPhone and mAddress, which are looked up further down; this
      // works because clicks only arrive after initView has returned.
      mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 mNameValue=mName.getText().toString();
			      mPhoneValue=mPhone.getText().toString();
			      mAddressValue=mAddress.getText().toString();
			      // Checks run in form order and stop at the first failure, so only one toast
			      // shows: an empty name with an empty phone reports just the name.
			      if(mNameValue==null||mNameValue.equals("")){
			    	  ToastUtil.show("请输入收货人名称!");
			    	  return;
			      }
			      if(mPhoneValue==null||mPhoneValue.equals("")){
			    	  ToastUtil.show("请输入手机号码!");
			    	  return;
			      }
			      if(province==null||province.equals("")||city==null||city.equals("")||district==null||district.equals("")){
			    	  ToastUtil.show("请选择所在区域!");
			    	  return;
			      }
			      if(mAddressValue==null||mAddressValue.equals("")){
			    	  ToastUtil.show("请输入详细地址!");
			    	  return;
			      }
			  	// User id stored in shared preferences, or the empty string when none was saved.
			  	String id =(String) SharedPreferencesUtils.getParam(mContext, "id", "");
				  BjEditAddressRequest rq=new BjEditAddressRequest(mContext, handler, id, mAddresInfo == null ? "0" : mAddresInfo.address_id, province, city, district, mAddressValue, mNameValue, mPhoneValue);
				  rq.dopost();
				      
			}
		});
      mName=(EditText)findViewById(R.id.shouhuoName);
      mPhone=(EditText)findViewById(R.id.phoneText);
      mAddress=(EditText)findViewById(R.id.dizhiText);
      mZhuzhi=(TextView)findViewById(R.id.zhuzhiText);
      if(mAddresInfo!=null){
    	  mName.setText(mAddresInfo.getConsignee());
		  mPhone.setText(mAddresInfo.getMobile());
	      // The region label is the three names joined with no separator.
	      mZhuzhi.setText(mAddresInfo.getProvince_name()+mAddresInfo.getCity_name()+mAddresInfo.getDistrict_name());
		   mAddress.setText(mAddresInfo.getAddress());
      }
      
      mZhuzhi.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(WheelActivity.class);
			
		}
	});
    }
   /**
    * Created with the activity so it exists before any click; success closes the form, and fail
    * does nothing, leaving the entered data on screen.
    */
   commonHandler handler=new commonHandler(new commonMethod() {
	@Override
	public void success(JSONObject value) {
		AddAddressActvity.this.finish();
		
	}
	@Override
	public void fail(JSONObject value) { 
		
	}
});
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only result code 4 is treated as a region pick; the intent supplies the display label plus
	// the separate province, city and district values sent to the server.
	if(resultCode==4){
		String address=data.getStringExtra("address");
		mZhuzhi.setText(address);
		province=data.getStringExtra("province");
		city=data.getStringExtra("city");
		district=data.getStringExtra("district");
	}
}
}
