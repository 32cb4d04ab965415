/*
 * Shows a web page in a WebView, but first signs the WebView in: onCreate posts the stored user id
 * and password to a login endpoint and keeps the WebView hidden. The page-finished callback uses
 * isFirst and isSecond as a two-step sequence: the login response loads mUrl, the next finished
 * page clears history, and then the WebView is shown. Page JavaScript reaches the activity through
 * the "android" bridge, either pay_for_android (Alipay, run on a worker thread with the result
 * handed to mHandler) or wechat_pay_for_android (builds a WeChat PayReq from JSON). A
 * "wechat_pay_ok" broadcast closes the screen, and onDestroy unregisters that receiver and the
 * WeChat API.
 */
package com.elvino.family.jin.BJPackage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebDetailActivity extends BaseActivity {


    public static final String KEY_URL="url";
    public static final String KEY_BACK_TEXT="back_text";
    public static final String KEY_JUMP_TYPE="jump_type";
    public static final String KEY_ICON_RES="title";
    public static final String KEY_TITLE="title";
    public static final int JUMP_INTERNAL=0;
    public static final int JUMP_NEW=1;
    public static final int JUMP_FORBIDDEN=2;

    protected String title;
    protected WebView mWebView;
    protected String mBackString=null;
    protected String mUrl=null;
    private String mWebName=null;
    /**
     * True until the login POST's response finishes loading; that first onPageFinished then loads
     * mUrl instead of showing the page.
     */
    private boolean isFirst=true;
    /**
     * True until the first page after login finishes; that page clears history so Back cannot
     * return to the login response.
     */
    private boolean isSecond=true;
    private TextView mTitle;
    private ImageView mLeft;
    /**
     * Registered in onCreate for the "wechat_pay_ok" action and unregistered in onDestroy; any
     * matching broadcast closes this screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        mWebName=getIntent().getStringExtra("name");
        mUrl=getIntent().getStringExtra("url");
        mTitle = (TextView)findViewById(R.id.titleText);
        mTitle.setText(mWebName);
        mLeft=(ImageView) findViewById(R.id.left_title_bar_icon);
        mLeft.setImageResource(R.mipmap.back);
        mLeft.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        mWebView=(WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setVisibility(View.GONE);
        // Exposes this activity to page scripts as window.android, so the page can call the
        // methods marked @JavascriptInterface, such as the two payment entry points below.
        mWebView.addJavascriptInterface(this, "android");

        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the first finished page is the login response; then load the real target
                if(isFirst){
                    isFirst=false;
                    mWebView.loadUrl(mUrl);
                }else{
                    if(isSecond){
                        isSecond=false;
                        mWebView.clearHistory();
                    }

                    mWebView.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true with no load means links starting with "encrypt" are ignored;
                // every other link is loaded in this same WebView rather than handed to another
                // app.
                if(!url.startsWith("encrypt")){
                    mWebView.loadUrl(url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title){
                // The default title handling runs only when the protected title field is non-null;
                // the header text taken from the "name" extra is never changed here.
                if(WebDetailActivity.this.title!=null){
                    super.onReceivedTitle(view, title);
                }
            }
        });

        // Stays hidden until the second finished page, so the login response is never shown.
        mWebView.setVisibility(View.GONE);
        String url="http://203.0.113.1/api.php?act=user_login_by_user_id";
        // Form body of family_uid and password read from SharedPreferences, each empty if not
        // stored; the response to this POST is the page the isFirst branch catches.
        String data="family_uid="+(String) SharedPreferencesUtils.getParam(this, "id", "")+"&password="+(String) SharedPreferencesUtils.getParam(this, "pwd", "");
        mWebView.postUrl(url, EncodingUtils.getBytes(data, "base64"));
        IntentFilter intentFilter = new IntentFilter("wechat_pay_ok");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // Back walks WebView history, except on the one hard-coded local file page, where it
        // closes instead; because history is cleared after login, Back on the first target page
        // also closes the activity.
        String url = mWebView.getUrl();

        if(mWebView.canGoBack()&&!url.equals("file:///storage/emulated/0/testV6zip/321321/overview-summary.html")){
            mWebView.goBack();
        }else{
            finish();
        }
    }


    private static final int SDK_PAY_FLAG = 1;
    @JavascriptInterface
    public void pay_for_android(String info) {
        // Called from the page's JavaScript, not the UI thread; PayTask.pay blocks until the
        // payment flow ends, so it runs on a new thread and its result string is sent to mHandler.
        final String payinfo = info;
        LogDebug.e("get server pay params:", payinfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(WebDetailActivity.this);
                // 调用支付接口
                String result = alipay.pay(payinfo,true);
                // The what value SDK_PAY_FLAG is what lets mHandler pick this message out; obj
                // carries the raw result string.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can show toasts and drive the WebView.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw string from PayTask and exposes the result text and
                    // status code that the branches below compare.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    LogDebug.e("PAY_GET", "alipay result：" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(WebDetailActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // After a successful payment the target page is loaded again so it can
                        // show the new state.
                        mWebView.loadUrl(mUrl);

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(WebDetailActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就判断为支付失败
                            Toast.makeText(WebDetailActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    private IWXAPI api ;
    @JavascriptInterface
    public void wechat_pay_for_android(final String payinfo){

        // A new API object is made on every call and kept in the field so onDestroy can unregister
        // it.
        api = WXAPIFactory.createWXAPI(WebDetailActivity.this, "YOUR_WECHAT_APP_ID");
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if(!isPaySupported){
            // The toast text is the boolean itself, so the user sees "false" and no request is
            // sent.
            Toast.makeText(WebDetailActivity.this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
            return ;
        }
        try {
            LogDebug.e("get server pay params:", payinfo);
            JSONObject json = new JSONObject(payinfo);
            // A payload with no "retcode" key is treated as a prepay order; one with "retcode" is
            // an error whose "retmsg" is shown instead.
            if(null != json && !json.has("retcode") ){
                PayReq req = new PayReq();
                req.appId			= json.getString("appid");
                req.partnerId		= json.getString("partnerid");
                req.prepayId		= json.getString("prepayid");
                req.nonceStr		= json.getString("noncestr");
                req.timeStamp		= json.getString("timestamp");
                req.packageValue	= json.getString("package");
                req.sign			= json.getString("sign");
                req.extData			= "app data";
                Toast.makeText(WebDetailActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                api.sendReq(req);
            }else{
                // If "retmsg" is missing, getString throws and the catch below reports that
                // exception instead.
                LogDebug.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                Toast.makeText(WebDetailActivity.this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            // Any JSON error, such as a missing "appid" or "sign" field or a malformed payload,
            // ends up here and is shown as a toast; no request is sent.
            LogDebug.e("PAY_GET", "异常："+e.getMessage());
            Toast.makeText(WebDetailActivity.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Any message, whatever its what value, makes it load mUrl into the WebView.
     */
    class BJLoginHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){

            }
            mWebView.loadUrl(mUrl);
        }

    }


    @Override
    protected void onDestroy() {
        // api is null unless wechat_pay_for_android got past createWXAPI at least once.
        if (api != null) {
            api.unregisterApp();
        }
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}
