/*
 * Adds a new health record or edits an existing one on a single form. When the intent carries a
 * non-empty title, onCreate fills the form from the passed record, locks name, sex and birthday,
 * and wires the save button to editData; otherwise it wires saveData. Both listeners first call
 * checkData, which checks the required fields and copies every field into the string members the
 * requests read. Sex, birthday and blood type are chosen through dialogs rather than typed, and
 * each request's handler dismisses the shared progress dialog and closes the screen once the
 * server reports success.
 */
package com.elvino.family.jin.MyFiles;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvino.family.jin.BaseActivity;
import com.elvino.family.jin.R;
import com.elvino.request.RecordAdd;
import com.elvino.request.RecordUpdata;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.JUtil;
import com.elvino.response.NormalResponse;
import com.elvino.util.DateUtils;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.DateTimePickDialogUtil;

import widget.ActionSheetDialog;

/**
 * 添加/修改 档案界面
 */
public class AddDocumentActivity extends BaseActivity implements View.OnClickListener {
    TextView bt_save;
    EditText name,history;
    TextView sex;
    TextView birth;
    EditText height;
    TextView bloodtype;
    private TextView title;
    private TextView bottomText;
    /**
     * Record being edited; null in add mode, where only saveData is wired and it never reads this
     * field.
     */
    private DocumentListResponse.DataEntity.RecordEntity record;

    /**
     * Filled by checkData and read by both save listeners, so they always send the last checked
     * form values.
     */
    private String nameStr;
    private String sexString;
    private String birthString;
    private String heightString;
    private String bloodtypeString;
    private String historyString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_document);
        initView();
        // A non-empty title extra selects edit mode, and the record to edit is then taken from the
        // data extra.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            record= (DocumentListResponse.DataEntity.RecordEntity) getIntent().getSerializableExtra("data");
            title.setText(getIntent().getStringExtra("title"));
            bt_save.setOnClickListener(editData);
            // Disabled views ignore taps, so in edit mode the sex and birthday pickers cannot open
            // and the name cannot be typed over.
            name.setEnabled(false);
            sex.setEnabled(false);
            birth.setEnabled(false);
            name.setText(record.getName());
            if(record.getSex()!=null)
            {
                // A stored sex of 1 shows 男 and any other value shows 女; a null sex shows 未知.
                sex.setText(record.getSex().equals("1")?"男":"女");
            }else {
                sex.setText("未知");
            }
            if(record.getBirthday()!=null)
            {
                // The birthday arrives as yyyy-MM-dd hh:mm:ss and is shown as yyyy-MM-dd; null
                // shows 未知.
                birth.setText(DateUtils.formatStringDate(record.getBirthday(), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
            }else {
                birth.setText("未知");
            }
            height.setText(record.getStature());
            // Shown so that saving the edit keeps it; the update sends the blood type as shown.
            bloodtype.setText(record.getBlood_type());
            history.setText(record.getMedical_history());
            bottomText.setText("注：姓名，性别，生日不能修改。");
        }else {
            title.setText("添加档案");
            bt_save.setOnClickListener(saveData);
            bottomText.setText("注：姓名，性别，生日保存后不能修改。");
        }

    }

    private void initView()
    {
        name= (EditText) findViewById(R.id.name);
        sex= (TextView) findViewById(R.id.sex);
        birth= (TextView) findViewById(R.id.birth);
        height= (EditText) findViewById(R.id.height);
        bloodtype= (TextView) findViewById(R.id.blood_type);
        bt_save= (TextView) findViewById(R.id.bt_save);
        history= (EditText) findViewById(R.id.history);
        ((ImageView) findViewById(R.id.left_title_bar_icon)).setImageResource(R.mipmap.back);
        findViewById(R.id.left_title_bar_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
         title = (TextView) findViewById(R.id.titleText);
        bottomText= (TextView) findViewById(R.id.bottomText);

        sex.setOnClickListener(this);
        birth.setOnClickListener(this);
        bloodtype.setOnClickListener(this);
        // Created once here and reused by both save listeners and both reply handlers.
        mProgressDialog =new ProgressDialog(this);
    }

    /**
     * Writes the chosen label into sex; checkData later turns that label into the code 1 or 2.
     */
    private void showSexDialog()
    {
        new ActionSheetDialog(this).builder().setCancelable(true).setTitle("请选择性别").setCanceledOnTouchOutside(false).addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                sex.setText("男");
            }
        }).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                sex.setText("女");
            }
        }).show();
    }

    /**
     * Blood type can only be set through this sheet, so it is A, B, AB, O or whatever edit mode
     * loaded.
     */
    private void showbloodDialog()
    {
        new ActionSheetDialog(this).builder().setCancelable(true).setTitle("请选择血型").setCanceledOnTouchOutside(false)
                .addSheetItem("A", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        bloodtype.setText("A");
                    }
                }).addSheetItem("B", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                bloodtype.setText("B");
            }
        }).addSheetItem("AB", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                bloodtype.setText("AB");
            }
        }).addSheetItem("O", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                bloodtype.setText("O");
            }
        }).show();
    }

    /**
     * 保存档案数据
     */
    View.OnClickListener saveData=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkData()) {
                mProgressDialog.setMessage("正在新增档案...");
                mProgressDialog.show();
                // The user id is read from shared preferences under the key id, with an empty
                // string as the default.
                String userId = (String) SharedPreferencesUtils.getParam(AddDocumentActivity.this, "id", "");
                RecordAdd rq = new RecordAdd(AddDocumentActivity.this, new RecordAddHandler(), userId,nameStr,sexString,birthString,heightString,bloodtypeString,historyString);
                rq.dopost();
            }
        }
    };

    /**
     * 修改档案
     */
    View.OnClickListener editData=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkData())
            {
                mProgressDialog.setMessage("正在修改档案...");
                mProgressDialog.show();
                String userId = (String) SharedPreferencesUtils.getParam(AddDocumentActivity.this, "id", "");
                // The update sends only the record id, height, blood type and history; name, sex
                // and birthday are never sent, matching the locked fields.
                RecordUpdata rq = new RecordUpdata(AddDocumentActivity.this, new RecordUpdataHandler(), userId,record.getId(),heightString,bloodtypeString,historyString);
                rq.dopost();
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.sex:
                showSexDialog();
                break;
            case R.id.birth:
                long initStartDateTime = System.currentTimeMillis();
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        this, initStartDateTime);
                // The picker writes the chosen date into birth, which checkData then sends as the
                // birthday string.
                dateTimePicKDialog.dateTimePicKDialog(birth,false);
                break;
            case R.id.blood_type:
                showbloodDialog();
                break;
        }
    }

    private boolean checkData()
    {
        // Returns false at the first missing required field after a toast; empty optional fields
        // become empty strings instead.
        boolean isRightData=true;

        if(TextUtils.isEmpty(name.getText().toString()))
        {
            isRightData=false;
            ToastUtil.show("请输入姓名");
            return isRightData;
        }
        nameStr=name.getText().toString();
        if(TextUtils.isEmpty(sex.getText().toString()))
        {
            isRightData=false;
            ToastUtil.show("请选择性别");
            return isRightData;
        }
        // 男 maps to 1 and any other text to 2, e.g. 女 gives 2.
        sexString = (sex.getText().toString().equals("男") ? "1" : "2");

        if(TextUtils.isEmpty(birth.getText().toString()))
        {
            isRightData=false;
            ToastUtil.show("请选择生日");
            return isRightData;
        }else {
            // The birthday is sent as the shown text, so in edit mode it is the reformatted
            // yyyy-MM-dd value.
            birthString = birth.getText().toString();
        }

        if(!TextUtils.isEmpty(height.getText().toString()))
        {
            heightString=height.getText().toString();
        }else {
            heightString = "";
        }

        // An unselected blood type is sent as an empty string rather than omitted.
        if(!TextUtils.isEmpty(bloodtype.getText().toString()))
        {
            bloodtypeString=bloodtype.getText().toString();
        }else {
            bloodtypeString="";
        }

        if(!TextUtils.isEmpty(history.getText().toString()))
        {
            historyString=history.getText().toString();
        }else {
            historyString="";
        }


        return isRightData;
    }

    /**
     * Created on the main thread, so the reply runs there and may dismiss the dialog and finish
     * the activity.
     */
    class RecordAddHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is treated as a request failure; any other value carries the JSON body in
            // obj.
            if(msg.what == 1)
            {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            }else {
                mProgressDialog.dismiss();
                NormalResponse response= (NormalResponse) JUtil.toEntity(msg.obj.toString(),NormalResponse.class);
                // Success needs both a positive code and a true result; otherwise the error
                // entity's data text is shown and the form stays open.
                if(response.getCode()>0 && response.getData().isResult())
                {
                    ToastUtil.show("档案添加成功");
                    AddDocumentActivity.this.finish();
                }else{
                    ToastUtil.show(response.getErrorResponseEntity().getData());
                }
            }
        }
    }

    class RecordUpdataHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1)
            {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            }else {
                mProgressDialog.dismiss();
                JSONObject jsonObject= JSONObject.parseObject(msg.obj.toString());
                // A code above zero means the request was accepted; otherwise data holds the error
                // text shown to the user.
                int code=jsonObject.getInteger("code");
                if(code>0)
                {
                    // With a positive code but a false result, no message is shown and the screen
                    // stays open.
                    if(jsonObject.getJSONObject("data").getBoolean("result"))
                    {
                        ToastUtil.show("文档更新成功");
                        AddDocumentActivity.this.finish();
                    }
                }else {
                    String errorMsg=jsonObject.getString("data");
                    ToastUtil.show(errorMsg);
                }

            }
        }
    }
}
