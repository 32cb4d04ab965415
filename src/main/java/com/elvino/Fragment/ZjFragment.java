/*
 * Builds a home screen with a weather line, a photo gallery and lists of messages, devices and
 * recommendations. onCreateView wires the views and adapters and starts the weather and
 * recommendation requests. Photos, messages and devices are loaded only when a caller invokes
 * sendRequest. Each request gets a Handler subclass whose handleMessage parses the JSON reply,
 * refills the list that the matching adapter reads, and shows or hides that section and its title.
 * mContext is set in onCreate, which the fragment lifecycle runs before onCreateView, where the
 * requests and the gallery adapter read it.
 */
package com.elvino.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.FamilyEntity.WenhouInfo;
import com.elvino.FamilyEntity.ZjDTuijianInfo;
import com.elvino.FamilyEntity.ZjDeviceInfo;
import com.elvino.FamilyEntity.ZjPhotoInfo;
import com.elvino.family.jin.MessageCenter.MyMessageCenter;
import com.elvino.family.jin.MessageCenter.WenHouDetail;
import com.elvino.family.jin.R;
import com.elvino.family.jin.ZjPackage.WebViewActivity;
import com.elvino.family.jin.ZjPackage.ZjTuijianListActivity;
import com.elvino.family.jin.ZnPackage.ZjImageView;
import com.elvino.request.ZjPhotoMessageRequest;
import com.elvino.request.ZjTuijianRequest;
import com.elvino.request.ZjWeatherRequest;
import com.elvino.util.Constants;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.CommonListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjFragment extends Fragment {
    /**
     * Holds the one instance handed out by newInstance. Because it is static, it outlives any
     * single view or activity.
     */
    private static ZjFragment newFragment;

    private TextView mWeatherText;
    private TextView mTimeText;
    private TextView mCityText;
    private CommonListView mDongtaiListView;
    private CommonListView mDeviceListView;
    private CommonListView mTuijianListView;
    private Gallery gallery = null;
    private ImageAdapter mAdapter;
    private ZjDongtaiAdapter mDongtaiAdapter;
    private ZjDeviceAdapter mDeviceAdapter;
    private ZjTuijianAdapter mTuijianAdapter;
    private RelativeLayout mGalleryWholeLayout;
    private RelativeLayout dongtaiTitleLlayout;
    private RelativeLayout deviceTitleLlayout;
    private RelativeLayout tuijianTitleLlayout;
    private LinearLayout mLineGallery;

    private Context mContext;
    /**
     * Holds the last parsed weather reply. weatherHandler fills it in place.
     */
    class weatherInfo {
        public String city;
        public String date;
        public String year;
        public String month;
        public String day;
        public String weather;
        public String temp;
        public String h_tmp;
        public String l_tmp;
    }
    private weatherInfo mInfo = new weatherInfo();
    /**
     * The gallery adapter reads this list directly, so changes show only after
     * mAdapter.notifyDataSetChanged.
     */
    private ArrayList<ZjPhotoInfo> mPhotoData = new ArrayList<ZjPhotoInfo>();//全家福结构数据链表
    private List<WenhouInfo> mDongtaiData = new ArrayList<WenhouInfo>();//问候结构数据链表
    /**
     * This list is passed by reference into ZjDeviceAdapter, so clearing and refilling it here
     * changes what the device rows show.
     */
    private List<ZjDeviceInfo> mDeviceData = new ArrayList<ZjDeviceInfo>();//设备结构数据链表
    private List<ZjDTuijianInfo> mTuijianData = new ArrayList<ZjDTuijianInfo>();//推荐结构数据链表
    private DisplayImageOptions options;


    /**
     * Returns the same fragment on every call after the first and creates one only while the
     * static field is null.
     */
    public static ZjFragment newInstance() {
        if (newFragment == null) {
            newFragment = new ZjFragment();
        }
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zj_layout, container, false);
        //全家福滚动条显示
        gallery = (Gallery) view.findViewById(R.id.gallery);
        // mContext was set in onCreate, which runs before this method.
        mAdapter = new ImageAdapter(mContext);
        gallery.setAdapter(mAdapter);
        gallery.setSpacing(5);
        gallery.setSelection(1);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only photos whose m_img_url is not the text "null" open the viewer.
                if(mPhotoData.get(position).m_img_url!= null && !(mPhotoData.get(position).m_img_url.equals("null") ) ){
                    Intent i = new Intent(mContext, ZjImageView.class);
                    i.putExtra("PhotoData", mPhotoData.get(position));
                    startActivity(i);
                }
            }
        });
        dongtaiTitleLlayout = (RelativeLayout) view.findViewById(R.id.dongtai_title_layout);
        // The message, device and recommendation titles start hidden. Each handler shows its title
        // only once its list is non-empty.
        dongtaiTitleLlayout.setVisibility(View.GONE);

        mGalleryWholeLayout = (RelativeLayout) view.findViewById(R.id.galleryWholeLayout);
        mLineGallery = (LinearLayout) view.findViewById(R.id.midLineGallery);
        //天气信息显示
        mWeatherText = (TextView) view.findViewById(R.id.weatherText);
        mTimeText = (TextView) view.findViewById(R.id.timeText);
        mCityText = (TextView) view.findViewById(R.id.cityText);
        // Both replies arrive through Handlers created here on the calling thread, so their
        // handleMessage runs on that thread's looper and can update the views found above.
        sendWeatherRequest();
        sendTuijianRequest();
        // ImageAdapter.getView reads these options for gallery pictures. pic_box is shown for an
        // empty URI or a failed load.
        options=new DisplayImageOptions.Builder()
                // 设置图片Uri为空的时候显示的图片
                .showImageForEmptyUri(R.mipmap.pic_box)
                        // 设置图片加载失败的时候显示的图片
                .showImageOnFail(R.mipmap.pic_box)
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //动态属性相关
        view.findViewById(R.id.dongtai_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MyMessageCenter.class);
            }
        });
        mDongtaiListView = (CommonListView) view.findViewById(R.id.dongTaiList);
        mDongtaiAdapter = new ZjDongtaiAdapter(getActivity(), mDongtaiData);
        mDongtaiListView.setAdapter(mDongtaiAdapter);
        mDongtaiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries typed "问候" open the detail screen. The "提醒" entry built in
                // zjPhotoMessageHandler does nothing on click.
                if (mDongtaiData.get(position).type != null && mDongtaiData.get(position).type.equals("问候")) {
                    Intent i = new Intent(mContext, WenHouDetail.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("WenhouInfo", mDongtaiData.get(position));
                    startActivity(i);
                }
            }
        });

        //设备相关
        deviceTitleLlayout = (RelativeLayout) view.findViewById(R.id.device_title_layout);
        deviceTitleLlayout.setVisibility(View.GONE);
        mDeviceListView = (CommonListView) view.findViewById(R.id.DeviceList);
        mDeviceAdapter = new ZjDeviceAdapter(getActivity(), mDeviceData);
        mDeviceListView.setAdapter(mDeviceAdapter);

        //推荐相关
        tuijianTitleLlayout = (RelativeLayout) view.findViewById(R.id.tuijian_title_layout);
        tuijianTitleLlayout.setVisibility(View.GONE);
        view.findViewById(R.id.tuijian_title_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(ZjTuijianListActivity.class);
            }
        });
        mTuijianListView = (CommonListView) view.findViewById(R.id.TuijianList);
        mTuijianAdapter=new ZjTuijianAdapter(getActivity(), mTuijianData);
        mTuijianListView.setAdapter(mTuijianAdapter);
        mTuijianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items with a null or empty content_url do nothing. The rest open in a web view
                // titled "精彩推荐".
                if (mTuijianData.get(position).content_url != null && !(mTuijianData.get(position).content_url.equals(""))) {
                    Intent i = new Intent(mContext, WebViewActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("name","精彩推荐");
                    i.putExtra("url", mTuijianData.get(position).content_url);
                    startActivity(i);
                }
            }
        });
        return view;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is attached by the time onCreate runs. Its base context serves the
        // requests, the intents and the gallery inflater.
        mContext = getActivity().getBaseContext();


    }

    private void sendTuijianRequest(){
        Handler handler=new tuijianHandler();
        ZjTuijianRequest rq = new ZjTuijianRequest( mContext, handler, "1","1");
        rq.doget();
    }
    private void sendWeatherRequest()
    {
        Handler handler = new weatherHandler();
        ZjWeatherRequest rq = new ZjWeatherRequest(mContext,handler);
        rq.doget();
    }
    /**
     * Starts the request that fills the gallery, message and device sections. Nothing in this
     * class calls it, so those titles stay hidden until a caller does. The user id is read from
     * shared preferences under "id", and defaults to "" when absent.
     */
    public void sendRequest( String familyId){
        String id =(String) SharedPreferencesUtils.getParam( mContext, "id", "" );
        Handler handler = new zjPhotoMessageHandler();
        ZjPhotoMessageRequest request = new ZjPhotoMessageRequest( mContext, handler, familyId, id );
        request.doget();
    }
    public void  sendDongtaiRequest(String familyId){
    }


    //打开其他Activity
    private void goActivity(Class acitivity){
        Intent intent = new Intent(mContext,acitivity);
        startActivity(intent);
    }

    //全家福、动态和设备显示
    class zjPhotoMessageHandler extends Handler
    {
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            // what == 1 marks a failed request. Any other value means msg.obj holds the reply
            // text.
            if ( msg.what == 1 )
            {
                ToastUtil.show( R.string.volley_error );
            }
            else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    // A code above zero means success. Zero or below shows the reply's "data"
                    // string as a toast.
                    if (code > 0){
                        //全家福
                        mPhotoData.clear();
                        // Photos, messages and devices are parsed in that order inside one try. A
                        // JSON error in an earlier section skips the clearing and refilling of the
                        // later ones, which keep their previous contents.
                        JSONArray jsonPersonObject = jsonObject.getJSONObject("data").getJSONArray("photo");
                        for (int i = 0; i < jsonPersonObject.length(); i++) {
                            JSONObject ret = jsonPersonObject.getJSONObject(i);
                            ZjPhotoInfo value = new ZjPhotoInfo();
                            value.user_id = ret.getString("user_id");
                            value.family_id= ret.getString("family_id");
                            value.img_url= ret.getString("img_url");
                            value.add_time=ret.getString("add_time");
                            value.phone=ret.getString("phone");
                            value.nick=ret.getString("nick");
                            value.face=ret.getString("face");
                            value.m_img_url=ret.getString("m_img_url");
                            // A photo is kept only if neither m_img_url nor nick, after trimming,
                            // is the text "null"; a nick of " null " drops the entry. Any missing
                            // key throws before this check and ends the whole parse.
                            if((  value.m_img_url != null &&  !( value.m_img_url.trim().equals("null") ))
                            && (value.nick!=null) && !(value.nick.trim().equals("null"))){
                                mPhotoData.add(value);
                            }
                        }
                        // The gallery and its divider line are hidden when no photo passes the
                        // filter.
                        if (mPhotoData.size()!=0){
                            mGalleryWholeLayout.setVisibility(View.VISIBLE);
                            mLineGallery.setVisibility(View.VISIBLE);
                        }
                        else{
                            mGalleryWholeLayout.setVisibility(View.GONE);
                            mLineGallery.setVisibility(View.GONE);
                        }
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                        //动态信息
                        mDongtaiData.clear();
                        // getJSONObject throws when "message" is absent. That jumps to the outer
                        // catch and also skips the device section.
                        JSONObject messagejson=jsonObject.getJSONObject("data").getJSONObject("message");
                        if(messagejson!=null){
                            JSONObject alertJson=null;
                            // The alert and regard objects each have their own try, so a missing
                            // or incomplete one is skipped without losing the other. An entry is
                            // added only after all its fields are read. The alert, when present,
                            // comes first.
                            try {
                                alertJson = messagejson.getJSONObject("alert");
                                if(alertJson!=null){
                                    WenhouInfo value = new WenhouInfo();
                                    value.id = alertJson.getString("id");
                                    value.creator_id = alertJson.getString("creator_id");
                                    value.target_user_id = alertJson.getString("target_user_id");
                                    value.content = alertJson.getString("content");
                                    value.target_family_id = alertJson.getString("target_family_id");
                                    value.regard_time = alertJson.getString("regard_time");
                                    value.add_time = alertJson.getString("add_time");
                                    value.creator_nick = alertJson.getString("creator_nick");
                                    value.type = "提醒";
                                    mDongtaiData.add(value);
                                }
                            }catch (Exception e){}
                            JSONObject regardJson=null;
                            try {
                                regardJson = messagejson.getJSONObject("regard");
                                if(regardJson!=null) {
                                    WenhouInfo value = new WenhouInfo();
                                    value.id = regardJson.getString("id");
                                    value.creator_id = regardJson.getString("creator_id");
                                    value.target_user_id = regardJson.getString("target_user_id");
                                    value.content = regardJson.getString("content");
                                    value.target_family_id = regardJson.getString("target_family_id");
                                    value.regard_time = regardJson.getString("regard_time");
                                    value.add_time = regardJson.getString("add_time");
                                    value.creator_nick = regardJson.getString("creator_nick");
                                    value.type = "问候";
                                    mDongtaiData.add(value);
                                }
                            }catch (Exception e){}

                            if(mDongtaiData.size()!=0){
                                mDongtaiListView.setVisibility(View.VISIBLE);
                                dongtaiTitleLlayout.setVisibility(View.VISIBLE);
                            }else{
                                mDongtaiListView.setVisibility(View.GONE);
                                dongtaiTitleLlayout.setVisibility(View.GONE);

                            }
                            if(mDongtaiAdapter != null) {
                                // The adapter was built around this same list object.
                                mDongtaiAdapter.setData(mDongtaiData);
                            }
                        }

                        //设备信息
                        mDeviceData.clear();
                        // Each device needs all ten keys below. A missing key aborts the loop,
                        // keeps only the devices added before it, and skips the visibility update.
                        JSONArray jsonDeviceObject = jsonObject.getJSONObject("data").getJSONArray("device_info_list");
                        for (int i=0;i<jsonDeviceObject.length();i++){
                            JSONObject ret = jsonDeviceObject.getJSONObject(i);
                            ZjDeviceInfo value = new ZjDeviceInfo();
                            value.device_id=ret.getString("device_id");
                            value.alias=ret.getString("alias");
                            value.phone=ret.getString("phone");
                            value.imei=ret.getString("imei");
                            value.img_url=ret.getString("img_url");
                            value.power=ret.getString("power");
                            value.add_time=ret.getString("add_time");
                            value.type_name=ret.getString("type_name");
                            value.m_img_url=ret.getString("m_img_url");
                            value.s_img_url=ret.getString("s_img_url");
                            mDeviceData.add(value);
                        }
                        if(mDeviceData.size()!=0){
                            mDeviceListView.setVisibility(View.VISIBLE);
                            deviceTitleLlayout.setVisibility(View.VISIBLE);
                        }else{
                            mDeviceListView.setVisibility(View.GONE);
                            deviceTitleLlayout.setVisibility(View.GONE);

                        }
                        if(mDeviceAdapter != null){
                            mDeviceAdapter.setData(mDeviceData);
                        }


                    }else {
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                    // The lists cleared above are shown as they are now.
                    if(mDongtaiAdapter != null) {
                        mDongtaiAdapter.setData(mDongtaiData);
                    }
                    if(mDeviceAdapter != null){
                        mDeviceAdapter.setData(mDeviceData);
                    }
                }
            }
        }
    }


    class weatherHandler extends Handler
    {
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            if ( msg.what == 1 )
            {
                ToastUtil.show( R.string.volley_error );
            }
            else
            {
                try
                {
                    // Success requires errNum >= 0 inside the top-level "data" object. The fields
                    // are then read from its "retData" child.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    jsonObject=jsonObject.getJSONObject("data");
                    int code = jsonObject.getInt("errNum");
                    if (code >= 0){
                            JSONObject weatherInfo = jsonObject.getJSONObject("retData");

                            mInfo.city = weatherInfo.getString("city");
                            mInfo.date = weatherInfo.getString("date");
                            mInfo.weather = weatherInfo.getString("weather");
                            mInfo.temp = weatherInfo.getString("temp");
                            mInfo.l_tmp =weatherInfo.getString("l_tmp");
                            mInfo.h_tmp = weatherInfo.getString("h_tmp");
                            mInfo.city = weatherInfo.getString("city");
                            // For temp "20" and weather "晴" this shows "温度: 20 晴".
                            mWeatherText.setText("温度: " + mInfo.temp + " " + mInfo.weather);
                            mCityText.setText(mInfo.city);
                            // A missing "lunar" object throws after the temperature and city are
                            // already shown, which leaves the time line unchanged.
                            JSONObject lunar=weatherInfo.getJSONObject("lunar");
                            mInfo.year = lunar.getString("year");
                            mInfo.month = lunar.getString("month");
                            mInfo.day = lunar.getString("day");
                            // The date is followed by one space, then the lunar year, month and
                            // day joined with no separator.
                            mTimeText.setText(mInfo.date + " " + mInfo.year + mInfo.month + mInfo.day);


                    }else {
                        // jsonObject is already the inner "data" object here, so the message is
                        // read from a "data" key nested inside it.
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }

    class tuijianHandler extends Handler
    {
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            if ( msg.what == 1 )
            {
                ToastUtil.show( R.string.volley_error );
            }
            else
            {
                try
                {
                    // Cleared before parsing. A JSON error midway leaves only the items read so
                    // far, and the visibility updates below are skipped.
                    mTuijianData.clear();
                    // The reply's top-level "data" must be an array, and each element needs all
                    // eight keys read below.
                    JSONArray jsonDeviceObject = new JSONObject(msg.obj.toString()).getJSONArray("data");
                    for (int i=0;i<jsonDeviceObject.length();i++){
                        JSONObject ret = jsonDeviceObject.getJSONObject(i);
                        ZjDTuijianInfo value = new ZjDTuijianInfo();
                        value.id=ret.getString("id");
                        value.title=ret.getString("title");
                        value.description=ret.getString("description");
                        value.content_url=ret.getString("content_url");
                        value.img_url=ret.getString("img_url");
                        value.sort=ret.getString("sort");
                        value.add_time=ret.getString("add_time");
                        value.state=ret.getString("state");
                        mTuijianData.add(value);
                    }
                    // This section and its title are shown only when at least one recommendation
                    // was parsed.
                    if(mTuijianData.size()!=0){
                        mTuijianListView.setVisibility(View.VISIBLE);
                        tuijianTitleLlayout.setVisibility(View.VISIBLE);
                    }else{
                        mTuijianListView.setVisibility(View.GONE);
                        tuijianTitleLlayout.setVisibility(View.GONE);

                    }
                    if(mTuijianAdapter != null){
                        mTuijianAdapter.setData(mTuijianData);
                    }
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                    if(mTuijianAdapter != null){
                        mTuijianAdapter.setData(mTuijianData);
                    }
                }
            }
        }
    }


    /**
     * Reads the fragment's mPhotoData directly instead of holding its own list, so each change to
     * that list must be followed by notifyDataSetChanged.
     */
    class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context context;
        private LayoutInflater mInflater;

        public ImageAdapter(Context c) {
            context = c;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mPhotoData.size();
        }

        public Object getItem(int position) {
            return mPhotoData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when the gallery offers none, and its
            // two views are cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gallery_item, parent, false);
                holder = new ViewHolder();
                holder.icon=(ImageView)convertView.findViewById(R.id.galleryIcon);
                holder.name = (TextView) convertView.findViewById(R.id.galleryName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            //加载全家福图片
            ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG +mPhotoData.get(position).m_img_url,holder.icon,options );

            holder.name.setText( mPhotoData.get(position).getNick());
            // FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

            return convertView;
        }

        /**
         * Caches a row's icon and name views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView name;
        }
    }
}
