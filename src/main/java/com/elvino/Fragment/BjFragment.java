/*
 * Drives a shopping-category tab inside MainActivity. The tab has a left list of top-level
 * categories, a grid of the selected category's sub-categories, an ad gallery with dot indicators
 * and an embedded web page, and it also owns the title bar's delivery-address and cart controls.
 * Data arrives through a chain of asynchronous requests, where earlier Handler replies start the
 * later requests: the hot categories, then the full category tree, then the user's addresses, then
 * the cart count and the ads for the chosen address. Replies write into shared fields (mData,
 * addressinfos, addressIndex, mAdvData, cartCount) and then rebuild views through init(),
 * refreshTitle() or refreshAdvView(). Entry 0 of mData is the locally built hot entry, and fetched
 * top-level categories are appended after it.
 */
package com.elvino.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvino.FamilyEntity.AddresInfo;
import com.elvino.FamilyEntity.BjDetailInfo;
import com.elvino.FamilyEntity.BjDetailUnitInfo;
import com.elvino.FamilyEntity.BjFirstUnitInfo;
import com.elvino.FamilyEntity.BjUnitInfo;
import com.elvino.family.jin.BJPackage.BJDetailListActivity;
import com.elvino.family.jin.BJPackage.ChooseAddressPopView;
import com.elvino.family.jin.BJPackage.WebDetailActivity;
import com.elvino.family.jin.MainActivity;
import com.elvino.family.jin.MyAccount.AddAddressActvity;
import com.elvino.family.jin.R;
import com.elvino.request.BJAdsListRequest;
import com.elvino.request.BJAllListRequest;
import com.elvino.request.BJRemenListRequest;
import com.elvino.request.BjGetAddressRequest;
import com.elvino.request.BjGetCartCountRequest;
import com.elvino.util.LogDebug;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BjFragment extends Fragment {

    private ListView regionListView;
    private GridView plateListView;
    private PopupWindow mChoosePop;
    private TextAdapter earaListViewAdapter;
    private BjGridAdapter plateListViewAdapter;
    private RelativeLayout add_layout;
    private MainScreenAdvGallery mGallery;
    private MainScreenAdvGalleryAdapter mGalleryAdapter;
    /**
     * Replaced wholesale by each address reply. Its items are read at addressIndex by the grid,
     * cart and gallery click handlers, so those handlers check for an empty list before use, or
     * rely on ads only existing once addresses do.
     */
    private List<AddresInfo> addressinfos = new ArrayList<>();
    /**
     * Index into addressinfos of the address in use; it starts at 0, which is the first address
     * returned by the server, and changes only through SetAddressInfo.
     */
    private int addressIndex = 0;
    /**
     * Last cart count from the server; zeroed when the address changes and kept when the reply
     * carries the not-found text.
     */
    private int cartCount = 0;
    /**
     * Holds the single instance handed out by newInstance(), so its fields, including mData and
     * mAdvData, live on across view recreation.
     */
    private static BjFragment newFragment;

    /**
     * One dot view per ad, rebuilt whenever the ads are set; the selected-item listener recolours
     * them by index.
     */
    LinearLayout flagGroup;

    /**
     * Ads for the current address, replaced by each ads reply; onCreateView and refreshAdvView
     * both rebuild the gallery from it.
     */
    List<BjDetailInfo> mAdvData = new ArrayList<>();

    private Context mContext;

    private OnSelectListener mOnSelectListener;

    /**
     * Callback type stored through setOnSelectListener.
     */
    public interface OnSelectListener {
        void getValue(String showText);
    }

    /**
     * Lazily creates the shared instance on first call; later calls return that same object
     * instead of a new fragment.
     */
    public static BjFragment newInstance() {
        if (newFragment == null) {
            newFragment = new BjFragment();
        }
        return newFragment;
    }

    /**
     * Called after an ads reply fills mAdvData. It shows the ad area, swaps in a fresh gallery
     * adapter and records galleryListSize for the dot maths. With two or more ads the gallery
     * jumps to position 3000; since positions are reduced modulo the ad count, 4 ads give 3000 % 4
     * = 0, so the first ad and first dot are selected. With a single ad the selection is left as
     * is. An empty list hides the ad area.
     */
    public void refreshAdvView() {
        if ((mAdvData != null) && (mAdvData.size() > 0)) {
            add_layout.setVisibility(View.VISIBLE);
            mGalleryAdapter = new MainScreenAdvGalleryAdapter(getActivity(), mAdvData);
            mGallery.setAdapter(mGalleryAdapter);
            galleryListSize = mAdvData.size();
            if (mAdvData == null || mAdvData.size() == 0 || mAdvData.size() == 1) {

            } else {
                mGallery.setSelection(3000);
            }
            // Clears the old dots before adding one per ad, so a second reply does not leave stale
            // indicators behind.
            flagGroup.removeAllViews();
            for (int i = 0; i < mAdvData.size(); i++) {
                View waitView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallary_brands_flag_layout, null);
                flagGroup.addView(waitView);
            }
        } else {
            add_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the tab's view and starts the data chain. It binds the lists, gallery and dots, shows
     * any ads still held from an earlier view, wires the gallery and cart button, seeds mData with
     * only the hot entry and calls init() so the grid has an adapter before any reply. It then
     * sends the hot-category request, whose reply leads on to the other requests, and loads the
     * embedded web page. mContext must already be set by onCreate.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_region, container, false);
        regionListView = (ListView) view.findViewById(R.id.listView);
        plateListView = (GridView) view.findViewById(R.id.listView2);
        add_layout = (RelativeLayout) view.findViewById(R.id.add_layout);
        mGallery = (MainScreenAdvGallery) view.findViewById(R.id.ad_card_flipper);
        flagGroup = (LinearLayout) view.findViewById(R.id.gallery_flag_layout);
        // Same gallery setup as refreshAdvView, except that it does not move the selection or
        // update galleryListSize, which keeps its last value.
        if ((mAdvData != null) && (mAdvData.size() > 0)) {
            add_layout.setVisibility(View.VISIBLE);
            mGalleryAdapter = new MainScreenAdvGalleryAdapter(getActivity(), mAdvData);
            mGallery.setAdapter(mGalleryAdapter);
            flagGroup.removeAllViews();
            for (int i = 0; i < mAdvData.size(); i++) {
                View waitView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallary_brands_flag_layout, null);
                flagGroup.addView(waitView);
            }
        } else {
            add_layout.setVisibility(View.GONE);
        }
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The gallery position wraps by the ad count, as the adapter's does. Ads are only
                // requested after a non-empty address list arrives, which is where address_id
                // comes from.
                if ((mAdvData == null) || (mAdvData.size() == 0)) {
                    return;
                }
                arg2 = arg2 % mAdvData.size();
                Intent intent = new Intent(mContext, WebDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", mAdvData.get(arg2).goods_name);
                // The goods page URL joins the ad's goods_id with the selected address's
                // address_id and asks the page to hide its own header.
                intent.putExtra("url", "http://203.0.113.10/mobile/index.php?m=default&c=goods&a=index&id=" + mAdvData.get(arg2).goods_id
                        + "&address_id=" + addressinfos.get(addressIndex).address_id
                        + "&needheader=false");
                mContext.startActivity(intent);
            }
        });
        // Lights the dot for the selected ad. The position is reduced by galleryListSize, e.g.
        // with 3 ads position 3001 gives 3001 % 3 = 2, the third dot; while galleryListSize is 1
        // every position maps to dot 0.
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                Configuration config = getActivity().getResources()
                        .getConfiguration();
                Log.d("language", "on item selected "
                        + config.locale);
                for (int i = 0; i < flagGroup.getChildCount(); i++) {
                    if (i == (arg2 % galleryListSize)) {
                        ((ImageView) flagGroup.getChildAt(i).findViewById(
                                R.id.gallary_flag)).setImageResource(R.mipmap.dot_selected);
                    } else {
                        ((ImageView) flagGroup.getChildAt(i).findViewById(
                                R.id.gallary_flag)).setImageResource(R.mipmap.dot_normal);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Returning false leaves every touch for the gallery's own scrolling and click handling.
        mGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, final MotionEvent arg1) {
                return false;
            }
        });
        // A new list is built here instead of clearing the old one, so category replies still
        // pending for an earlier view write into a list that is no longer shown.
        mData = new ArrayList<>();
        // The list starts again from the hot entry, so the selection does too.
        tEaraPosition = 0;
        // The hot entry is a local placeholder with id "remen"; its sub-categories come from the
        // hot-category reply, and the full-tree reply later fills in their detail lists.
        BjFirstUnitInfo info = new BjFirstUnitInfo();
        info.cat_name = "热门分类";
        info.cat_id = "remen";
        mData.add(info);
        init();
        ((MainActivity) getActivity()).mRightImageView.setImageResource(R.mipmap.bj_gwc);
        ((MainActivity) getActivity()).mRightImageView.setOnClickListener(new View.OnClickListener() {
            // Opens the cart page only when the address at addressIndex exists and has an id;
            // otherwise it prompts and opens the add-address screen. refreshTitle later replaces
            // this listener with one that checks only that the list is non-empty.
            @Override
            public void onClick(View v) {
                if ((addressinfos == null) || (addressinfos.size() <= addressIndex) || (addressinfos.get(addressIndex) == null) || (addressinfos.get(addressIndex).address_id == null)) {
                    ToastUtil.show(R.string.loading_address);
                    addAddress();
                } else {
                    Intent intent = new Intent(mContext, WebDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("name", "购物车");
                    intent.putExtra("url", "http://203.0.113.10/mobile/index.php?m=default&c=flow&a=cart&&address_id=" + addressinfos.get(addressIndex).address_id
                            + "&needheader=false");
                    mContext.startActivity(intent);
                }
            }
        });
        // First request of the chain; its reply fills the hot entry and then asks for the full
        // category tree.
        BJRemenListHandler handler = new BJRemenListHandler();
        BJRemenListRequest rq = new BJRemenListRequest(mContext, handler);
        rq.dopost();


        WebView webView = (WebView) view.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 设置可支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Uses cached copies whenever present, even expired ones, and only goes to the network
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // open links meant for a new window in this WebView
                view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
            }

            // Always returns true, so no link leaves this WebView: http and https links are loaded
            // in place, and any other scheme is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLoadsImagesAutomatically(true);

        // The embedded page is independent of the category and address data, so it loads right
        // away.
        String url = "http://portal.example/";
        webView.loadUrl(url);

        return view;
    }

    /**
     * Fetches the addresses of the user whose id is saved in shared preferences under "id", or an
     * empty id if none is saved; the reply goes to BJAddressListHandler.
     */
    private void sendGetAddressRequest() {
        BJAddressListHandler handler1 = new BJAddressListHandler();
        BjGetAddressRequest rq1 = new BjGetAddressRequest(mContext, handler1, (String) SharedPreferencesUtils.getParam(mContext, "id", ""));
        rq1.dopost();
    }

    /**
     * Fetches ads for one address; BJAdsListHandler stores the reply and redraws the gallery.
     */
    private void sendGetAdsRequest(String address_id) {
        BJAdsListHandler handler1 = new BJAdsListHandler();
        BJAdsListRequest rq1 = new BJAdsListRequest(mContext, handler1, address_id);
        rq1.dopost();
    }

    /**
     * Sets mContext from the host activity before onCreateView, which passes it to every request
     * and adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();
    }

    /**
     * Category tree for the left list and grid: index 0 is the hot entry, and each fetched
     * top-level category follows in server order.
     */
    private List<BjFirstUnitInfo> mData = new ArrayList<>();

    /**
     * Rebuilds both lists from mData. It is called from onCreateView and again after each category
     * reply, so the left list grows as data arrives. tEaraPosition must be a valid index into
     * mData, since the grid adapter reads that entry directly; it survives rebuilds, so the user's
     * chosen category stays selected.
     */
    private void init() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            list.add(mData.get(i).cat_name);
        }
        earaListViewAdapter = new TextAdapter(mContext, list, R.drawable.choose, R.drawable.choose_eara_item_selector);
        earaListViewAdapter.setTextSize(12.0F);
        // Marks the kept selection without a notify, because the adapter is attached to the list
        // on the next line anyway.
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        regionListView.setAdapter(earaListViewAdapter);
        earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a tap on a row from a list that mData no longer matches; a valid
                // tap swaps the grid to that category's children.
                if (position < mData.size()) {
                    tEaraPosition = position;
                    plateListViewAdapter.setData(mData.get(position).child_categorys);
                }
            }
        });
        plateListViewAdapter = new BjGridAdapter(mContext, mData.get(tEaraPosition).child_categorys);

        plateListView.setAdapter(plateListViewAdapter);

        // Opens the goods list for a tapped sub-category. Without a loaded address it prompts and
        // opens the add-address screen instead, since the target screen is given the current
        // address_id.
        plateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((addressinfos == null) || (addressinfos.size() <= 0)) {
                    ToastUtil.show(R.string.loading_address);
                    addAddress();
                    return;
                }
                // Records the tapped name for getShowText(); a null name stops here, so no screen
                // opens.
                showString = mData.get(tEaraPosition).child_categorys.get(position).cat_name;
                if (showString == null) {
                    return;
                }

                Intent intent = new Intent(mContext, BJDetailListActivity.class);
                intent.putExtra("cat_id", mData.get(tEaraPosition).child_categorys.get(position).cat_id);
                intent.putExtra("cat_name", mData.get(tEaraPosition).child_categorys.get(position).cat_name);
                // Passes the whole sub-category, detail list included, alongside its id and name.
                intent.putExtra("cat_info", mData.get(tEaraPosition).child_categorys.get(position));
                intent.putExtra("address_id", addressinfos.get(addressIndex).address_id);
                startActivity(intent);
            }
        });

        setDefaultSelect();
    }

    /**
     * Selected row of the left list; reset to 0 whenever onCreateView rebuilds mData.
     */
    private int tEaraPosition = 0;
    /**
     * Grid scroll position used by setDefaultSelect; no code in this class changes it from 0.
     */
    private int tBlockPosition = 0;

    /**
     * Scrolls both lists to the stored positions after init() has rebuilt their adapters.
     */
    public void setDefaultSelect() {
        regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);
    }

    /**
     * Returns the name of the sub-category tapped last, or an empty string before any tap.
     */
    public String getShowText() {
        return showString;
    }

    private String showString = "";

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Redraws the shared title bar for this tab: the cart icon and count badge both open the cart
     * page for the current address, the title shows that address or the no-address text, and the
     * title area opens either the address chooser or the add-address screen. The address reply
     * calls it only when this tab is current (currIndex 0), so another tab's bar is not
     * overwritten.
     */
    public void refreshTitle() {
        ((MainActivity) getActivity()).mRightImageView.setImageResource(R.mipmap.bj_gwc);
        ((MainActivity) getActivity()).mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((addressinfos == null) || (addressinfos.size() <= 0)) {
                    ToastUtil.show(R.string.loading_address);
                    addAddress();
                } else {
                    Intent intent = new Intent(mContext, WebDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("name", "购物车");
                    intent.putExtra("url", "http://203.0.113.10/mobile/index.php?m=default&c=flow&a=cart&&address_id=" + addressinfos.get(addressIndex).address_id
                            + "&needheader=false");
                    mContext.startActivity(intent);
                }
            }
        });
        ((MainActivity) getActivity()).cartCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((addressinfos == null) || (addressinfos.size() <= 0)) {
                    ToastUtil.show(R.string.loading_address);
                    addAddress();
                } else {
                    Intent intent = new Intent(mContext, WebDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("name", "购物车");
                    intent.putExtra("url", "http://203.0.113.10/mobile/index.php?m=default&c=flow&a=cart&&address_id=" + addressinfos.get(addressIndex).address_id
                            + "&needheader=false");
                    mContext.startActivity(intent);
                }
            }
        });
        ((MainActivity) getActivity()).mZnIcon.setVisibility(View.VISIBLE);
        // The click listener is set inside each branch so it matches what the title shows: an
        // address opens the chooser, no address opens the add-address screen.
        if ((addressinfos != null) && (addressinfos.size() > 0)) {
            ((MainActivity) getActivity()).mTitle.setSingleLine(true);
            ((MainActivity) getActivity()).mTitle.setText(addressinfos.get(addressIndex).address);
            ((MainActivity) getActivity()).mMidLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddressChoosePopUpWindow();
                }
            });
        } else {

            ((MainActivity) getActivity()).mTitle.setSingleLine(true);
            ((MainActivity) getActivity()).mTitle.setText(R.string.no_address);
            ((MainActivity) getActivity()).mMidLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    addAddress();
                }
            });
        }
        // The badge is shown only for a positive count, so zero and an unset count both hide it.
        if (cartCount > 0) {
            ((MainActivity) getActivity()).cartCountText.setText("" + cartCount);
            ((MainActivity) getActivity()).cartCountText.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getActivity()).cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 10010 ties the result back to onActivityResult, which reloads the addresses.
     */
    public void addAddress() {
        Intent intent = new Intent(mContext, AddAddressActvity.class);
        startActivityForResult(intent, 10010);
    }

    /**
     * The address list is fetched again after the add-address screen returns, whatever its result
     * code, so a newly saved address appears and restarts the cart and ads requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10010) {
            sendGetAddressRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches to the address at infoIndex, which must be a valid index into addressinfos. The
     * badge is cleared and cartCount zeroed first, so the old address's count never shows beside
     * the new title; the count request below then fills the badge when its reply arrives.
     */
    public void SetAddressInfo(int infoIndex) {
        addressIndex = infoIndex;
        cartCount = 0;
        ((MainActivity) getActivity()).cartCountText.setVisibility(View.GONE);
        ((MainActivity) getActivity()).cartCountText.setText("");
        ((MainActivity) getActivity()).mTitle.setSingleLine(true);
        ((MainActivity) getActivity()).mTitle.setText(addressinfos.get(addressIndex).address);
        LogDebug.e("zhm", addressinfos.get(addressIndex).address_id);
        // The reply lands in BJCartCountHandler, which shows the badge only while this tab is
        // current.
        BJCartCountHandler handler1 = new BJCartCountHandler();
        BjGetCartCountRequest rq1 = new BjGetCartCountRequest(mContext, handler1, (String) SharedPreferencesUtils.getParam(mContext, "id", ""), addressinfos.get(addressIndex).address_id);
        rq1.dopost();
    }

    /**
     * Shows the address chooser full-screen over the activity, handing it the list, the current
     * index and this fragment.
     */
    public void showAddressChoosePopUpWindow() {

        View faceView = new ChooseAddressPopView(getActivity(), addressIndex, addressinfos, this);
        faceView.setFocusable(true);
        faceView.setFocusableInTouchMode(true);
        // The view is made focusable above so it receives key events; Back closes the popup and is
        // consumed, so it does not also go back in the activity.
        faceView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        cancelAddressChoosePopUpWindow();
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A focusable full-screen popup, so the chooser gets keys and touches instead of the
        // window below it.
        mChoosePop = new PopupWindow(faceView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mChoosePop.setFocusable(true);
        // An empty background drawable together with outside-touchable lets the popup close on
        // taps outside it.
        mChoosePop.setBackgroundDrawable(new BitmapDrawable());
        mChoosePop.setOutsideTouchable(true);
        // Any touch that reaches the content view itself closes the popup and is consumed.
        mChoosePop.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelAddressChoosePopUpWindow();
                return true;
            }
        });
        // Anchors the popup to the first child of the activity's content root; a failure to show
        // it is only logged.
        try {
            mChoosePop.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER,
                    0, 0);

        } catch (Exception e1) {
            LogDebug.e("", e1.getMessage());
        }
    }

    /**
     * Safe to call when no popup was made or it is already closed.
     */
    public void cancelAddressChoosePopUpWindow() {
        if ((mChoosePop != null) && mChoosePop.isShowing()) {
            mChoosePop.dismiss();
        }
    }

    /**
     * Each time the tab starts with addresses already loaded, the cart count is fetched again for
     * the current address.
     */
    @Override
    public void onStart() {
        super.onStart();
        if ((addressinfos != null) && (addressinfos.size() > 0)) {
            BJCartCountHandler handler1 = new BJCartCountHandler();
            BjGetCartCountRequest rq1 = new BjGetCartCountRequest(mContext, handler1, (String) SharedPreferencesUtils.getParam(mContext, "id", ""), addressinfos.get(addressIndex).address_id);
            rq1.dopost();
        }
    }

    /**
     * Applies a cart-count reply. A message with what == 1 means the request failed and only shows
     * a toast; otherwise msg.obj holds a JSON string whose "info" field is the count.
     */
    class BJCartCountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen has closed has no screen to show it on.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());

                    String count = jsonObject.getString("info");
                    // The not-found text keeps cartCount as it was, e.g. 0 right after
                    // SetAddressInfo, so the badge stays hidden.
                    if (!count.equals("没找到")) {
                        cartCount = Integer.parseInt(count);
                    }
                    // The badge belongs to the shared title bar, so it is touched only while this
                    // tab (currIndex 0) is showing.
                    if (((MainActivity) getActivity()).currIndex == 0) {
                        if (cartCount > 0) {
                            ((MainActivity) getActivity()).cartCountText.setText("" + cartCount);
                            ((MainActivity) getActivity()).cartCountText.setVisibility(View.VISIBLE);
                        } else {
                            ((MainActivity) getActivity()).cartCountText.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Ad count used by the dot listener's modulo; it starts at 1 so the modulo never divides by
     * zero before ads arrive.
     */
    private int galleryListSize = 1;

    /**
     * Applies an ads reply: each item of "info" becomes a BjDetailInfo with goods id, name and
     * image URL, and a non-empty list redraws the gallery.
     */
    class BJAdsListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // A fresh list is built, so a reply with no items leaves mAdvData empty while
                    // the gallery keeps its previous adapter, since refreshAdvView is not called.
                    mAdvData = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject ret = jsonArray.getJSONObject(i);
                        BjDetailInfo info = new BjDetailInfo();
                        info.goods_id = ret.getString("goods_id");
                        info.goods_name = ret.getString("goods_name");
                        info.ad_img_url = ret.getString("ad_img_url");
                        mAdvData.add(info);
                    }
                    if ((mAdvData != null) && (mAdvData.size() > 0)) {
                        refreshAdvView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies an address-list reply: each item of "info" becomes an AddresInfo. With at least one
     * address it redraws the title bar if this tab is current and then fetches the cart count and
     * the ads for the address at addressIndex.
     */
    class BJAddressListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // Replaces the list rather than appending, so reloading after adding an
                    // address does not duplicate entries; addressIndex is kept, so it picks the
                    // same position in the new list.
                    addressinfos = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject ret = jsonArray.getJSONObject(i);
                        AddresInfo info = new AddresInfo();
                        info.address_id = ret.getString("address_id");
                        info.consignee = ret.getString("consignee");
                        info.province = ret.getString("province");
                        info.city = ret.getString("city");
                        info.district = ret.getString("district");
                        info.address = ret.getString("address");
                        info.mobile = ret.getString("mobile");
                        info.default_id = ret.getString("default_id");
                        info.province_name = ret.getString("province_name");
                        info.city_name = ret.getString("city_name");
                        info.district_name = ret.getString("district_name");
                        addressinfos.add(info);
                    }
                    if ((addressinfos != null) && (addressinfos.size() > 0)) {
                        ((MainActivity) getActivity()).mTitle.setSingleLine(true);
                        if (((MainActivity) getActivity()).currIndex == 0) {
                            refreshTitle();
                        }
                        BJCartCountHandler handler1 = new BJCartCountHandler();
                        BjGetCartCountRequest rq1 = new BjGetCartCountRequest(mContext, handler1, (String) SharedPreferencesUtils.getParam(mContext, "id", ""), addressinfos.get(addressIndex).address_id);
                        rq1.dopost();
                        sendGetAdsRequest(addressinfos.get(addressIndex).address_id);
                    } else if (((MainActivity) getActivity()).currIndex == 0) {
                        // With no addresses, refreshTitle() shows the no-address title, and a tap
                        // on it opens the add-address screen; it too only redraws this tab's bar.
                        refreshTitle();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the full category-tree reply. It first starts the address request, so addresses are
     * fetched whatever this reply holds, then appends each top-level category with its children
     * and their detail lists to mData and rebuilds the lists.
     */
    class BJAllListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendGetAddressRequest();
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    // An empty mData means the hot entry is missing, so there is nothing to append
                    // after.
                    if ((mData == null) || (mData.size() <= 0)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("msg");
                    // A negative code in "msg" ends processing with no categories added; the
                    // address request above has already gone out.
                    if (code < 0) {
                        jsonObject.getString("data");
                        return;
                    }
                    JSONArray jsonPersonObject = jsonObject.getJSONArray("info");
                    for (int i = 0; i < jsonPersonObject.length(); i++) {
                        JSONObject ret = jsonPersonObject.getJSONObject(i);
                        BjFirstUnitInfo value = new BjFirstUnitInfo();
                        value.cat_id = ret.getString("cat_id");
                        value.cat_name = ret.getString("cat_name");
                        value.parent_id = ret.getString("parent_id");
                        // Category i lands at index i + 1 because index 0 is the hot entry, e.g.
                        // with a reply of A and B, A sits at 1 and B at 2; this holds only while
                        // mData held just the hot entry when parsing began.
                        mData.add(value);
                        JSONArray jsonPersonObject1 = ret.getJSONArray("child_categorys");
                        for (int j = 0; j < jsonPersonObject1.length(); j++) {
                            JSONObject ret1 = jsonPersonObject1.getJSONObject(j);
                            BjUnitInfo value1 = new BjUnitInfo();
                            value1.cat_id = ret1.getString("cat_id");
                            value1.cat_name = ret1.getString("cat_name");
                            value1.parent_id = ret1.getString("parent_id");
                            value1.is_hot = ret1.getString("is_hot");
                            value1.category_img = ret1.getString("category_img");
                            JSONArray jsonPersonObject2 = ret1.getJSONArray("child_categorys");
                            // The child is attached to its parent before its detail items are
                            // read, so the detail loop below can reach it as child j.
                            mData.get(i + 1).child_categorys.add(value1);
                            for (int x = 0; x < jsonPersonObject2.length(); x++) {

                                JSONObject ret2 = jsonPersonObject2.getJSONObject(x);
                                BjDetailUnitInfo value2 = new BjDetailUnitInfo();
                                value2.cat_id = ret2.getString("cat_id");
                                value2.cat_name = ret2.getString("cat_name");
                                value2.parent_id = ret2.getString("parent_id");
                                value2.is_hot = ret2.getString("is_hot");
                                value2.category_img = ret2.getString("category_img");
                                mData.get(i + 1).child_categorys.get(j).detailinfos.add(value2);
                            }
                            // copy the sub-categories into the matching entry of the hot list
                            if ((mData != null) && (mData.get(0) != null) && (mData.get(0)
                                    .child_categorys != null)) {
                                // A hot sub-category whose cat_id matches this child has its
                                // detail list replaced by the child's, so hot-entry grid taps pass
                                // the same detail items as the full tree.
                                for (int y = 0; y < mData.get(0)
                                        .child_categorys.size(); y++) {
                                    if (mData.get(0)
                                            .child_categorys.get(y).cat_id.equals(mData.get(i + 1).child_categorys
                                                    .get(j).cat_id)) {
                                        mData.get(0)
                                                .child_categorys.get(y).detailinfos.clear();
                                        mData.get(0)
                                                .child_categorys.get(y).detailinfos.addAll(mData.get(i + 1).child_categorys
                                                        .get(j).detailinfos);
                                    }
                                }
                            }
                        }
                    }
                    // Rebuilds the left list and grid now that the full tree is in mData.
                    init();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the hot-category reply. It fills entry 0's children from "info", requests the full
     * tree and rebuilds the lists so the hot grid shows at once; a request error or negative code
     * ends the chain here.
     */
    class BJRemenListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.show(R.string.volley_error);
            } else {
                try {
                    if ((mData == null) || (mData.size() <= 0)) {
                        return;
                    }
                    // The hot children are reset before the code is checked, so a negative code
                    // leaves the hot grid empty rather than stale.
                    mData.get(0)
                            .child_categorys = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.getInt("msg");
                    if (code < 0) {
                        jsonObject.getString("data");
                        return;
                    }
                    JSONArray jsonPersonObject = jsonObject.getJSONArray("info");
                    for (int i = 0; i < jsonPersonObject.length(); i++) {
                        JSONObject ret = jsonPersonObject.getJSONObject(i);
                        BjUnitInfo value = new BjUnitInfo();
                        value.cat_id = ret.getString("cat_id");
                        value.cat_name = ret.getString("cat_name");
                        value.parent_id = ret.getString("parent_id");
                        value.is_hot = ret.getString("is_hot");
                        value.category_img = ret.getString("category_img");
                        mData.get(0)
                                .child_categorys.add(value);
                    }
                    // The full-tree request is sent only after the hot children are in place,
                    // because its reply copies detail lists into matching hot entries.
                    BJAllListHandler handler = new BJAllListHandler();
                    BJAllListRequest rq = new BJAllListRequest(mContext, handler);
                    rq.dopost();
                    // Runs before the full-tree reply arrives, so at this point the left list
                    // holds only the hot entry.
                    init();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
