/*
 * Collects a name, ID card number and home address, plus one ID card photo, and uploads them
 * together to the Constants.UserAccountVerifity endpoint. The photo reaches onActivityResult
 * either as a gallery content URI (request code 0) or as the fixed file image.jpg on external
 * storage (request code 1), and its path is kept in mImagePath. The Save button reads the three
 * fields and calls toUploadFile, which will not send anything until that path is set. The activity
 * registers itself as the UploadUtil listener, so onUploadDone receives the server reply, shows
 * its "data" text and closes the screen.
 */
package com.elvino.family.jin.MyAccount;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.UploadUtil;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountVerifiyActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

    /**
     * Assigned at the start of initView and used later to read the stored user id when uploading.
     */
    private Context mContext;
    private TextView mTitle;
    private ImageView mLeftImageView, mUploadIcon;
    private Button mRightButton;
    private TextView mName, mCard, mAddress;
    private String mNameValue, mCardValue, mAddressValue;
    /**
     * File path of the chosen photo; it stays null until a successful pick or capture, and while
     * null the upload is refused.
     */
    private String mImagePath;
    /**
     * Keeps the gallery preview so it can be recycled before the next pick replaces it.
     */
    private Bitmap bmp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myaccount_verifiy);
        initView();
    }

    private void initView() {
        mContext = this;

        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("实名认证");

        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
        mRightButton.setText("保存");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time so the latest edits are sent; trim removes
                // surrounding whitespace, and no field is checked for being empty.
                mNameValue = mName.getText().toString().trim();
                mCardValue = mCard.getText().toString().trim();
                mAddressValue = mAddress.getText().toString().trim();

                toUploadFile(mNameValue, mCardValue, mAddressValue);
            }
        });

        // These views are looked up after the Save listener is installed; that order works only
        // because the listener reads them when clicked, not when it is created.
        mName = (EditText) findViewById(R.id.nameConValue);
        mCard = (EditText) findViewById(R.id.idCardValue);
        mAddress = (EditText) findViewById(R.id.addressValue);

        mUploadIcon = (ImageView) findViewById(R.id.uploadIcon);
        mUploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOwnDialog(R.id.verfiyMain);
            }
        });

    }

    /**
     * Builds the form parameters from the trimmed field values and the stored user id, then hands
     * the photo path, the "idcard_img" file key and the parameters to UploadUtil; without a photo
     * it only shows a toast asking for the ID card picture.
     */
    private void toUploadFile(String name, String idcard_no, String home_address) {
        if (mImagePath != null) {
            String fileKey = "idcard_img";
            UploadUtil uploadUtil = UploadUtil.getInstance();;
            String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
            // The listener is set before uploadFile so that onUploadDone and the progress
            // callbacks are delivered to this activity.
            uploadUtil.setOnUploadProcessListener(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", id);
            params.put("name", name);
            params.put("idcard_no", idcard_no);
            params.put("home_address", home_address);

            uploadUtil.uploadFile(mImagePath, fileKey, Constants.UserAccountVerifity, params);
        } else {
            ToastUtil.show("请提供身份证照片!");
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        try {
            // responseCode is ignored; the reply is parsed as JSON and its "data" string is shown.
            // If parsing fails, the stack trace is printed and the screen stays open.
            String msg = new JSONObject(message).getString("data");
            ToastUtil.show(msg);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves mImagePath and the preview unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // picked from the gallery
                case 0:
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Asks MediaStore for the DATA column of the picked URI to get a file-system
                    // path, because the upload works from a path; the preview is decoded
                    // separately from the URI's stream below.
                    Cursor actualimagecursor = managedQuery(uri,proj,null, null, null);
                    startManagingCursor(actualimagecursor);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row of the result is read.
                    actualimagecursor.moveToFirst();
                    mImagePath = actualimagecursor.getString(actual_image_column_index);
                    ContentResolver cr = getContentResolver();
                    try {
                        // Recycling frees the previous preview's pixels before the new bitmap is
                        // decoded.
                        if (bmp != null) {
                            bmp.recycle();
                        }
                        //根据URI获取图片的流信息 加载图片到BitMap
                        bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    mUploadIcon.setImageBitmap(bmp);
                    break;
                // taken with the camera
                case 1:
                    // The full-size image.jpg is what gets uploaded, while only a half-size copy
                    // is shown: a 4000x3000 photo is passed to zoomBitmap as 2000x1500, and the
                    // original is then recycled because only newBitmap is displayed.
                    Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    mImagePath = Environment.getExternalStorageDirectory() + "/image.jpg";
                    Bitmap newBitmap = zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    bitmap.recycle();
                    mUploadIcon.setImageBitmap(newBitmap);
                    break;
            }
        }
    }
}
