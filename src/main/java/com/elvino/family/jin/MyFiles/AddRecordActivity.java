/*
 * Lets the user add one daily entry to a chosen record: medication (type 5), diet (type 6) or
 * sport (type 7). onCreate reads the record list, unit types and selected ids from the Intent,
 * sets the title and shows only the form section for the type. Tapping the name row lets the user
 * pick another record, which replaces recordId. The save button runs checkData, and only when it
 * passes does addRecord post a DailySaveRequest, whose reply arrives in DailySaveHandler on the
 * main thread. A reply with code > 0 closes the screen with result 200; any other reply or a
 * network failure keeps it open and shows a toast.
 */
package com.elvino.family.jin.MyFiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvino.family.jin.R;
import com.elvino.request.DailySaveRequest;
import com.elvino.response.DocumentListResponse;
import com.elvino.util.DateUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.DateTimePickDialogUtil;

import java.util.List;

import widget.ActionSheetDialog;

public class AddRecordActivity extends Activity implements View.OnClickListener {

    TextView rightBtn;
    private ImageView left_title_bar_icon;

    private ProgressDialog mProgressDialog;
    private String report_id;
    /**
     * Type id string compared against "5", "6" and "7"; any other value shows no form section and
     * sends no request.
     */
    private String type;
    /**
     * Used only to find the title whose unit type id equals type.
     */
    private List<DocumentListResponse.DataEntity.UnitTypesEntity> unit_type;
    private List<DocumentListResponse.DataEntity.RecordEntity> record;
    /**
     * Starts as the id passed in the Intent and is replaced whenever the user picks another record
     * in the name picker; addRecord sends it.
     */
    private String recordId;

    TextView name;
    TextView time;
    RelativeLayout timeLayout;
    LinearLayout drugsLayout;
    EditText drugsName;
    EditText times;
    EditText dosage;
    TextView startTime;
    TextView endTime;
    LinearLayout mealsLayout;
    EditText breakfast;
    EditText lunch;
    EditText dinner;
    LinearLayout sportLayout;
    EditText sportContext;
    EditText timeLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The unit_type and record extras must be present, since both lists are iterated in this
        // method and again in onClick.
        report_id = getIntent().getStringExtra("report_id");
        type = getIntent().getStringExtra("type");
        unit_type = (List<DocumentListResponse.DataEntity.UnitTypesEntity>) getIntent().getSerializableExtra("unit_type");
        record = (List<DocumentListResponse.DataEntity.RecordEntity>) getIntent().getSerializableExtra("record");
        recordId = getIntent().getStringExtra("record_id");

        mProgressDialog = new ProgressDialog(this);

        setContentView(R.layout.activity_add_record);

        // initView must run before the loops below, because they write into name and the type
        // branches change the section layouts.
        initView();

        // The title comes from the unit type whose id equals type; if several match, the last one
        // wins, and if none match, the title stays as the layout set it.
        for (DocumentListResponse.DataEntity.UnitTypesEntity entity : unit_type) {
            if (entity.getId().equals(type)) {
                TextView title = (TextView) findViewById(R.id.titleText);
                title.setText(entity.getName());
            }
        }
        // Shows the name of the preselected record; an id with no match leaves name as the layout
        // set it.
        for (DocumentListResponse.DataEntity.RecordEntity entity : record) {
            if (entity.getId().equals(recordId)) {
                name.setText(entity.getName());
            }
        }

        // Type 6 also hides the time row, yet addRecord still sends its text, which initView
        // prefilled with the current time.
        if (type.equals("5")) {
            drugsLayout.setVisibility(View.VISIBLE);
        } else if (type.equals("6")) {
            mealsLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);

        } else if (type.equals("7")) {
            sportLayout.setVisibility(View.VISIBLE);

        }
    }

    private void initView() {
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);

        drugsName = (EditText) findViewById(R.id.drugsName);
        times = (EditText) findViewById(R.id.times);
        dosage = (EditText) findViewById(R.id.dosage);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        drugsLayout = (LinearLayout) findViewById(R.id.drugsLayout);

        breakfast = (EditText) findViewById(R.id.breakfast);
        lunch = (EditText) findViewById(R.id.lunch);
        dinner = (EditText) findViewById(R.id.dinner);
        mealsLayout = (LinearLayout) findViewById(R.id.mealsLayout);

        sportContext = (EditText) findViewById(R.id.sportContext);
        timeLong = (EditText) findViewById(R.id.timeLong);
        sportLayout = (LinearLayout) findViewById(R.id.sportLayout);

        // Prefills the entry time with now in yyyy-MM-dd HH:mm, so the time check in checkData
        // passes without the user opening the picker.
        long initStartDateTime = System.currentTimeMillis();
        time.setText(DateUtils.dateToString(initStartDateTime, "yyyy-MM-dd HH:mm"));

        left_title_bar_icon = (ImageView) findViewById(R.id.left_title_bar_icon);
        left_title_bar_icon.setImageResource(R.mipmap.back);

        left_title_bar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // rightBtn, time, name, startTime and endTime all go to onClick below, which dispatches on
        // the view id.
        rightBtn.setOnClickListener(this);
        time.setOnClickListener(this);
        name.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

    }

    /**
     * Checks in order: record name first, then entry time (skipped for type 5, which sends no
     * entry time), then the fields of the visible section. The first empty field shows a toast and
     * returns false. Example: type 7 with sportContext filled but timeLong empty stops at the
     * duration check. Types other than 5–7 pass once name and time are set.
     */
    private boolean checkData() {
        boolean toDo = false;
        if (TextUtils.isEmpty(name.getText().toString())) {
            ToastUtil.show("请选择档案");
        } else if (!type.equals("5") && TextUtils.isEmpty(time.getText().toString())) {
            ToastUtil.show("请选择时间");
        } else {
            //根据不同的type 做相应的处理
            if (type.equals("5")) {//type=5  用药记录
                if (TextUtils.isEmpty(drugsName.getText().toString())) {
                    ToastUtil.show("请输入药品名称");
                    return toDo;
                }
                // Frequency and dosage share one message, so either field being empty triggers it.
                if (TextUtils.isEmpty(times.getText().toString()) || TextUtils.isEmpty(dosage.getText().toString())) {
                    ToastUtil.show("请正确输入用量");
                    return toDo;
                }
                if (TextUtils.isEmpty(startTime.getText().toString())) {
                    ToastUtil.show("请输入起始时间");
                    return toDo;
                }
                if (TextUtils.isEmpty(endTime.getText().toString())) {
                    ToastUtil.show("请输入终止时间");
                    return toDo;
                }
            } else if (type.equals("6")) {//type=6  饮食记录
                if (TextUtils.isEmpty(breakfast.getText().toString())) {
                    ToastUtil.show("请输入早餐");
                    return toDo;
                }
                if (TextUtils.isEmpty(lunch.getText().toString())) {
                    ToastUtil.show("请输入午餐");
                    return toDo;
                }
                if (TextUtils.isEmpty(dinner.getText().toString())) {
                    ToastUtil.show("请输入晚餐");
                    return toDo;
                }

            } else if (type.equals("7")) {//type=7  运动记录
                if (TextUtils.isEmpty(sportContext.getText().toString())) {
                    ToastUtil.show("请输入运动内容");
                    return toDo;
                }
                if (TextUtils.isEmpty(timeLong.getText().toString())) {
                    ToastUtil.show("请输入运动时长");
                    return toDo;
                }
            }

            // Reached only when every field of the current type's section is non-empty.
            return true;

        }

        return toDo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                if (checkData()) {
                    addRecord();
                }
                break;
            case R.id.name:
                // Builds a picker with one item per record; choosing one updates both the visible
                // name and recordId, so the next save goes to that record.
                ActionSheetDialog dialog = new ActionSheetDialog(AddRecordActivity.this).builder()
                        .setCancelable(true).setTitle("请选择档案").setCanceledOnTouchOutside(false);
                for (final DocumentListResponse.DataEntity.RecordEntity entity : record) {
                    dialog.addSheetItem(entity.getName(), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    name.setText(entity.getName());
                                    recordId = entity.getId();

                                }
                            });
                }
                dialog.show();

                break;
            case R.id.time:
                // Each date field opens its own picker, seeded with the current time and given the
                // TextView it fills.
                long initStartDateTime = System.currentTimeMillis();
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AddRecordActivity.this, initStartDateTime);
                dateTimePicKDialog.dateTimePicKDialog(time, true);
                break;
            case R.id.startTime:
                DateTimePickDialogUtil startTimePicKDialog = new DateTimePickDialogUtil(AddRecordActivity.this, System.currentTimeMillis());
                startTimePicKDialog.dateTimePicKDialog(startTime, true);
                break;
            case R.id.endTime:
                DateTimePickDialogUtil endTimePicKDialog = new DateTimePickDialogUtil(AddRecordActivity.this, System.currentTimeMillis());
                endTimePicKDialog.dateTimePicKDialog(endTime, true);
                break;


        }
    }

    /**
     * Shows the progress dialog, then posts one request whose fields depend on type;
     * DailySaveHandler dismisses the dialog when a reply arrives.
     */
    private void addRecord() {
      /*   * @param type             操作类型   5 用药记录 6、饮食记录 7运动记录
         * @param addTime           添加新的记录时使用
         * @param sports_prog       运动内容
         * @param move_time         运动时间
         * @param breakfast         早餐
         * @param lunch             午间
         * @param supper            晚餐
         * @param medication        药品名称
         * @param medication_dose     药品剂量
         * @param use_frequency       用药频率
         * @param begin_time        起始时间
         * @param end_time          终止时间
         */
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在保存信息...");
        mProgressDialog.show();

        // A new handler is made for each save. It is created on the main thread, so its
        // handleMessage runs there and can update views and finish the activity.
        AddRecordActivity.DailySaveHandler homePageLinesHandler = new AddRecordActivity.DailySaveHandler();
        if (type.equals("5")) {
            // Type 5 fills the medication name, dose, frequency, start and end slots and leaves
            // the entry time and the meal and sport slots null.
            DailySaveRequest rq1 = new DailySaveRequest(AddRecordActivity.this, homePageLinesHandler, recordId,
                    report_id, type, null, null, null, null, null, null, getString(drugsName), getString(dosage),
                    getString(times), getString(startTime), getString(endTime));
            rq1.dopost();
        } else if (type.equals("6")) {
            // Type 6 sends the entry time and the three meals; all sport and medication slots are
            // null.
            DailySaveRequest rq1 = new DailySaveRequest(AddRecordActivity.this, homePageLinesHandler, recordId,
                    report_id, type, getString(time), null, null, getString(breakfast), getString(lunch),
                    getString(dinner), null, null, null, null, null);

            rq1.dopost();
        } else if (type.equals("7")) {
            // Type 7 sends the entry time, sport content and duration; all other slots are null.
            DailySaveRequest rq1 = new DailySaveRequest(AddRecordActivity.this, homePageLinesHandler, recordId,
                    report_id, type, getString(time), getString(sportContext), getString(timeLong), null, null,
                    null, null, null, null, null, null);

            rq1.dopost();
        }


    }

    private String getString(TextView tv) {
        return tv.getText().toString();
    }

    /**
     * what == 1 means the request failed; otherwise obj holds the JSON reply text, which carries
     * an integer code.
     */
    class DailySaveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                // code > 0 is success; otherwise the reply's data field is shown as the error
                // text.
                int code = jsonObject.getInteger("code");
                if (code > 0) {
                    //如果添加成功 退出当前Activity
                    ToastUtil.show("添加成功");
                    // Only types 5–7 ever post a request, so this holds whenever a reply arrives,
                    // and the caller always gets result 200 on success.
                    if (type.equals("5") || type.equals("6") || type.equals("7")) {
                        setResult(200);
                    }
                    finish();
                } else {
                    String errStr = jsonObject.getString("data");
                    ToastUtil.show(errStr);
                }
            }
        }

    }
}
