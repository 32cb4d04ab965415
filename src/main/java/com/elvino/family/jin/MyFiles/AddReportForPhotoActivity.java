/*
 * Collects a record, a report type, a time, an examining institution and any photos, then uploads
 * them as a new report. The record and the type come from action-sheet pickers built from Intent
 * lists, and each pick stores both the shown name and its id. Photos from the camera (request 100)
 * or the gallery (request 110) come back through onActivityResult and are inserted into bitmaps,
 * which PhotoAdapter shows in the grid. The save button validates with checkData and sends a
 * ReportUploadRequest in "add" mode. ReportUploadHandler finishes with result 202 on success and
 * shows the server text otherwise.
 */
package com.elvino.family.jin.MyFiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvino.adapter.PhotoAdapter;
import com.elvino.family.jin.R;
import com.elvino.request.ReportUploadRequest;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.ReportPageInitResponse;
import com.elvino.util.DateUtils;
import com.elvino.util.PhotoPicker;
import com.elvino.util.ToastUtil;
import com.elvino.view.DateTimePickDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import widget.ActionSheetDialog;

public class AddReportForPhotoActivity extends Activity implements View.OnClickListener {

    TextView tvName;
    TextView tvType;
    TextView tvTime;
    EditText etOrg;
    GridView gridView;
    private PhotoAdapter adapter;
    /**
     * Shared with PhotoAdapter. After initView it always ends with one null entry, and real photos
     * sit before it.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    private List<DocumentListResponse.DataEntity.RecordEntity> record;
    /**
     * Sent on save. It changes only when a record is tapped in the record picker.
     */
    private String record_id;
    private List<ReportPageInitResponse.DataBean.ReportTypesBean> report_type;
    /**
     * Stays null until the type picker is used; it is set together with tvType's text.
     */
    private String report_type_id;
    /**
     * Passed unchanged to the upload request.
     */
    private String report_id;

    TextView rightBtn;
    private TextView titleText;

    /**
     * The camera writes its picture to this fixed file and onActivityResult reads it back from the
     * same path, so each new camera photo overwrites the previous file.
     */
    private String path = Environment.getExternalStorageDirectory() + "/";
    private String cameraName = "camera.jpg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        record = (List<DocumentListResponse.DataEntity.RecordEntity>) getIntent().getSerializableExtra("record");
        record_id = getIntent().getStringExtra("record_id");
        report_id = getIntent().getStringExtra("report_id");
        // report_type must have at least one entry, because its first entry is removed right after
        // it is read, and the type picker never offers that entry.
        report_type = (List<ReportPageInitResponse.DataBean.ReportTypesBean>) getIntent().getSerializableExtra("report_type");
        // 去掉第一个报告类型
        report_type.remove(0);

        setContentView(R.layout.activity_report_photo);

        initView();

    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvType = (TextView) findViewById(R.id.tvType);
        tvTime = (TextView) findViewById(R.id.tvTime);
        etOrg = (EditText) findViewById(R.id.etOrg);
        gridView = (GridView) findViewById(R.id.gridView);

        rightBtn = (TextView) findViewById(R.id.rightBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("我的档案");

        ImageView back = (ImageView) findViewById(R.id.left_title_bar_icon);
        back.setImageResource(R.mipmap.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 末尾的 null 项始终保留在列表最后，新图片插在它前面
        bitmaps.add(null);
        // bitmaps already holds the trailing null when the adapter is created, so a new screen
        // shows just [null].
        adapter = new PhotoAdapter(this, bitmaps);
        gridView.setAdapter(adapter);
        // Shows the preselected record's name; if several ids match, the last one wins.
        for (DocumentListResponse.DataEntity.RecordEntity entity : record) {
            if (entity.getId().equals(record_id)) {
                tvName.setText(entity.getName());
            }
        }
        // The time starts at now in yyyy-MM-dd HH:mm and is sent to the server as this text.
        long initStartDateTime = System.currentTimeMillis();
        tvTime.setText(DateUtils.dateToString(initStartDateTime, "yyyy-MM-dd HH:mm"));

        tvName.setOnClickListener(this);
        tvType.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                if (checkData()) {
                    saveData();
                }
                break;
            case R.id.tvName:
                // One item per record; picking one stores the name for display and the id for
                // saveData.
                ActionSheetDialog dialog = new ActionSheetDialog(AddReportForPhotoActivity.this).builder()
                        .setCancelable(true).setTitle("请选择档案").setCanceledOnTouchOutside(false);
                for (final DocumentListResponse.DataEntity.RecordEntity entity : record) {
                    dialog.addSheetItem(entity.getName(), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    tvName.setText(entity.getName());
                                    record_id = entity.getId();

                                }
                            });
                }
                dialog.show();
                break;
            case R.id.tvType:
                ActionSheetDialog typeDialog = new ActionSheetDialog(AddReportForPhotoActivity.this).builder()
                        .setCancelable(true).setTitle("请选择报告类型").setCanceledOnTouchOutside(false);
                // Lists only the types left after onCreate dropped the first one.
                for (final ReportPageInitResponse.DataBean.ReportTypesBean entity : report_type) {
                    typeDialog.addSheetItem(entity.getName(), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    tvType.setText(entity.getName());
                                    report_type_id = entity.getId();

                                }
                            });
                }
                typeDialog.show();
                break;
            case R.id.tvTime:
                long initStartDateTime = System.currentTimeMillis();
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AddReportForPhotoActivity.this, initStartDateTime);
                dateTimePicKDialog.dateTimePicKDialog(tvTime, true);
                break;

        }
    }

    /**
     * Requires a record, a report type and an institution. Photos are optional. bitmaps is
     * passed to the request as it is, trailing null included.
     */
    private boolean checkData() {
        boolean toDo = false;
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            ToastUtil.show("请选择档案");
        } else if (TextUtils.isEmpty(tvType.getText().toString())) {
            ToastUtil.show("请选择报告类型");
        } else if (TextUtils.isEmpty(etOrg.getText().toString())) {
            ToastUtil.show("请选输入检查机构");
        } else {
            toDo = true;
        }
        return toDo;
    }

    /**
     * Sets the dialog message and sends the upload; ReportUploadHandler dismisses the dialog when
     * a reply arrives.
     */
    private void saveData() {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在获取档案信息...");
        // bitmaps is sent whole, so with two photos the request receives [A, B, null].
        ReportUploadRequest rq = new ReportUploadRequest(AddReportForPhotoActivity.this, new ReportUploadHandler(), record_id,
                report_id, report_type_id, etOrg.getText().toString(), bitmaps, "add", tvTime.getText().toString());
        rq.doPostForForms();

    }




    /**
     * Offers camera or gallery. Each choice starts an activity whose result comes back to
     * onActivityResult with request code 100 or 110.
     */
    public void showTakePicDialog() {
        new ActionSheetDialog(AddReportForPhotoActivity.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                File file1 = new File(path + cameraName);
                                PhotoPicker.launchCamera(AddReportForPhotoActivity.this, 100, file1);
                            }
                        })
                .addSheetItem("从手机相册选取", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                PhotoPicker.launchGallery(AddReportForPhotoActivity.this, 110);
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // bitmap stays null on cancel, on any other request code, or when PhotoPicker returns
        // nothing, and the list is then left as is.
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                bitmap = PhotoPicker.getBitmapFormPath(path + cameraName);
            } else if (requestCode == 110) {
                bitmap = PhotoPicker.getBitmapFormPath(PhotoPicker.getPhotoPathByLocalUri(this, data));
            }
        }
        if (bitmap != null) {
            // Inserting at size - 1 keeps the null last: [A, null] plus a new photo B becomes [A,
            // B, null].
            bitmaps.add(bitmaps.size() - 1, bitmap);
            adapter.notifyDataSetChanged();
        }
    }


    private class ReportUploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                // Success needs code > 0 and "data" true. On failure the same "data" field is read
                // as the message text, which may be a message or null.
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                int code = jsonObject.getInteger("code");
                // Boolean.TRUE.equals treats a missing, string or false data value as false; for
                // example "data":"ok" counts as failure.
                boolean data = Boolean.TRUE.equals(jsonObject.get("data"));
                if (code > 0 && data) {
                    ToastUtil.show("报告添加成功");
                    // Result 202 tells the caller that a report was added.
                    setResult(202);
                    finish();
                } else {
                    String error = jsonObject.getString("data");
                    ToastUtil.show(error);
                }
            }
        }

    }


}
