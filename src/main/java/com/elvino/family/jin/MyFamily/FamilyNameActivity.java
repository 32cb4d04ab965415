/*
 * Shows one family's details and lets the user manage it: name, address, phone, photo, devices and
 * the first two members. The FamilyCreate passed in the intent under "family" seeds the fields in
 * initView. Each onResume sends a device request and a member request, and two Handler subclasses
 * parse the JSON replies into the shared deviceData and familyData lists. Picking or shooting a
 * new photo in onActivityResult shows it at once and uploads it through UploadUtil. The result
 * comes back through the OnUploadProcessListener callbacks. The title-bar button either deletes
 * the family or removes the current user from it, depending on the isCreate flag.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvino.FamilyEntity.DeviceList;
import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.FamilyEntity.FamilyEntity;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.MyDevice.DeviceDetailActivity;
import com.elvino.family.jin.MyGallery.MyFamilyGallery;
import com.elvino.family.jin.R;
import com.elvino.request.FamilyDeleteRequest;
import com.elvino.request.FamilyDeviceRequest;
import com.elvino.request.FamilyMemberListRequest;
import com.elvino.request.FamilyRemoveMemberRequest;
import com.elvino.util.Constants;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.UploadUtil;
import com.elvino.view.CommonListView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadUtil.OnUploadProcessListener so that toUploadFile can register this activity as
 * the receiver of upload progress and completion callbacks.
 */
public class FamilyNameActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {
    private TextView mTitle,mSelectPhoto;
    private Button mRightButton,mChangeHead,mJoinPeople,mAddDevice;
    private Context mContext;
    private ImageView mLeftImageView,mDeviceIcon,mScanCode;
    /**
     * Holds the family received from the intent. It is read once in initView, and later passed on
     * unchanged to the edit, gallery and QR screens.
     */
    private FamilyCreate mFamilyCreate;
    /**
     * Copied from mFamilyCreate in initView and not changed afterwards. mFamilyId keys every
     * request and upload sent from this screen.
     */
    private String mFamilyId,mAddress,mFamilyName,mHomeAddress,mPhone;
    private TextView mFamilyNameText,mTel,mAllPeople;
    private CommonListView mDeviceList;
    private FamilyAdapter mFamilyAdapter;
    /**
     * The adapter and FamilyDeviceHandler hold this same list instance. The handler must clear and
     * refill it in place rather than replace it, or the adapter would keep showing the old list.
     */
    private ArrayList<DeviceList> deviceData = new ArrayList<DeviceList>();
    /**
     * Filled by FamilyMemberHandler and shared by reference with mFamilyAdapter, the two member
     * slots and the all-people screen.
     */
    private ArrayList<FamilyEntity> familyData = new ArrayList<FamilyEntity>();
    private myFamilyDeviceAdapter mDeviceAdapter;
    private TextView mAddressText;
    private RelativeLayout mAddressEdit,mRemember;
    /**
     * The last bitmap decoded from a gallery pick. It is kept so the next pick can recycle it
     * before decoding a new one.
     */
    private Bitmap bmp = null;

    /**
     * The first of two fixed member slots inside the layout. Each slot reuses the headIcon, name
     * and phone ids, so its views are looked up under the slot itself, not the whole window.
     */
    private RelativeLayout mItem1;
    private ImageView mItem1Icon;
    private TextView mItem1Name;
    private TextView mItem1Phone;


    private RelativeLayout mItem2;
    private ImageView mItem2Icon;
    private TextView mItem2Name;
    private TextView mItem2Phone;

    /**
     * Taken from FamilyCreate.isCreate(). When true the user acts as creator: the change-photo
     * button shows and the right button deletes the family. When false the button only removes the
     * current user.
     */
    private boolean isCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_name);
        initView();
    }

    /**
     * Binds every view and listener in a single pass. It reads the FamilyCreate extra first
     * because later steps use mFamilyId, mPhone and the other copied fields. It shows the loading
     * indicator, and the handlers started from onResume later clear it.
     */
    private void initView() {
        mContext = this;
        // A missing "family" extra would make the getter calls below throw, so callers must always
        // pass one.
        mFamilyCreate = (FamilyCreate) getIntent().getSerializableExtra("family");
        mFamilyId = mFamilyCreate.getFamilyId();
        mAddress = mFamilyCreate.getAddress();
        mHomeAddress = mFamilyCreate.getHome_address();
        mFamilyName = mFamilyCreate.getFamilyTitle();
        mPhone = mFamilyCreate.getPhone();
        isCreate = mFamilyCreate.isCreate();


        mTel = (TextView)findViewById(R.id.tel);
        mTel.setText(mPhone);


        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText("家庭信息");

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

        mChangeHead = (Button) findViewById(R.id.changeHead);
        // The same flag also decides, inside the click handler, which request runs and which toast
        // appears.
        if (isCreate){
            mChangeHead.setVisibility(View.VISIBLE);
            mRightButton.setText("解散");
        }else{
            mRightButton.setText("离开");
            mChangeHead.setVisibility(View.GONE);
        }
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One handler serves both branches. On success it shows the matching toast and
                // finishes the activity. The fail callback does nothing, so the screen stays open.
                commonHandler handler = new commonHandler(new commonMethod() {
                    @Override
                    public void success(JSONObject value) {
                        if (isCreate){
                            ToastUtil.show("解散成功!");
                        }else{
                            ToastUtil.show("离开成功!");
                        }
                        finish();
                    }

                    @Override
                    public void fail(JSONObject value) {

                    }
                });
                if (isCreate) {
                    new FamilyDeleteRequest(mContext,handler,mFamilyId).doget();
                } else {
                    // Removes the member whose id is stored in shared preferences under "id", with
                    // "" as the default. That stored id names the current user in this family.
                    new FamilyRemoveMemberRequest(mContext, handler, (String) SharedPreferencesUtils.getParam(mContext, "id", ""), mFamilyId).doget();
                }
            }
        });

        mJoinPeople = (Button)findViewById(R.id.jonInButton);
        mJoinPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext , YaoQingActivity.class);
                i.putExtra("familyId" , mFamilyId);
                startActivity(i);
            }
        });

        mAddDevice = (Button)findViewById(R.id.addDevice);
        mAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext , JiaRuDeviceActivity.class);
                i.putExtra("familyId" , mFamilyId);
                startActivity(i);
            }
        });

        mAddressText = (TextView)findViewById(R.id.address);
        // Joins the two address parts with no separator. For example "City" and "Road 5" become
        // "CityRoad 5".
        mAddressText.setText(mAddress+mHomeAddress);

        mAddressEdit = (RelativeLayout)findViewById(R.id.address_edit);
        mAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyNameActivity.this,MyFamilyCreateActivity.class);
                // Passes "2" as the status extra along with the current family.
                // MyFamilyCreateActivity reads these values.
                intent.putExtra("status", "2");
                intent.putExtra("family", mFamilyCreate);
                startActivity(intent);
            }
        });


        mFamilyNameText = (TextView)findViewById(R.id.familyName);
        // Shows the name with the id in brackets. Name "Home" and id "12" give "Home(12)". The QR
        // screen receives the same format.
        mFamilyNameText.setText(mFamilyName+"("+mFamilyId+")");


        // Starts the loading indicator before any request is sent. The first reply handled by
        // either handler passes false to dismiss it, on error or on success.
        setProgressDialog(getString(R.string.loading));
        showOrDismiss(true);

        mDeviceList = (CommonListView)findViewById(R.id.deviceList);
        mDeviceAdapter = new myFamilyDeviceAdapter(mContext,deviceData);
        mDeviceList.setAdapter(mDeviceAdapter);
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes deviceData directly, which matches the adapter rows because
                // both use the same list.
                goActivity(DeviceDetailActivity.class,"device",deviceData.get(position));

            }
        });

        // Built over the shared familyData list. It is only notified after each member reload.
        mFamilyAdapter = new FamilyAdapter(mContext,familyData);



        mChangeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOwnDialog(R.id.wholeLayout);
            }
        });

        mDeviceIcon = (ImageView)findViewById(R.id.deviceIcon);

        // Loads the family photo only for a non-empty path. Otherwise the layout's own image stays
        // in place.
        if (!(mFamilyCreate.getPhoto_url() == null) && !mFamilyCreate.getPhoto_url().equals("")){
            Glide.with(this).load(Constants.HTTPSERVER_IMG + mFamilyCreate.getPhoto_url()).placeholder(R.mipmap.qjfzp).into(mDeviceIcon);
        }


        mSelectPhoto = (TextView)findViewById(R.id.selectPhoto);
        mSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MyFamilyGallery.class,"member",mFamilyCreate);
            }
        });

        mScanCode = (ImageView)findViewById(R.id.scanCode);
        mScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FamilyNameActivity.this , MyFamilyQRActivity.class);
                // Prefixes the image server base to the stored photo path, even when that path is
                // null or empty.
                i.putExtra("headIcon" , Constants.HTTPSERVER_IMG+mFamilyCreate.getPhoto_url());
                i.putExtra("familyName",mFamilyName+"("+mFamilyId+")");
                i.putExtra("familyId" , mFamilyId);
                startActivity(i);
            }
        });

        mAllPeople = (TextView)findViewById(R.id.allPeople);
        mAllPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is replaced in FamilyMemberHandler once two or more members are
                // present. That handler also enables and disables the view based on the member
                // count.
                goActivity(AllFamilyPeopleActivity.class, "family", familyData);
            }
        });

        mItem1 = (RelativeLayout)findViewById(R.id.item1);
        mItem1Icon = (ImageView)mItem1.findViewById(R.id.headIcon);
        mItem1Name = (TextView)mItem1.findViewById(R.id.name);
        mItem1Phone = (TextView)mItem1.findViewById(R.id.phone);

        // Both slots start hidden and become visible only when the member reply lists enough
        // people.
        mItem1.setVisibility(View.GONE);

        mItem2 = (RelativeLayout)findViewById(R.id.item2);
        mItem2Icon = (ImageView)mItem2.findViewById(R.id.headIcon);
        mItem2Name = (TextView)mItem2.findViewById(R.id.name);
        mItem2Phone = (TextView)mItem2.findViewById(R.id.phone);

        mItem2.setVisibility(View.GONE);
    }

    /**
     * Reloads devices and members every time the screen returns to the foreground. Lists change
     * after coming back from invite, add-device or edit screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendRequest();
    }

    /**
     * Sends two independent requests whose replies arrive separately through their own handlers.
     * Either one may finish first, and each clears its list before refilling it, so repeated
     * resumes never duplicate rows.
     */
    private void sendRequest() {
        FamilyDeviceHandler handler = new FamilyDeviceHandler();
        FamilyDeviceRequest rq = new FamilyDeviceRequest(mContext, handler, mFamilyId);
        rq.doget();

        FamilyMemberHandler handler1 = new FamilyMemberHandler();
        FamilyMemberListRequest rq1 = new FamilyMemberListRequest(mContext, handler1, mFamilyId);
        rq1.doget();
    }

    /**
     * Parses the upload reply as JSON. A code of 100 shows a success toast, and any other code
     * shows a failure toast. If "data" or "code" is missing, the inner catch swallows the error
     * and no toast appears. A reply that is not JSON shows the failure toast.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        String result;
        try {
            JSONObject jsonObject = new JSONObject(message);
            try {
                result = jsonObject.getString("data");
                LogDebug.e("yanglei" , "result"+result);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    ToastUtil.show("提交成功!");
                } else {
                    ToastUtil.show("提交失败!");
                }
            } catch (Exception e) {

            }

        } catch (Exception e) {
            // No answer that can be read, as when the upload could not reach the server.
            ToastUtil.show("提交失败!");
        }
    }


    /**
     * Progress and size callbacks are required by the listener interface but are left empty here.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * The local file path of the photo to upload, set by both branches of onActivityResult before
     * toUploadFile runs.
     */
    private String mImagePath;

    /**
     * Posts the image at mImagePath as the multipart field "photo_url", with the family id as an
     * extra form parameter. UploadUtil is obtained through getInstance and given this activity as
     * its listener on every call, so the reply reaches onUploadDone.
     */
    private void toUploadFile() {
        String fileKey = "photo_url";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("family_id", mFamilyId);
        String requestURL = Constants.FAMILY_PHOTO_EDIT;
        uploadUtil.uploadFile(mImagePath, fileKey, requestURL, params);
    }

    /**
     * Handles the two photo sources started from the change-photo dialog. Code 0 is a gallery pick
     * and code 1 is a camera shot saved to a fixed file. Cancelled results are ignored, so neither
     * the preview nor the upload changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 如果是直接从相册获取
            switch (requestCode) {
                case 0:
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column, because UploadUtil needs a path, not a URI.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    startManagingCursor(actualimagecursor);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Reads only the first row, which is the single image returned for this URI.
                    actualimagecursor.moveToFirst();
                    mImagePath = actualimagecursor.getString(actual_image_column_index);
                    // 然后进行读取
                    ContentResolver cr = getContentResolver();

                    try {
                        // Recycles the previous gallery bitmap before replacing it, so repeated
                        // picks keep at most one decoded bitmap held in bmp.
                        if (bmp != null) {

                            bmp.recycle();
                        }
                        // Decodes the preview from the URI stream rather than the resolved path.
                        // If the stream cannot be opened, bmp keeps its recycled previous value.
                        bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    mDeviceIcon.setImageBitmap(bmp);

                    // Uploads only when a path was found. A null or empty DATA column skips the
                    // upload but keeps the preview.
                    if (mImagePath != null && !mImagePath.equals("")) {
                        toUploadFile();
                    }
                    break;
                // The camera result is read back from image.jpg at the root of external storage,
                // the path the capture step wrote to.
                case 1:
                    Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image"
                            + ".jpg");
                    mImagePath = Environment
                            .getExternalStorageDirectory() + "/image" + ".jpg";

                    // Asks zoomBitmap for half the original width and height. For example, a
                    // 1200x800 shot is requested at 600 by 400. The full-size bitmap is recycled
                    // right after. Only the preview is scaled; the upload still sends the
                    // full-size file at mImagePath.
                    Bitmap newBitmap = zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    bitmap.recycle();
                    mDeviceIcon.setImageBitmap(newBitmap);

                    if (mImagePath != null && !mImagePath.equals("")) {
                        toUploadFile();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Binds each FamilyEntity's name and phone into family_people_info_item rows. It recycles row
     * views through a ViewHolder stored in the view tag, so findViewById runs only when a row is
     * first inflated.
     */
    private class FamilyAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private ArrayList<FamilyEntity> Data;

        public FamilyAdapter(Context context , ArrayList<FamilyEntity> value){
            Data = value;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return Data.size();
        }

        @Override
        public Object getItem(int position) {
            return Data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its child views are cached in the holder.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.family_people_info_item,parent,false);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.headIcon = (ImageView)convertView.findViewById(R.id.headIcon);
                holder.phone = (TextView)convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.name.setText(Data.get(position).name);
            holder.phone.setText(Data.get(position).phone);
            return convertView;
        }
        public class ViewHolder{
            public TextView name;
            public TextView phone;
            public ImageView headIcon;
        }
    }

    /**
     * Receives the member-list reply. The message what value 1 marks a network error, and any
     * other value carries the response text in msg.obj. A reply with code above 0 rebuilds
     * familyData and updates the two member slots and the all-people count.
     */
    class FamilyMemberHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showOrDismiss(false);
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    showOrDismiss(false);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    // Treats any positive code as success. A code of 0 or below hides both slots
                    // and shows a count of zero, but leaves familyData as it was.
                    if (code > 0){
                        familyData.clear();
                        JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonPersonObject.length(); i++) {
                            JSONObject ret = jsonPersonObject.getJSONObject(i);
                            FamilyEntity value = new FamilyEntity();
                            value.id = ret.getString("id");
                            // Fills both id and user_id from the same "id" key of the reply.
                            value.user_id = ret.getString("id");
                            value.family_id = mFamilyId;
                            value.name = ret.getString("nick");
                            value.phone = ret.getString("phone");
                            value.headIcon = ret.getString("face");
                            // Adds a marker to the display name of the member whose family_role is
                            // "owner". Later screens receive the name with this marker.
                            if (ret.getString("family_role").equals("owner")){
                                value.name = value.name + "(创建人)";
                            }
                            familyData.add(value);
                        }
                        // The slot layout depends on the count. Zero members hides both slots. One
                        // member fills slot 1. Two or more fill slots 1 and 2 from indexes 0 and 1
                        // and enable the all-people view. For example, five members show the first
                        // two, and the count text reads 5.
                        if (familyData.size() == 0){
                            mItem1.setVisibility(View.GONE);
                            mItem2.setVisibility(View.GONE);
                            mAllPeople.setEnabled(false);
                        }else if (familyData.size() == 1){
                            mItem1.setVisibility(View.VISIBLE);
                            // The click listener reads familyData when tapped, not when set, so
                            // after a reload it opens whichever member is at index 0 at that
                            // moment.
                            mItem1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(mContext, MemberInfoActivity.class);
                                    i.putExtra("id", familyData.get(0));
                                    startActivity(i);
                                }
                            });
                            if (!(familyData.get(0).getHeadIcon() == null) && !familyData.get(0).getHeadIcon().equals("")) {
                                Glide.with(getApplicationContext()).load(Constants.HTTPSERVER_IMG + familyData.get(0).getHeadIcon()).centerCrop().placeholder(R.mipmap.icon)  .crossFade().into(mItem1Icon);
                            }
                            mItem1Name.setText(familyData.get(0).getName());
                            mItem1Phone.setText(familyData.get(0).getPhone());
                            mItem2.setVisibility(View.GONE);
                            mAllPeople.setEnabled(false);
                        }else{
                            mItem1.setVisibility(View.VISIBLE);
                            mItem1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(mContext, MemberInfoActivity.class);
                                    i.putExtra("id", familyData.get(0));
                                    startActivity(i);
                                }
                            });
                            if (!(familyData.get(0).getHeadIcon() == null) && !familyData.get(0).getHeadIcon().equals("")) {
                                Glide.with(getApplicationContext()).load(Constants.HTTPSERVER_IMG + familyData.get(0).getHeadIcon()).centerCrop().placeholder(R.mipmap.icon)  .crossFade().into(mItem1Icon);
                            }
                            mItem1Name.setText(familyData.get(0).getName());
                            mItem1Phone.setText(familyData.get(0).getPhone());
                            mItem2.setVisibility(View.VISIBLE);
                            mItem2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(mContext, MemberInfoActivity.class);
                                    i.putExtra("id", familyData.get(1));
                                    startActivity(i);
                                }
                            });
                            if (!(familyData.get(1).getHeadIcon() == null) && !familyData.get(1).getHeadIcon().equals("")) {
                                Glide.with(getApplicationContext()).load(Constants.HTTPSERVER_IMG + familyData.get(1).getHeadIcon()).centerCrop().placeholder(R.mipmap.icon)  .crossFade().into(mItem2Icon);
                            }
                            mItem2Name.setText(familyData.get(1).getName());
                            mItem2Phone.setText(familyData.get(1).getPhone());
                            mAllPeople.setEnabled(true);
                            mAllPeople.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goActivity(AllFamilyPeopleActivity.class, "family", familyData);
                                }
                            });
                        }
                        // The count comes from familyData after the loop, so it equals the number
                        // of entries in the reply's data array.
                        mAllPeople.setText(getString(R.string.family_all_people , familyData.size()));
                        mFamilyAdapter.notifyDataSetChanged();
                    }else{
                        mItem1.setVisibility(View.GONE);
                        mItem2.setVisibility(View.GONE);
                        mAllPeople.setText(getString(R.string.family_all_people , 0));
                        mAllPeople.setEnabled(false);
                    }
                } catch (JSONException e) {
                    showOrDismiss(false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds each device's alias, stored in title, and its phone number into join_device_item rows.
     * It uses the same view-recycling pattern as FamilyAdapter.
     */
    private class myFamilyDeviceAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private ArrayList<DeviceList> Data;
        public myFamilyDeviceAdapter(Context context,ArrayList<DeviceList> value){
            Data = value;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return Data.size();
        }

        @Override
        public Object getItem(int position) {
            return Data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.join_device_item,parent,false);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.phone = (TextView)convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.name.setText(Data.get(position).title);
            holder.phone.setText(Data.get(position).phone);
            return convertView;
        }
        public class ViewHolder{
            public TextView name;
            public TextView phone;
        }
    }

    /**
     * Receives the device-list reply using the same message rules as FamilyMemberHandler. It
     * rebuilds deviceData in place and notifies mDeviceAdapter. The device ListView refreshes only
     * through this handler.
     */
    class FamilyDeviceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showOrDismiss(false);
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    showOrDismiss(false);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    // Only a positive code triggers a reload. Otherwise deviceData and the list
                    // stay unchanged.
                    if (code > 0){
                        deviceData.clear();
                        JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
                        // Each getString call throws a JSONException when its key is missing, and
                        // the catch below handles it.
                        for (int i = 0; i < jsonPersonObject.length(); i++) {
                            JSONObject ret = jsonPersonObject.getJSONObject(i);
                            DeviceList value = new DeviceList();
                            value.id = ret.getString("id");
                            value.user_id = ret.getString("user_id");
                            // Both title, which the adapter displays, and alias are filled from
                            // the reply's "alias" key.
                            value.title = ret.getString("alias");
                            value.alias = ret.getString("alias");
                            value.phone = ret.getString("phone");
                            value.imei = ret.getString("imei");
                            value.icon = ret.getString("img_url");
                            value.m_icon = ret.getString("m_img_url");
                            value.s_icon = ret.getString("s_img_url");
                            value.type_name = ret.getString("type_name");
                            value.combo_name = ret.getString("combo_name");
                            value.combo_description = ret.getString("combo_description");
                            deviceData.add(value);
                        }
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    showOrDismiss(false);
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Only calls through to the superclass. No extra cleanup is done here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
