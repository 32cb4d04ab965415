/*
 * Runs one screen that either creates a family or edits an existing one, depending on the "status"
 * intent extra: "2" means edit, with the family passed as a serialized FamilyCreate under
 * "family". The save button checks the four fields and stops at the first empty one. In edit mode
 * it posts a FamilyEditRequest. Otherwise toUploadFile chooses a path from mImagePath: with an
 * image it sends a multipart upload whose reply arrives in onUploadDone, and without one it posts
 * a FamilyAddRequest answered through FamilyAddHandler. On a successful create, the activity
 * returns result code 3 and finishes. onActivityResult fills mImagePath from the gallery (request
 * 0) or camera (request 1), and fills the address text from result code 4.
 */
package com.elvino.family.jin.MyFamily;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyAddRequest;
import com.elvino.request.FamilyEditRequest;
import com.elvino.util.Constants;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.UploadUtil;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFamilyCreateActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener{
   private Context mContext;
   /**
    * Stays null until an image is picked in onActivityResult. Any non-null value makes
    * toUploadFile send the multipart upload instead of the plain add request.
    */
   private String mImagePath;
   private ImageView mUploadIcon;
   private EditText mFamilyName;//名称
   private String mFamilyNameValue;
   private TextView mZhuzhiText;//住址
   private String mZhizhiValue;
   private EditText mFamilyAddres;//详细地址
   private String mFamilyAddresValue;
   private EditText mFamilyPhone;//电话
   private String mFamilyPhoneValue;
   private Button mSaveButton;
   private ImageView mLeftImageView;
   /**
    * Holds the gallery preview bitmap so the previous one can be recycled before a new one
    * replaces it.
    */
   private Bitmap bmp = null;
   private TextView mTitle;
   /**
    * The "0" default is overwritten in initView by the intent extra, which may be null. Every
    * comparison therefore checks for null before calling equals.
    */
   private String mStatus = "0";
   /**
    * Only read in edit mode ("2"), where it fills the form and supplies the family id for the edit
    * request.
    */
   private FamilyCreate mFamilyCreate;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.my_family_create);
       
       initView();
   }
   
   
   private void initView(){
       mContext = this;
       mStatus = getIntent().getStringExtra("status");
       mFamilyCreate = (FamilyCreate) getIntent().getSerializableExtra("family");
          
       mTitle = (TextView) findViewById(R.id.titleText);
       mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
       mLeftImageView.setVisibility(View.VISIBLE);
       mLeftImageView.setImageResource(R.mipmap.back);
       mLeftImageView.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View arg0) {
           finish();
            
        }
           
       });
       
       mFamilyName = (EditText) findViewById(R.id.mingchengText);//名称
       mFamilyAddres = (EditText) findViewById(R.id.xiangxidizhiText);//详细地址
       mFamilyPhone = (EditText) findViewById(R.id.dianhuaText);//电话
       
       mSaveButton = (Button) findViewById(R.id.right_title_bar_icon);
       mSaveButton.setText("保存");
       mSaveButton.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View arg0) {
           // The checks run in the order name, address, detailed address, phone. The first empty
           // value shows a toast and returns before any request is made or any progress dialog
           // appears.
           mFamilyNameValue = mFamilyName.getText().toString().trim();
           if (mFamilyNameValue.equals("")){
               ToastUtil.show("家庭名称为空!!!");
               return;
           }
           // mZhuzhiText is assigned further down in initView, but this listener only runs on a
           // click after initView has finished, so the view is set by then.
           mZhizhiValue = mZhuzhiText.getText().toString().trim();
           if (mZhizhiValue.equals("")){
               ToastUtil.show("家庭住址为空!!!");
               return;
           }
           mFamilyAddresValue = mFamilyAddres.getText().toString().trim();
           if (mFamilyAddresValue.equals("")){
               ToastUtil.show("详细地址为空!!!");
               return;
           }
           mFamilyPhoneValue = mFamilyPhone.getText().toString().trim();
           if (mFamilyPhoneValue.equals("")){
               ToastUtil.show("电话为空!!!");
               return;
           }
           // status "2" means editing an existing family
           if (mStatus != null && mStatus.equals("2")){
               // The logged-in user's id is read from shared preferences under "id", with "" if it
               // was never stored.
               String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
               // On success this only shows a toast, so the screen stays open with the edited
               // values.
               commonHandler mHandler = new commonHandler(new commonMethod(){

                @Override
                public void success(JSONObject value) {
                    ToastUtil.show("修改成功!");
                }

                @Override
                public void fail(JSONObject value) {
                    
                }
                   
               });
               FamilyEditRequest rq = new FamilyEditRequest(mContext, mHandler, mFamilyCreate.getFamilyId(), id, mFamilyNameValue, mZhizhiValue, mFamilyAddresValue, mFamilyPhoneValue);
               rq.dopost();
           }
           else {
               toUploadFile(mFamilyNameValue, mFamilyPhoneValue, mZhizhiValue, mFamilyAddresValue);
           }
           // Runs after either branch has started its request. The dialog is dismissed in
           // onUploadDone or FamilyAddHandler.
           showOrDismiss(true);
            
        }
           
       });
       
       mZhuzhiText = (TextView) findViewById(R.id.zhuzhiText);
       mZhuzhiText.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {
           // The chosen address comes back through onActivityResult with result code 4 and the
           // "address" extra.
           startActivity(WheelActivity.class);
            
        }
           
       });
       
       setProgressDialog(this.getString(R.string.loading));
       
       mUploadIcon = (ImageView) findViewById(R.id.uploadIcon);
       mUploadIcon.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {
           // The picked image arrives in onActivityResult with request code 0 (gallery) or 1
           // (camera).
           showOwnDialog(R.id.my_family_create_main);
        }
           
       });
       
       // Edit mode hides the upload icon, so no image can be chosen and only the text fields are
       // sent. It also pre-fills those fields from the passed family.
       if (mStatus != null && mStatus.equals("2")){
           mTitle.setText("修改家庭信息");
           mUploadIcon.setVisibility(View.GONE);
           mFamilyName.setText(mFamilyCreate.getFamilyTitle());
           mZhuzhiText.setText(mFamilyCreate.getAddress());
           mFamilyAddres.setText(mFamilyCreate.getHome_address());
           mFamilyPhone.setText(mFamilyCreate.getPhone());
       }
       else {
           mTitle.setText("创建家庭");
       }
   }


    /**
     * If message is not valid JSON, code stays 0 and control falls to the error branch. There
     * jsonObject may still be null, which skips the read of "data".
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        this.showOrDismiss(false);
        JSONObject jsonObject = null;
        int code = 0;
        try {
            jsonObject = new JSONObject(message);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A positive code counts as success; for example, code 1 returns result 3 and closes the
        // screen. A code of 0 or below shows the server's "data" text.
        if (code > 0){
            setResult(3);
            finish();
        }
        else {
            String errorMsg = null;
            if (jsonObject != null) {
                try {
                    errorMsg = jsonObject.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ToastUtil.show(errorMsg);
        }
    }


    /**
     * Left empty. Upload progress is not shown on this screen; the override only satisfies the
     * listener interface.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
        
    }


    @Override
    public void initUpload(int fileSize) {
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
       super.onActivityResult(requestCode, resultCode, data);
       // RESULT_OK marks an image pick. The separate result code 4 is the address picker's reply,
       // which carries the text under "address".
       if(resultCode == RESULT_OK){
          
          switch(requestCode){
          case 0:
             // picked from gallery
             Uri uri = data.getData();
             String[] proj = { MediaStore.Images.Media.DATA };
                // Maps the content URI to a file path through the DATA column. That path is what
                // gets uploaded, while the bitmap decoded below from the same URI is only the
                // preview.
                Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);
                startManagingCursor(actualimagecursor);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
                actualimagecursor.moveToFirst();
                mImagePath = actualimagecursor.getString(actual_image_column_index);
                

               
                ContentResolver cr = getContentResolver();
                try {
                    // Frees the previous preview's pixel memory before a new image is decoded, so
                    // repeated picks do not keep old bitmaps.
                    if(bmp != null) bmp.recycle();
                   bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));

                } catch (FileNotFoundException e) {
                   e.printStackTrace();
                }
                mUploadIcon.setImageBitmap(bmp);

             break;
          // The camera image is read from image.jpg at the root of external storage. The full-size
          // file path is kept for upload, while the preview is scaled to half width and height; a
          // 4000x3000 photo, for example, becomes 2000x1500.
          case 1:
             // taken with the camera
             Bitmap bitmap =BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                           + "/"+"image.jpg");
                
             mImagePath = Environment.getExternalStorageDirectory() + "/"+"image.jpg";
             
             Bitmap newBitmap= this.zoomBitmap(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2);
             // Only the scaled copy is shown, so the full-size decode is recycled right away.
             bitmap.recycle();
             mUploadIcon.setImageBitmap(newBitmap);

             break;
          default:
             break;
          }
       }
       else if (resultCode == 4){
           // address chosen in WheelActivity
           mZhuzhiText.setText(data.getStringExtra("address"));
       }
    }
    
    /**
     * The else branch reads the fields set by the save handler, which hold the same values as
     * these arguments.
     */
    private void toUploadFile(String title, String phone, String address, String home_address){
        if (mImagePath != null){
            // The image goes in the form part named "photo_url", with the user id and form values
            // as text fields posted to Constants.FAMILY_ADD.
            String fileKey = "photo_url";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
            // UploadUtil is a shared instance, so the listener is set on every call to make sure
            // this activity receives onUploadDone.
            uploadUtil.setOnUploadProcessListener(this); 
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", id);
            params.put("title", title);
            params.put("tel", phone);
            params.put("address", address);
            params.put("home_address", home_address);
            uploadUtil.uploadFile( mImagePath,fileKey, Constants.FAMILY_ADD,params);
        }
        else 
        {
            String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
            FamilyAddHandler  mFamilyAddHandler = new FamilyAddHandler();
            FamilyAddRequest rq = new FamilyAddRequest(mContext, mFamilyAddHandler, id,  mFamilyNameValue, mZhizhiValue, mFamilyAddresValue, mFamilyPhoneValue);
            rq.dopost();
        }
    }
    
    /**
     * A message with what == 1 signals a network error. Any other value carries the JSON reply in
     * obj, where a positive "code" means success and "data" otherwise holds the error text.
     */
    class FamilyAddHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == 1){
                showOrDismiss(false);
                ToastUtil.show(R.string.volley_error);
            }
            else 
            {
                try {
                    showOrDismiss(false);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    if (code > 0){
                        ToastUtil.show("添加成功");
                        setResult(3);
                        finish();
                    }
                    else {
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                } catch (JSONException e) {
                    // Dismisses the dialog here too, so it does not stay open when the reply is
                    // not the expected JSON.
                    showOrDismiss(false);
                    e.printStackTrace();
                }  
            }
       }
    }
    
    
}
