/*
 * Shows the report tags returned by a search request in a grid. onCreate builds the views and an
 * adapter over listdata, then sends a single SearchReportRequest using the text searchView holds
 * at that moment. SearchReportHandler refills listdata in place when code > 0 and shows the
 * server's error text otherwise. Tapping the search row only makes the field focusable and toggles
 * the soft keyboard.
 */
package com.elvino.family.jin.MyFiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elvino.family.jin.R;
import com.elvino.request.SearchReportRequest;
import com.elvino.response.JUtil;
import com.elvino.response.SearchReportResponse;
import com.elvino.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddReportForEditActivity extends Activity {
    private ProgressDialog mProgressDialog;

    EditText searchView;
    LinearLayout searchLayout;
    /**
     * Each row is a map whose "name" key SimpleAdapter binds to tag_name; the adapter keeps this
     * same list object for its whole life.
     */
    private List<Map<String, String>> listdata;
    private SimpleAdapter adapter;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_report_for_edit);

        // initView must run first, because getSearchReport reads searchView and the handler writes
        // into listdata and adapter.
        initView();

        getSearchReport();
    }

    private void initView() {
        searchView = (EditText) findViewById(R.id.searchView);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        gridView = (GridView) findViewById(R.id.gridView);

        ImageView back = (ImageView) findViewById(R.id.left_title_bar_icon);
        back.setImageResource(R.mipmap.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.titleText);
        title.setText("添加报告");

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setFocusable(true);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // toggleSoftInput hides the keyboard if it is already showing, so a second tap
                // closes it.
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });


        listdata = new ArrayList<>();
        adapter = new SimpleAdapter(this, listdata, R.layout.item_add_report_tag,
                new String[]{"name"},
                new int[]{R.id.tag_name});
        gridView.setAdapter(adapter);
    }

    private void getSearchReport() {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在获取档案信息...");
        mProgressDialog.show();

        // The query is the field's text at call time, and nothing else in this class sends another
        // search.
        SearchReportRequest request = new SearchReportRequest(this, new SearchReportHandler(), searchView.getText().toString());
        request.doget();


    }

    /**
     * Created on the main thread, so replies are handled there. what == 1 is a network failure;
     * anything else carries the JSON reply text in obj.
     */
    class SearchReportHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                SearchReportResponse response = (SearchReportResponse) JUtil.toEntity(msg.obj.toString(), SearchReportResponse.class);
                if (response.getCode() > 0) {
                    // 适配器持有的是同一个列表，需在原列表上更新
                    listdata.clear();
                    // A null data list leaves the grid empty instead of failing.
                    if (response.getData() != null) {
                        listdata.addAll(response.getData());
                    }
                    adapter.notifyDataSetChanged();
                    // After the list changes, the adapter is notified and the grid's views are
                    // redrawn so the new tags appear.
                    adapter.notifyDataSetInvalidated();
                    gridView.invalidateViews();
                } else {
                    ToastUtil.show(response.getErrorResponseEntity().getData());
                }
            }
        }

    }

}
