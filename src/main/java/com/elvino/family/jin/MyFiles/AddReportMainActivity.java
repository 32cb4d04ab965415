/*
 * Offers two ways to add a check report: tapping the edit area opens a form screen, tapping the
 * photo area opens a photo screen, and the close icon leaves. The record list, record id, report
 * id and report type list arrive as intent extras in onCreate. They are handed unchanged to
 * whichever screen is chosen, after which this chooser finishes itself.
 */
package com.elvino.family.jin.MyFiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvino.family.jin.R;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.ReportPageInitResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 添加检查报告 主界面 选择拍照和填写内容
 */
public class AddReportMainActivity extends Activity {
    LinearLayout edit;
    LinearLayout photo;
    ImageView close;
    private String record_id;
    private String report_id;
    private List<DocumentListResponse.DataEntity.RecordEntity> record;
    List<ReportPageInitResponse.DataBean.ReportTypesBean> report_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. Any extra missing from the intent leaves its
        // field null, and that null is passed on under the same key.
        record = (List<DocumentListResponse.DataEntity.RecordEntity>) getIntent().getSerializableExtra("record");
        record_id = getIntent().getStringExtra("record_id");
        report_id = getIntent().getStringExtra("report_id");
        report_type = (List<ReportPageInitResponse.DataBean.ReportTypesBean>) getIntent().getSerializableExtra("report_type");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_report_main);
        initView();
    }

    private void initView() {
        edit = (LinearLayout) findViewById(R.id.edit);
        photo = (LinearLayout) findViewById(R.id.photo);
        close = (ImageView)findViewById(R.id.close);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddReportMainActivity.this, AddReportForEditActivity.class);
                intent.putExtra("report_id",report_id);
                // The lists are cast to Serializable so that putExtra takes the serializable
                // overload. The cast holds because both lists were obtained through
                // getSerializableExtra.
                intent.putExtra("record",(Serializable)record);
                intent.putExtra("record_id",record_id);
                intent.putExtra("report_type",(Serializable)report_type);
                // The form screen is started with request code 100 and the chooser is finished
                // right after, so back from the form does not land on this screen.
                AddReportMainActivity.this.startActivityForResult(intent, 100);
                finish();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddReportMainActivity.this, AddReportForPhotoActivity.class);
                intent.putExtra("report_id",report_id);
                intent.putExtra("record",(Serializable)record);
                intent.putExtra("record_id",record_id);
                intent.putExtra("report_type",(Serializable)report_type);
                // The photo screen's result goes on to the hub that started this chooser, which
                // finishes here, so back from the photo screen does not return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                AddReportMainActivity.this.startActivity(intent);
                finish();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves like the system back key, which by default finishes this chooser
                // without starting either screen.
                AddReportMainActivity.this.onBackPressed();
            }
        });

    }


}
