/*
 * Shows a family's QR code, name and icon, all taken from the intent extras "familyId",
 * "familyName" and "headIcon". The QR bitmap is generated on the device from the family id at
 * 400x400. The icon is loaded with Glide only when its URL is non-empty. sendRequest fetches a
 * server-side QR image path instead and loads it into the same view.
 */
package com.elvino.family.jin.MyFamily;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyQrRequest;
import com.elvino.util.Constants;
import com.elvino.util.QRCreateUtil;
import com.elvino.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFamilyQRActivity extends BaseActivity {

    private Context mContext;
    private String mFamilyId;
    private String mHeadIcon;
    private String mFamilyName;
    private ImageView mLeftImageView;
    private ImageView mQr;
    private TextView mTitle;
    private ImageView mHeadIconImage;
    private TextView mFamilyNameText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_family_qr);
        
        initView();
    }
    
    private void initView(){
        mContext = this;
        mFamilyId = getIntent().getStringExtra("familyId");
        mHeadIcon = getIntent().getStringExtra("headIcon");
        mFamilyName = getIntent().getStringExtra("familyName");
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("家庭二维码图片");
        
        mFamilyNameText = (TextView) findViewById(R.id.familyName);
        mFamilyNameText.setText(mFamilyName);
        
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }
            
        });
        
        mQr = (ImageView) findViewById(R.id.qr);
        
        // Prepares the progress dialog that sendRequest shows with showOrDismiss(true).
        setProgressDialog(this.getString(R.string.loading));
        // QR code is generated locally from the family id
        Bitmap isOK = QRCreateUtil.createQRImage(mFamilyId,400,400,null);
        // A null result leaves the ImageView with whatever its layout defines.
        if (isOK != null)
            mQr.setImageBitmap(isOK);
        
        mHeadIconImage = (ImageView) findViewById(R.id.familyIcon);
        // The placeholder is shown until the image loads, and also when loading fails.
        if (mHeadIcon != null && !mHeadIcon.equals(""))
            Glide.with(this).load(mHeadIcon).centerCrop().placeholder(R.mipmap.qjfzp).crossFade().into(mHeadIconImage);
    }
    
    private void sendRequest(){
        this.showOrDismiss(true);
        commonHandler mCommonHandler = new commonHandler(new commonMethod(){

            @Override
            public void success(JSONObject value) {
                // Starts as "", so a reply without "data" leaves msg empty and nothing is loaded.
                String msg = "";
                try {
                    msg = value.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "data" holds a relative image path, which is appended to
                // Constants.HTTPSERVER_IMG.
                if (msg != null && !msg.equals(""))
                    Glide.with(MyFamilyQRActivity.this).load(Constants.HTTPSERVER_IMG+msg).into(mQr);
                
            }

            @Override
            public void fail(JSONObject value) {
                String msg = "";
                try {
                    msg = value.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (msg != null && !msg.equals(""))
                    ToastUtil.show(msg);
            }
            
        });
        FamilyQrRequest rq = new FamilyQrRequest(this, mCommonHandler, mFamilyId);
        rq.doget();
    }
    
}
