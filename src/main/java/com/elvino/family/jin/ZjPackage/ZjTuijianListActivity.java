/*
 * Lists recommended items fetched from the server and opens a tapped item's content page in
 * WebViewActivity. onCreate builds the title bar, pull-to-refresh and list views, then requests
 * page pageNumber. Each request gets a new tuijianHandler, which stops both refresh indicators,
 * parses the JSON "data" array into mList and hands the list to the adapter. The adapter is built
 * on the same mList object, so the rows it shows are the ones the handler clears and refills.
 * Pulling down asks for page 1 again; pulling up only ends the refresh animation.
 */
package com.elvino.family.jin.ZjPackage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.FamilyEntity.ZjDTuijianInfo;
import com.elvino.Fragment.ZjTuijianAdapter;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.ZjTuijianRequest;
import com.elvino.util.Constants;
import com.elvino.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjTuijianListActivity extends BaseActivity
        implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private int pageNumber =1;
    private ImageView mLeft;
    private TextView mTitle;
    private ZjTuijianAdapter mAdapter;
    /**
     * One list object is shared by the adapter, the click listener and the handler. It is changed
     * only in tuijianHandler, which runs on the main thread because its handlers are created
     * there.
     */
    private List<ZjDTuijianInfo> mList = new ArrayList<ZjDTuijianInfo>();
    private ListView mListView;
    private PullToRefreshView refreshView;
    private boolean hasMore;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_tuijian_list);
        initView();
        sendTuijianRequest();
    }

    private void initView() {
        mTitle=(TextView)findViewById(R.id.titleText);
        mTitle.setText("精彩推荐");
        mLeft=(ImageView)findViewById(R.id.left_title_bar_icon);
        mLeft.setImageResource(R.mipmap.back);
        mLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        refreshView = (PullToRefreshView) this.findViewById(R.id.refresh_view);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setFooterViewVisibility(View.INVISIBLE);
        mListView = (ListView) this.findViewById(R.id.list_content);
        mAdapter = new ZjTuijianAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        mListView.setSelector(new ColorDrawable(0)); //去掉点击时的黄色背景
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index mList directly because the adapter lists this same object;
                // the size check avoids a get on an empty list.
                if(mList != null && mList.size() > 0){
                    // Items whose content_url is null or empty do nothing when tapped.
                    if(mList.get(position).content_url != null && !mList.get(position).content_url.equals("")){
                        Intent i = new Intent(ZjTuijianListActivity.this, WebViewActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // "name" and "url" are the keys WebViewActivity reads for its title and
                        // page address.
                        i.putExtra("name", "精彩推荐");
                        i.putExtra("url", mList.get(position).content_url);
                        startActivity(i);
                    }
                }
            }
        });

    }


    private void refreshData() {
        mAdapter.setData(mList);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Ends both indicators without sending any request, so the list stays exactly as it was.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 1 makes a pull-down reload the first page, and the handler then replaces
        // mList with that page.
        pageNumber = 1;
        tuijianHandler handler = new tuijianHandler();
        // The page number goes out as a string, with the page size taken from Constants.
        ZjTuijianRequest rq = new ZjTuijianRequest(this, handler,"" + pageNumber, Constants.ZJ_TUIJIAN_PAGESIZE);
        rq.doget();
    }
    private void sendTuijianRequest(){
        tuijianHandler handler = new tuijianHandler();
        ZjTuijianRequest rq = new ZjTuijianRequest(this, handler,"" + pageNumber, Constants.ZJ_TUIJIAN_PAGESIZE);
        rq.doget();
    }

    /**
     * Handles the reply of one request, either from onCreate or from a pull-down. It runs on the
     * main thread, so it can change mList and the views directly.
     */
    class tuijianHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Both indicators are stopped on every reply, error or not, so a pull gesture never
            // stays spinning.
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
            // what == 1 marks a failed request. Any other value is treated as success, with the
            // JSON text in msg.obj.
            if(msg.what == 1){
                //发生错误提醒
                ToastUtil.show(R.string.volley_error);
            }else{
                try{
                    // Clearing first makes each response replace the list. getString throws on a
                    // missing field, which ends the loop; items parsed before it stay in mList
                    // and are shown.
                    mList.clear();
                    JSONObject jsonAllObject = new JSONObject(msg.obj.toString());
                    // A missing "data" array throws here, after the clear, so the adapter is then
                    // given an empty list.
                    JSONArray jsonDeviceObject =jsonAllObject.getJSONArray("data");
                    for(int i =0; i<jsonDeviceObject.length();i++){
                        JSONObject ret = jsonDeviceObject.getJSONObject(i);
                        ZjDTuijianInfo value =new ZjDTuijianInfo();
                        // Every field is read with getString, so a numeric field such as sort: 3
                        // is stored as the text "3".
                        value.id =ret.getString("id");
                        value.title=ret.getString("title");
                        value.description=ret.getString("description");
                        value.content_url=ret.getString("content_url");
                        value.img_url=ret.getString("img_url");
                        value.sort =ret.getString("sort");
                        value.add_time =ret.getString("add_time");
                        value.state=ret.getString("state");
                        mList.add(value);
                    }
                    // The adapter is given the same list object again, which makes it redraw with
                    // the new contents.
                    if(mAdapter != null)
                        mAdapter.setData(mList);
                }catch(JSONException e){
                    e.printStackTrace();
                    if(mAdapter != null)
                        mAdapter.setData(mList);
                }
            }
        }
    }
}
