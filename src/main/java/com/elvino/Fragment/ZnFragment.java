/*
 * Shows a family map: one marker per family member and device at the position the server reports,
 * plus the phone's own location. When the map activates the location source, this fragment starts
 * AMap location updates and posts each fix to the server. sendRequest starts a chain: the member
 * list reply fills mData, then requests the device list, and that reply appends devices and calls
 * showFamilyAddres to draw every entry. Tapping a marker fills the member panel and starts a
 * reverse-geocode lookup, whose reply fills in the address. mData is kept across onResume, so a
 * resumed screen redraws without a new request.
 */
package com.elvino.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.R;
import com.elvino.family.jin.ZnPackage.ZnMemberInfo;
import com.elvino.request.ZnAddPositionRequest;
import com.elvino.request.ZnMemberLocalListRequest;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZnFragment extends Fragment implements LocationSource, AMapLocationListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Kept in a static field, so every caller of newInstance gets the same fragment and its state,
     * including mData.
     */
    private static ZnFragment newFragment;
    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    private Marker Boy, Girl, currentMarker;
    private RelativeLayout mMemberLayout;
    private TextView name, phone, address, find;
    private String mFamilyId;
    private Context mContext;
    private Marker mGPSMarker;
    private GeocodeSearch geocoderSearch;
    private long lastTime = 0;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private float mAngle;
    private final int TIME_SENSOR = 100;

    /**
     * Creates the fragment on the first call; every later call returns that same instance.
     */
    public static ZnFragment newInstance() {
        if (newFragment == null) {
            newFragment = new ZnFragment();
        }
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zn_layout, container, false);
        mMemberLayout = (RelativeLayout) view.findViewById(R.id.memberLayout);
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must receive the saved state before its map is used; the initial zoom level
        // is 11.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(11));
        // mContext is set in onCreate, which runs before onCreateView, so it is ready here.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        name = (TextView) view.findViewById(R.id.memberName);
        phone = (TextView) view.findViewById(R.id.memberPhone);
        address = (TextView) view.findViewById(R.id.memberAddress);
        find = (TextView) view.findViewById(R.id.find);
        // init must run before showFamilyAddres or sendRequest, because both use aMap.
        init();
        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // progDialog is created here, so showDialog only works after the view exists.
        progDialog = new ProgressDialog(mContext);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();
    }


    private void init() {
        // Guards so the map is styled only once per aMap; a view made again (the fragment is shared)
        // brings a map of its own. showFamilyAddres calls setUpMap directly after clearing.
        if (aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * Registering this fragment as the location source means the map calls activate and
     * deactivate. Enabling the location layer is what triggers activate.
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.znw_dw));// 设置小蓝点的图标

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMapClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The list filled by the last request survives a pause, so markers are redrawn without
        // contacting the server.
        if (mData.size() != 0) {
            showFamilyAddres();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops and releases the location manager, so no fix arrives after the map is gone.
        deactivate();
    }


    /**
     * The platform LocationListener callbacks do nothing here; fixes are handled in the
     * AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * 定位成功后回调，并上报当前位置
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            LogDebug.e("zhm", "getLongitude :" + aLocation.getLongitude() + "   getLatitude : " + aLocation.getLatitude());
            // The blue dot moves only when both coordinates are positive, which keeps a zero fix
            // off the map.
            if (aLocation.getLongitude() > 0 && aLocation.getLatitude() > 0) {
                mListener.onLocationChanged(aLocation);
            }
            // The position is still sent to the server whether or not the dot moved. The sender id
            // comes from the "id" preference and falls back to an empty string.
            addLocationHandler handler = new addLocationHandler();
            String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
            ZnAddPositionRequest rq = new ZnAddPositionRequest(mContext, handler, id, aLocation.getLongitude(), aLocation.getLatitude());
            rq.dopost();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // Updates are requested only when no manager exists. deactivate sets the field back to
        // null, so the next activate requests again.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
            /*
             * 第一个参数是定位provider，第二个参数是时间间隔（毫秒），第三个参数距离间隔单位是米，第四个参数是定位监听者
             */
            mAMapLocationManager.requestLocationData("lbs",
                    2000, 10, this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * 展示 家庭成员地址 绘制
     */
    public void showFamilyAddres() {

        // 1.清除地图
        aMap.clear();
        // 2.重新设置 setUpMap
        setUpMap();
        LayoutInflater.from(mContext).inflate(
                R.layout.map_popup_person_info, null);
        // 3.绘制家人及设备
        for (MemberInfo ret : mData) {
            // Entries whose x or y stayed unset (0) or are not positive get no marker. For
            // example, x=116.4 and y=39.9 give a LatLonPoint with latitude 116.4 and longitude
            // 39.9. Swapping its parts gives LatLng(39.9, 116.4), so y is used as latitude and x
            // as longitude.
            if (ret.x > 0 && ret.y > 0) {
                LatLonPoint onePeople = new LatLonPoint(ret.x, ret.y);
                LatLng value = new LatLng(onePeople.getLongitude(), onePeople.getLatitude());
                // Only the last marker stays in Boy. Each marker carries its own MemberInfo
                // through setObject, which the click and info-window handlers read back.
                Boy = aMap.addMarker(new MarkerOptions().position(value)
                        .icon(BitmapDescriptorFactory.fromView(getImageView(ret.getNick(), ret.type, ret)))
                        .draggable(true));
                Boy.setObject(ret);

            }
        }


        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                currentMarker = marker;
                mMemberLayout.setVisibility(View.VISIBLE);
                final MemberInfo ret = (MemberInfo) marker.getObject();
                // Devices ("3") are labelled by alias and people by nick, matching render and
                // getImageView.
                if (!ret.type.equals("3")) {
                    name.setText(ret.getNick());
                } else {
                    name.setText(ret.alias);
                }
                // Reverse-geocodes the same point as the marker (latitude y, longitude x) within
                // 100 metres. The answer arrives in onRegeocodeSearched, which overwrites the
                // address text.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ret.y, ret.x), 100, GeocodeSearch.AMAP);

                geocoderSearch.getFromLocationAsyn(query);
                phone.setText(ret.phone);
                // The listener is set again on each tap, so "find" always opens the detail screen
                // for the most recently tapped entry.
                find.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, ZnMemberInfo.class);
                        i.putExtra("memberInfo", ret);
                        startActivity(i);
                    }
                });
                // Returning false leaves the map's own marker handling in place after this panel
                // update.
                return false;
            }
        });

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });

        // Replaces the listener that setUpMap registered, so once markers are drawn, map taps hide
        // the panel instead of reaching this fragment's onMapClick.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mMemberLayout.setVisibility(View.GONE);
            }
        });

        // Both methods return null, so the map gets no custom window view. getInfoWindow is used
        // instead to show and fill mMemberLayout through render.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(final Marker marker) {
                mMemberLayout.setVisibility(View.VISIBLE);
                render(marker, mMemberLayout);
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                return null;
            }
        });

    }

    /**
     * 相关地址的图标
     */

    protected View getImageView(String nick, String type, MemberInfo info) {
        // Builds the view that becomes a marker icon. Types "2" get the girl icon with the nick.
        // Types "1", "0" and the text "null" get the boy icon with the nick. Any other type,
        // including the device type "3", gets the device icon with the alias. The nick set first
        // is overwritten in every branch.
        LogDebug.e("zhm", "nick :" + nick + " type : " + type);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zn_item_display, null);
        LinearLayout ret = (LinearLayout) view.findViewById(R.id.display);
        TextView textView = (TextView) view.findViewById(R.id.displayText);
        textView.setText(nick);
        ImageView icon = (ImageView) view.findViewById(R.id.typeIcon);
        if (type.equals("2")) {
            textView.setText(info.nick);
            icon.setImageResource(R.mipmap.zn_girl);
        } else if (type.equals("1")) {
            textView.setText(info.nick);
            icon.setImageResource(R.mipmap.zn_boy);
        } else if (type.equals("0")) {
            textView.setText(info.nick);
            icon.setImageResource(R.mipmap.zn_boy);
        } else if (type.equals("null")) {
            textView.setText(info.nick);
            icon.setImageResource(R.mipmap.zn_boy);
        } else {
            textView.setText(info.alias);
            icon.setImageResource(R.mipmap.zn_shebei);
        }
        ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return view;
    }

    /**
     * Draws pm_val in blue, 22px text, at (17, 35) on a copy of R.mipmap.znw_boy. The decoded
     * resource is copied as mutable ARGB_8888 because a Canvas can only draw on a mutable bitmap.
     */
    protected Bitmap getMyBitmap(String pm_val) {

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.znw_boy).copy(Bitmap.Config.ARGB_8888, true);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(22);
        textPaint.setColor(getResources().getColor(R.color.blue));
        // 参数｛用于绘制的文本，绘制起始x坐标，绘制起始y坐标，画笔｝
        canvas.drawText(pm_val, 17, 35, textPaint);
        return bitmap;
    }

    /**
     * 点击地图时隐藏当前信息窗口
     */
    @Override
    public void onMapClick(LatLng latLng) {

        if (null != currentMarker) {
            currentMarker.hideInfoWindow();
        }
    }

    /**
     * 将 marker 对应成员的信息填入信息栏
     */
    public void render(Marker marker, View view) {
        final MemberInfo ret = (MemberInfo) marker.getObject();
        // A device (type "3") carries its alias instead of a nick, as in onMarkerClick.
        name.setText(ret.type.equals("3") ? ret.alias : ret.nick);
        phone.setText(ret.phone);
        // Shows the address stored on the entry; a later reverse-geocode reply replaces it.
        address.setText(ret.address);
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ZnMemberInfo.class);
                i.putExtra("memberInfo", ret);
                startActivity(i);
            }
        });

    }

    ProgressDialog progDialog = null;

    /**
     * Shared by both list handlers and read by onResume and showFamilyAddres. Only the member
     * reply clears it; the device reply appends to it.
     */
    private ArrayList<MemberInfo> mData = new ArrayList<MemberInfo>();

    /**
     * Clears the map at once, then starts the member request. Its handler fills mData and sends
     * the device request, whose handler draws the markers. mFamilyId must be set before the
     * replies arrive, because both handlers copy it into each entry.
     */
    public void sendRequest(String familyId) {
        aMap.clear();
        mFamilyId = familyId;
        memberLocationHandler handler = new memberLocationHandler();
        ZnMemberLocalListRequest request = new ZnMemberLocalListRequest(mContext, handler, familyId, "");
        request.doget();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 is handled; any other code leaves the address text unchanged.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress()
                        .getFormatAddress();
                address.setText(addressName);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * Requires progDialog, which is created in onCreateView.
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取地址");
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Handles the server's reply to a posted position. A positive code is silent, and a code of
     * zero or below shows the "data" text as an error.
     */
    class addLocationHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.what 1 is the request-failure path, shown as the generic network error.
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    if (code <= 0) {
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the member list reply. On success it rebuilds mData from the "data" array, copying
     * "sex" into type, and only then requests the device list.
     */
    class memberLocationHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    if (code > 0) {
                        // Clearing here, rather than in the device handler, keeps devices added
                        // after the new members instead of removing them.
                        mData.clear();
                        JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonPersonObject.length(); i++) {
                            JSONObject ret = jsonPersonObject.getJSONObject(i);
                            MemberInfo value = new MemberInfo();
                            value.id = ret.getString("id");
                            value.nick = ret.getString("nick");
                            value.name = ret.getString("name");
                            value.address = ret.getString("home_address");
                            value.phone = ret.getString("phone");
                            value.type = ret.getString("sex");
                            value.familyId = mFamilyId;
                            // x and y stay unset when the server sends the literal text "null".
                            // Other non-numeric text makes Double.valueOf throw
                            // NumberFormatException, which ends the parse as a JSON error does.
                            if (ret.getString("x") != null && !ret.getString("x").equals("null")) {
                                value.x = Double.valueOf(ret.getString("x"));
                            }
                            if (ret.getString("y") != null && !ret.getString("y").equals("null")) {
                                value.y = Double.valueOf(ret.getString("y"));
                            }
                            mData.add(value);
                        }
                        // The device request is sent only after a successful member reply. A
                        // failed member reply ends the chain with a toast and no redraw.
                        memberDeviceLocationHandler handler2 = new memberDeviceLocationHandler();
                        ZnMemberLocalListRequest request2 = new ZnMemberLocalListRequest(mContext, handler2, mFamilyId, "device");
                        request2.doget();
                    } else {
                        String errorMsg = jsonObject.getString("data");
                        ToastUtil.show(errorMsg);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the device list reply, adds each device to mData and draws the combined list.
     */
    class memberDeviceLocationHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen has closed has no screen to draw on.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("code");
                    if (code > 0) {
                        JSONArray jsonPersonObject = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonPersonObject.length(); i++) {
                            JSONObject ret = jsonPersonObject.getJSONObject(i);
                            LogDebug.e("zhm", "device info::" + ret.toString());
                            MemberInfo value = new MemberInfo();
                            value.id = ret.getString("id");
                            value.alias = ret.getString("alias");
                            value.phone = ret.getString("phone");
                            // The fixed type "3" makes devices use their alias and the device icon
                            // everywhere.
                            value.type = "3";
                            value.familyId = mFamilyId;
                            if (ret.getString("x") != null && !ret.getString("x").equals("null")) {
                                value.x = Double.valueOf(ret.getString("x"));
                            }
                            if (ret.getString("y") != null && !ret.getString("y").equals("null")) {
                                value.y = Double.valueOf(ret.getString("y"));
                            }
                            mData.add(value);
                        }
                        // Draws members plus any devices just added.
                        showFamilyAddres();
                    } else {
                        // When the device reply fails, the members from the first reply are still
                        // drawn if there are any.
                        if (mData.size() != 0) {
                            showFamilyAddres();
                        }
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
