/*
 * Builds the account screen: rows that open family, document, device, account, settings, orders,
 * about, gallery, message and other screens, plus the stored user's name, avatar and points. Name,
 * avatar path and user id are read through SharedPreferencesUtils; points come from a
 * BJAccountRequest whose reply reaches bJAccountHandler, which parses the JSON and fills mScore.
 * The request is sent from onCreateView, from onStart and on each swipe-to-refresh, and the avatar
 * is loaded in onCreateView, onStart and onResume. mContext is set in onCreate, which runs before
 * these methods read preferences with it.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.family.jin.BJPackage.WebDetailActivity;
import com.elvino.family.jin.MainActivity;
import com.elvino.family.jin.MessageCenter.MyMessageCenter;
import com.elvino.family.jin.MyAccount.AboutActvity;
import com.elvino.family.jin.MyAccount.MyAccountActivity;
import com.elvino.family.jin.MyAccount.TuijianActvity;
import com.elvino.family.jin.MyDevice.MyDeviceActivity;
import com.elvino.family.jin.MyFamily.MyFamilyActivity;
import com.elvino.family.jin.MyFiles.MyDocumentActivity;
import com.elvino.family.jin.MySetting.MySettingGallery;
import com.elvino.family.jin.R;
import com.elvino.family.jin.SystemActivity;
import com.elvino.request.BJAccountRequest;
import com.elvino.util.Constants;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment {
    /**
     * Held for newInstance, which hands back this same fragment to every caller once it exists.
     */
    private static MyFragment newFragment;
    private LinearLayout myDevice;
    private LinearLayout mFiles;
    private LinearLayout mMyFamily;
    private RelativeLayout mXxzx;
    private RelativeLayout mSystemSetting;
    private RelativeLayout mMyDD;
    private RelativeLayout mMyGywm;
    private RelativeLayout mMyTjgpy;
    private RelativeLayout mMyGallery;
    private Button mMyAccount;
    private ImageView mHeadView;
    private TextView mName;
    private TextView mScore;
    private RelativeLayout mSystemMessage;
    private Context mContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DisplayImageOptions options;

    /**
     * Created on the first call only; later calls get the same object, whose view fields point at
     * whatever its last onCreateView inflated.
     */
    public static MyFragment newInstance() {
        if (newFragment == null) {
            newFragment = new MyFragment();
        }
        return newFragment;
    }

    @Override
    public void onStart() {
        // An empty value and the literal "null" both fall back to the default display name.
        String name = (String) SharedPreferencesUtils.getParam(mContext, "name", "");
        if (!name.equals("") && !name.equals("null")) {
            mName.setText(name);
        } else {
            mName.setText("Family+用户");
        }

        // onStart follows onCreateView on first display, so both send a request then; afterwards
        // this refreshes the points each time the screen starts again.
        sendBJAccount();
        String face = (String) SharedPreferencesUtils.getParam(mContext, "face", "");
        if (null != face && !face.equals("") && !face.equals("null")) {
            ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + face, mHeadView, options);
        } else {
            // Without a stored face, the icon is set as background, and an image loaded for an
            // earlier user is cleared so that it shows.
            mHeadView.setImageDrawable(null);
            mHeadView.setBackgroundResource(R.mipmap.icon);
        }
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.my_fragment, container, false);
        //我的家庭
        mMyFamily = (LinearLayout) view.findViewById(R.id.myFamily);
        mMyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MyFamilyActivity.class);
            }
        });
		//我的文档
        mFiles = (LinearLayout) view.findViewById(R.id.files);
        mFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MyDocumentActivity.class);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        //我的设备
        myDevice = (LinearLayout) view.findViewById(R.id.myDevice);
        myDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MyDeviceActivity.class);
            }
        });
        //我的账户
        mMyAccount = (Button) view.findViewById(R.id.myAccount);
        mMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account and settings screens are started through MainActivity, so their results
                // go to the activity rather than to this fragment.
                goActivityForResult(MyAccountActivity.class);
            }
        });
        //我的积分
        mScore = (TextView) view.findViewById(R.id.score);
        //设置
        mSystemSetting = (RelativeLayout) view.findViewById(R.id.my_xtsz);
        mSystemSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goActivityForResult(SystemActivity.class);
            }
        });
        //我的订单
        mMyDD = (RelativeLayout) view.findViewById(R.id.my_dd);
        mMyDD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Orders open as a web page in WebDetailActivity, given a title and URL as extras;
            	// FLAG_ACTIVITY_NEW_TASK is needed because mContext is a base context, not an
            	// Activity.
            	Intent intent = new Intent(mContext, WebDetailActivity.class);
        		intent.putExtra("name", "我的订单");
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.putExtra("url", "http://203.0.113.10/mobile/index.php?m=default&c=user&a=order_list&needheader=false");
        		mContext.startActivity(intent);
            }
        });
        //关于我们
        mMyGywm = (RelativeLayout) view.findViewById(R.id.my_gywm);
        mMyGywm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goActivity(AboutActvity.class);
            }
        });

        mMyTjgpy = (RelativeLayout) view.findViewById(R.id.my_tjgpy);
        mMyTjgpy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	goActivity(TuijianActvity.class);
            }
        });

      //我的相册
        mMyGallery = (RelativeLayout) view.findViewById(R.id.my_xc);
        mMyGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	goActivity(MySettingGallery.class);
            }
        });

        //消息中心
        mXxzx = (RelativeLayout) view.findViewById(R.id.my_xxzx);
        mXxzx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	goActivity(MyMessageCenter.class);
            }
        });


        mHeadView = (ImageView) view.findViewById(R.id.head);
        mName = (TextView) view.findViewById(R.id.name);
        String name = (String) SharedPreferencesUtils.getParam(mContext, "name", "");
        if (!name.equals("") && !name.equals("null")) {
            mName.setText(name);
        } else {
            mName.setText("Family+用户");
        }
        // By now mScore and swipeRefreshLayout are assigned, which bJAccountHandler needs when the
        // reply comes back.
        sendBJAccount();
        // Each pull sends a fresh request; the handler stops the spinner whether the request
        // succeeded or failed.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                sendBJAccount();
            }
        });
        // Built before the displayImage call below and before onStart and onResume, all of which
        // use it; a missing or failed avatar shows pic_box.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.pic_box)
                .showImageOnFail(R.mipmap.pic_box)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String face = (String) SharedPreferencesUtils.getParam(mContext, "face", "");
        // Unlike onStart, nothing is set when no face is stored, so the layout's own image stays.
        if (null != face && !face.equals("")  && !face.equals("null")) {
            ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + face, mHeadView, options);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs right after onStart, which has already issued the same load when a face is stored.
        String face = (String) SharedPreferencesUtils.getParam(mContext, "face", "");
        if ( (null != face) && (!face.equals(""))  && (!face.equals("null"))) {
            ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG + face, mHeadView, options);
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs while the fragment is attached.
        mContext = this.getActivity().getBaseContext();
    }

    /**
     * Plain start from the fragment with no extras and no result expected.
     */
    private void goActivity(Class name) {
        Intent intent = new Intent(mContext, name);
        startActivity(intent);
    }

    /**
     * The host must be a MainActivity or the cast throws ClassCastException; 10086 is the request
     * code the activity gets back with the result.
     */
    private void goActivityForResult(Class name) {
        Intent intent = new Intent(mContext, name);
        ((MainActivity)getActivity()).startActivityForResult(intent,10086);
    }

    private void sendBJAccount() {
        bJAccountHandler handler = new bJAccountHandler();
        // With no stored id an empty string is sent, and the request is still made.
        String id = (String) SharedPreferencesUtils.getParam(mContext, "id", "");
        BJAccountRequest rq=new BJAccountRequest(mContext, handler, id);
        rq.dopost();
    }

    /**
     * new Handler() binds to the Looper of the thread that calls sendBJAccount, which here is
     * always the main thread (lifecycle methods and onRefresh), so the views can be updated
     * directly.
     */
    class bJAccountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeRefreshLayout.setRefreshing(false);
            // what == 1 signals a failed request
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    // Example: {"msg":0,"info":{"pay_points":"12"}} shows "12 积分"; any other msg
                    // value shows "0 积分".
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("msg");
                    if (code == 0) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        String pay_points = info.getString("pay_points");
                        mScore.setText(pay_points + " 积分");
                    } else {
                        mScore.setText("0 积分");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
