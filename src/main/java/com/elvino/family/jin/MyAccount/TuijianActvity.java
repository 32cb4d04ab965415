/*
 * Shows a QR code for Constants.DOWNLOAD_APP_URL so that someone else can scan it to get the app;
 * the back icon closes the screen.
 */
package com.elvino.family.jin.MyAccount;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.elvino.util.QRCreateUtil;

public class TuijianActvity extends BaseActivity {

    private ImageView mLeft;
    private TextView mTitle;
    private Context mContext;
    private ImageView mQr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tuijian_activity);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("推荐给朋友");

        mLeft = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeft.setImageResource(R.mipmap.back);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mQr = (ImageView) findViewById(R.id.qr_image);
        // The code is generated at 400 by 400 pixels each time the screen is created; if creation
        // returns null, the ImageView keeps what the layout gives it.
        Bitmap qrBitmap = QRCreateUtil.createQRImage(Constants.DOWNLOAD_APP_URL, 400, 400, null);
        if (qrBitmap != null) {
            mQr.setImageBitmap(qrBitmap);
        }
    }
}
