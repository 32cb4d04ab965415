/*
 * Shows the user's document records in a swipe list, loaded from the server for the user id stored
 * in shared preferences. Loading and deleting both run as requests whose replies come back to
 * inner Handler subclasses. getDocumentHandler stores the returned list in record and gives the
 * same list to the adapter, so list positions index directly into record. Tapping an item opens
 * its details, a long press asks before deleting, and a successful delete reloads the whole list;
 * one progress dialog serves both loading and deleting.
 */
package com.elvino.family.jin.MyFiles;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvino.adapter.DocumentListAdapter;
import com.elvino.family.jin.R;
import com.elvino.request.GetDocumentRequest;
import com.elvino.request.RecordDelRequest;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.JUtil;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;

import java.util.List;

import widget.AlertDialog;
import widget.SwipeListView.SwipeMenuListView;

public class DocumentMainActivity extends FragmentActivity {
    SwipeMenuListView listView;
    Button addBtn;
    private ProgressDialog mProgressDialog;
    private DocumentListAdapter adapter;
    /**
     * Null until the first successful load; item clicks and deletes read it by list position.
     */
    private List<DocumentListResponse.DataEntity.RecordEntity> record;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_files);
        initView();
        getData();
    }

    private void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        addBtn = (Button) findViewById(R.id.addBtn);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("档案管理");
        ImageView backBtn = (ImageView) findViewById(R.id.left_title_bar_icon);
        backBtn.setImageResource(R.mipmap.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentMainActivity.this.onBackPressed();
            }
        });
        adapter = new DocumentListAdapter(this);
        listView.setAdapter(adapter);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDocument();
            }
        });
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在获取档案信息...");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//项目的详情界面
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DocumentMainActivity.this, AddDocumentActivity.class);
                // The item's name becomes the details screen title, and the whole record is passed
                // as the data extra.
                intent.putExtra("title", record.get(position).getName());
                intent.putExtra("data", record.get(position));
                DocumentMainActivity.this.startActivity(intent);
            }
        });

        //長按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                showDelDialog(position);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    //顯示刪除弹窗
    private void showDelDialog(final int position) {
        new AlertDialog(this).builder().setTitle("确认删除").setMsg("是否确认删除该条文档")
                .setPositiveButton("确认删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delDoc(position);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    //刪除項目
    private void delDoc(int position) {
        mProgressDialog.setMessage("正在删除档案...");
        mProgressDialog.show();
        DelHandler delHandler = new DelHandler();
        // The server identifies the record to delete by the id read from record at the pressed
        // position.
        RecordDelRequest recordDelRequest = new RecordDelRequest(this, delHandler, record.get(position).getId());
        recordDelRequest.dopost();
    }

    private void addDocument() {
        Intent intent = new Intent(this, AddDocumentActivity.class);
        startActivity(intent);
    }

    private void getData() {
        getDocumentHandler documentHandler = new getDocumentHandler();
        // The user id comes from shared preferences under the key id, with an empty string when
        // none is stored.
        GetDocumentRequest Rq = new GetDocumentRequest(this, documentHandler, (String) SharedPreferencesUtils.getParam(this, "id", ""));
        Rq.doget();
        // The dialog is shown after the request is started, and both reply paths in
        // getDocumentHandler dismiss it.
        mProgressDialog.show();
    }

    /**
     * Created on the UI thread, so its messages are handled on that thread, where the dialog and
     * adapter may be touched.
     */
    class getDocumentHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value of 1 marks a failed request and gets the generic network error text.
            // Any other value carries the reply body in msg.obj.
            if (msg.what == 1) {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                DocumentListResponse response = (DocumentListResponse) JUtil.toEntity(msg.obj.toString(), DocumentListResponse.class);
                // A positive code means success; otherwise the error text is read from the
                // response's error entity and shown.
                if (response.getCode() > 0) {
                    record = response.getData().getRecord();
                    adapter.setList(record);
                } else {
                    String errorMsg = response.getErrorResponseEntity().getData();
                    ToastUtil.show(errorMsg);
                }
            }
        }
    }

    class DelHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                int code = jsonObject.getInteger("code");
                if (code > 0) {
                    // A delete counts only when data.result is true. When it is false, the dialog
                    // just closes with no message.
                    boolean result = jsonObject.getJSONObject("data").getBoolean("result");
                    if (result) {
                        ToastUtil.show("删除成功");
                        // Reloading from the server, rather than removing the row locally, keeps
                        // record and the adapter in step with the stored list.
                        getData();
                    }
                } else {
                    String errorMsg = jsonObject.getString("data");
                    ToastUtil.show(errorMsg);
                }
            }
        }
    }
}
