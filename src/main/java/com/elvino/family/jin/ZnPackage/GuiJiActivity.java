/*
 * Draws a family member's movement track on an AMap 2D map for a chosen time window. onCreate sets
 * up the map and its my-location layer, requests the last three hours right away, and fills the
 * four window choices; tapping the middle of the title bar opens a popup list of those windows.
 * sendThreeHour turns a choice into begin and end time strings, and sendRequest sends them with
 * the "memberID" extra. Each reply replaces mPointData and clears the map, then the points are
 * drawn as a green line, with a marker and the camera on the first point. The activity lifecycle
 * callbacks are passed on to the MapView.
 */
package com.elvino.family.jin.ZnPackage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ZnMemberLocalLocusRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiJiActivity extends BaseActivity {

    private MapView mapView;
    private AMap aMap;
    private Button mAddDevice;
    private ImageView mLeftImageView;
    private Context mContext;
    private RelativeLayout mTitleLayout;
    private TextView mTitle;
    private Button mJoinPeople;
    /**
     * The time-window choices in popup order. Each type is the case number sendThreeHour expects,
     * and each name is shown in the title after it is picked.
     */
    private ArrayList<dataType> mData = new ArrayList<dataType>();
    private ImageView mZnIcon;
    private Sensor mSensor;
    private RelativeLayout midLayout;
    private LocationManagerProxy mAMapLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * The points of the latest reply, kept as the x and y strings from the JSON.
     */
    private ArrayList<point>mPointData=new ArrayList<point>();
    private SensorManager mSensorManager;
    private Marker Boy;

    /**
     * Both request times use this 24-hour pattern in the device's default locale and time zone.
     */
    SimpleDateFormat sFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zn_guiji_layout);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is used; the lifecycle
        // methods below forward to it in the same way.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
        mContext = this;
        // init runs before initView because initView sends the first request, and the reply draws
        // on aMap.
        init();
        initView();

        initData();
    }


    /**
     * Shows the device's own position with a custom icon inside a translucent blue accuracy circle
     * with a thin black edge, hides the zoom buttons and keeps the locate button.
     */
    private void setUpMap() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.znw_dw));

        myLocationStyle.strokeColor(Color.BLACK);
        // An alpha of 100 out of 255 leaves the map visible under the accuracy circle.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);

    }

    private void sendRequest(String beginTime, String endTime){
        // The commonMethod callbacks get the reply as a JSONObject; on fail the map and mPointData
        // stay as they were.
        commonHandler handler=new commonHandler(new commonMethod() {
            @Override
            public void success(JSONObject value) {
                try {
                    JSONArray jsonPersonObject = value.getJSONArray("data");
                    mPointData.clear();
                    // The track of the window chosen before goes, with its marker.
                    aMap.clear();
                    for(int i = 0; i < jsonPersonObject.length(); i++) {
                        JSONObject ret = jsonPersonObject.getJSONObject(i);
                        point pointValue = new point();
                        // Coordinates are kept as text and turned into numbers by Double.valueOf
                        // below; text that is not a number throws NumberFormatException there.
                        pointValue.x = ret.getString("x");
                        pointValue.y = ret.getString("y");
                        mPointData.add(pointValue);
                    }
                    PolylineOptions polt = new PolylineOptions();
                    // With no points the map stays cleared, and no marker, line or camera move is
                    // added.
                    if(mPointData.size()!=0) {
                        for (point ret : mPointData){
                            double x = Double.valueOf(ret.x);
                            double y = Double.valueOf(ret.y);
                            // x is used as longitude and y as latitude, because LatLng takes
                            // latitude first: a point x="116.4", y="39.9" becomes LatLng(39.9,
                            // 116.4).
                            LatLng latLng = new LatLng(y,x);
                            polt.add(latLng);
                        }
                            // The marker and the camera go to the first point, in the order the
                            // server returned the points.
                            Boy = aMap.addMarker(new MarkerOptions().position(polt.getPoints().get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.zn_guiji_ren)).draggable(true));
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(polt.getPoints().get(0)));
                            // geodesic makes each segment follow the earth's curve rather than a
                            // straight line on the flat map.
                            polt.width(5).geodesic(true).color(Color.GREEN);
                            aMap.addPolyline(polt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(JSONObject value) {
            }
        });
        // memberID comes from the launching intent and is read again on each request.
        String memberId=getIntent().getStringExtra("memberID");
        ZnMemberLocalLocusRequest request=new ZnMemberLocalLocusRequest(mContext,handler,memberId,beginTime,endTime);
        request.doget();


    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void initData(){
        String[] name={"三小时之内","今天","昨天","前天"};
        for(int i=0;i<4;i++){
            dataType ret=new dataType();
            ret.name=name[i];
            ret.type=i;
            mData.add(ret);
        }
    }

    private void initView(){
        mContext=this;

        mTitle=(TextView)findViewById(R.id.titleText);
        mTitle.setText("三小时之内");

        mLeftImageView=(ImageView)findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleLayout=(RelativeLayout)findViewById(R.id.title);
        mZnIcon=(ImageView)findViewById(R.id.znIcon);
        mZnIcon.setVisibility(View.VISIBLE);
        midLayout=(RelativeLayout)findViewById(R.id.midLayout);
        midLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpView(mTitleLayout);
            }
        });
        sendThreeHour(0);

    }
    /**
     * Builds a new popup on each tap, listing mData through TimeWindowAdapter, and drops it below
     * the title layout.
     */
    private void showPopUpView(View v){
        View contentview=LayoutInflater.from(mContext).inflate(R.layout.zn_pop_layout,null);
        ListView mList=(ListView)contentview.findViewById(R.id.znFamilyList);
        TimeWindowAdapter mApdpter=new TimeWindowAdapter(mContext);
        mList.setAdapter(mApdpter);
        // 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的width
        // 参数3:height 指定PopupWindow的height
        PopupWindow popupWindow = new PopupWindow(contentview,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // 一定要设置该属性,否则点击弹框外部，弹框不消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The popup appears under v with a vertical offset of 1.
        popupWindow.showAsDropDown(v,0,1);
        // The listener holds popupWindow so that it can close the popup once a window is chosen.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a TimeWindowAdapter row, which lists mData in order, so it picks the
                // matching entry.
                sendThreeHour(mData.get(position).type);
                mTitle.setText(mData.get(position).name);
                popupWindow.dismiss();
            }
        });


    }
    /**
     * Maps a window number to begin and end times and requests that track. hour is read once, and
     * subtracting it keeps the minutes and seconds. At 14:25:10, case 0 spans 11:25:10 to 14:25:10
     * today, and case 1 spans 00:25:10 to 14:25:10 today.
     */
    private void sendThreeHour(int position){
        Calendar c1 = Calendar.getInstance();
        int hour =c1.get(Calendar.HOUR_OF_DAY);
        String endTime="";
        String beginTime="";
        if(position==0){
            c1.setTime(new Date());
            endTime=sFormat.format(c1.getTime());
            c1.add(Calendar.HOUR_OF_DAY,-3);
            beginTime=sFormat.format(c1.getTime());
        }else if(position==1){
            c1.setTime(new Date());
            endTime=sFormat.format(c1.getTime());
            c1.add(Calendar.HOUR_OF_DAY,-hour);
            beginTime=sFormat.format(c1.getTime());
        }else if(position==2){
            c1.setTime(new Date());
            c1.add(Calendar.HOUR_OF_DAY,-hour);
            endTime=sFormat.format(c1.getTime());
            c1.add(Calendar.HOUR_OF_DAY,-24);
            beginTime=sFormat.format(c1.getTime());
        }else if(position==3){
            c1.setTime(new Date());
            c1.add(Calendar.HOUR_OF_DAY,-hour-24);
            endTime=sFormat.format(c1.getTime());
            c1.add(Calendar.HOUR_OF_DAY,-24);
            beginTime=sFormat.format(c1.getTime());
        }
        // A position outside 0 to 3 matches no branch and sends both times as empty strings.
        setProgressDialog(getString(R.string.loading));
        showOrDismiss(true);
        sendRequest(beginTime,endTime);
    }

    /**
     * Builds the same three-hour window as case 0 of sendThreeHour and requests it.
     */
    private void sendToday(){
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date());
        String endTime=sFormat.format(c1.getTime());
        c1.add(Calendar.HOUR_OF_DAY,-3);
        String beginTime=sFormat.format(c1.getTime());
        setProgressDialog(getString(R.string.loading));
        showOrDismiss(true);
        sendRequest(beginTime,endTime);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    class dataType{
        String name;
        int type;
    }
    /**
     * Reads the enclosing activity's mData directly, so the rows match that list at the time each
     * row is drawn.
     */
    private class TimeWindowAdapter extends BaseAdapter {

        public TimeWindowAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private LayoutInflater mInflater;


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.zn_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.familyName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mData.get(position).name);


            return convertView;
        }

        public class ViewHolder {

            public TextView name;
        }
    }

    /**
     * One track point as received, with x for longitude and y for latitude.
     */
    class point {
        public String x;
        public String y;
    }
}
