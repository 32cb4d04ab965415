/*
 * Shows one web page full-screen under a title bar: the caller's "name" extra becomes the title
 * text, and the "url" extra is loaded into a WebView with JavaScript turned on. The WebView stays
 * hidden until a page finishes loading. Every link clicked inside it is loaded again in the same
 * view, so navigation never leaves the activity. Back steps through the WebView history before
 * closing the activity, while the title-bar icon closes it at once.
 */
package com.elvino.family.jin.ZjPackage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;

public class WebViewActivity extends BaseActivity{
    protected String title;
    protected String mBackString = null;
    protected String mUrl = null;
    private ImageView mLeft;
    private String mWebName = null;
    protected WebView mWebView;
    private boolean isFirst = true;
    private boolean isSecond = true;
    private TextView mTitle;

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_JUMP_TYPE = "jump_type";
    public static final String KEY_BACK_TEXT = "back_text";
    public static final String KEY_ICON_RES = "title";
    public static final int JUMP_INTERNAL = 0;
    public static final int JUMP_NEW = 1;
    public static final int JUMP_FORBIDDEN = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // These extras are the keys ZjTuijianListActivity puts on its intent; a missing "name"
        // leaves the title empty.
        mWebName = getIntent().getStringExtra("name");
        mUrl = getIntent().getStringExtra("url");
        mTitle=(TextView)findViewById(R.id.titleText);
        mTitle.setText(mWebName);
        mLeft=(ImageView)findViewById(R.id.left_title_bar_icon);
        mLeft.setImageResource(R.mipmap.back);
        mLeft.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setVisibility(View.GONE);
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows the view only once a page is done, so the half-drawn page stays hidden
                // while it loads.
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // A URL beginning with "encrypt" is dropped. Because this method returns true
                // below, the WebView never navigates by itself, so such a link loads nothing at
                // all.
                if(!url.startsWith("encrypt")){
                    mWebView.loadUrl(url);
                }

                // True tells the WebView this code has handled the URL, which is why the loadUrl
                // call above is the only way a clicked link opens.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                // The default handling runs only when title is non-null; the page's own title is
                // never copied into mTitle here.
                if(title != null)
                    super.onReceivedTitle(view, newTitle);
            }
        });



        // The view is hidden again right before loading so that nothing shows until onPageFinished
        // makes it visible.
        mWebView.setVisibility(View.GONE);
        mWebView.loadUrl(mUrl);
    }



    @Override
    public void onBackPressed() {
        // Back walks the pages opened inside the WebView first and closes the activity only when
        // there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
