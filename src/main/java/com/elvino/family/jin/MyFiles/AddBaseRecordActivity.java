/*
 * Collects one set of numeric measurements for a chosen record and unit type, then saves them.
 * onCreate reads the report id, unit types and records from the intent, titles the screen,
 * preselects the record name and fetches the item list. GetItemListHandler turns the first unit's
 * items into UnitItem rows that the adapter shows. Tapping the name picks another record, tapping
 * the time opens a date-time picker, and the save button checks every row and posts the item ids
 * and values joined with underscores. Both handlers dismiss the shared mProgressDialog whichever
 * way the reply goes, and a successful save returns result 201 and closes the screen.
 */
package com.elvino.family.jin.MyFiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvino.adapter.UnitListAdapter;
import com.elvino.family.jin.R;
import com.elvino.request.GetItemListRequest;
import com.elvino.request.SaveItemDetailRequest;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.ItemListResponse;
import com.elvino.response.JUtil;
import com.elvino.response.UnitItem;
import com.elvino.util.DateUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.List;

import widget.ActionSheetDialog;

public class AddBaseRecordActivity extends Activity implements View.OnClickListener {

    //右上角保存按钮
    TextView rightBtn;
    TextView name,time;
    RelativeLayout timeLayout;

    private ImageView left_title_bar_icon;

    private UnitListAdapter adapter;
    /**
     * Unit types passed in by the caller; used only to find the one whose id matches type for the
     * title.
     */
    private List<DocumentListResponse.DataEntity.UnitTypesEntity> unit_type;
    /**
     * Records passed in by the caller; searched for the preselected name and offered in the record
     * picker.
     */
    private List<DocumentListResponse.DataEntity.RecordEntity> record;
    /**
     * type is the unit type id sent with both requests; recordId starts from the intent and
     * changes when another record is picked.
     */
    private String type,recordId;
    private String report_id;
    /**
     * Rows built from the server's item list; null until GetItemListHandler fills it, which
     * saveData relies on to refuse an early save.
     */
    private ArrayList<UnitItem> list;
    private ProgressDialog mProgressDialog;
    private String report_type;
    //列表
    ListView listView;
    /**
     * Underscore-joined strings built by saveData, e.g. ids 3 and 7 with values 80 and 120 give
     * 3_7 and 80_120.
     */
    String item_id,item_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_base_record);
        initView();

        report_id=getIntent().getStringExtra("report_id");
        type=getIntent().getStringExtra("type");
        unit_type= (List<DocumentListResponse.DataEntity.UnitTypesEntity>) getIntent().getSerializableExtra("unit_type");
        record= (List<DocumentListResponse.DataEntity.RecordEntity>) getIntent().getSerializableExtra("record");
        recordId=getIntent().getStringExtra("record_id");
        mProgressDialog=new ProgressDialog(this);
        report_type=getIntent().getStringExtra("report_type");

        // If no unit type id equals type, the title keeps its layout text.
        for (DocumentListResponse.DataEntity.UnitTypesEntity ue:unit_type)
        {
            if(ue.getId().equals(type))
            {
                TextView titleText= (TextView) findViewById(R.id.titleText);
                titleText.setText(ue.getName());
            }
        }

        // Only the record whose id equals recordId sets the name; with no match the name view
        // stays as laid out.
        for (DocumentListResponse.DataEntity.RecordEntity re:record)
        {
            if(re.getId().equals(recordId))
            {
                name.setText(re.getName());
            }
        }

        getUnitTypeList();
    }
    private void initView()
    {
        rightBtn= (TextView) findViewById(R.id.rightBtn);
        name= (TextView) findViewById(R.id.name);
        time= (TextView) findViewById(R.id.time);
        timeLayout= (RelativeLayout) findViewById(R.id.timeLayout);
        listView= (ListView) findViewById(R.id.listView);
        left_title_bar_icon= (ImageView) findViewById(R.id.left_title_bar_icon);
        left_title_bar_icon.setImageResource(R.mipmap.back);
        left_title_bar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The time field starts at the current moment, formatted to minutes, and is sent as shown
        // unless the picker changes it.
        long initStartDateTime=System.currentTimeMillis();
        time.setText(DateUtils.dateToString(initStartDateTime,"yyyy-MM-dd HH:mm"));
        adapter=new UnitListAdapter(this);
        listView.setAdapter(adapter);

        name.setOnClickListener(this);
        time.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.rightBtn:
                saveData();
                break;
            case R.id.name:
                // One sheet item per record; choosing one changes both the shown name and
                // recordId, so the save goes to that record.
                ActionSheetDialog dialog=new ActionSheetDialog(this).builder().setCancelable(true).setTitle("请选择档案").setCanceledOnTouchOutside(false);
                for(final DocumentListResponse.DataEntity.RecordEntity ue:record) {
                    dialog.addSheetItem(ue.getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            name.setText(ue.getName());
                            recordId=ue.getId();
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.time:
                long initStartDateTime=System.currentTimeMillis();
                // The picker starts at now and writes its choice into the time view, which
                // saveData later reads as text.
                DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this,initStartDateTime);
                dateTimePicKDialog.dateTimePicKDialog(time,true);
                break;
        }
    }

    /**
     * 保存
     */
    private void saveData()
    {
        // Nothing to save until the item list has come.
        if(list==null)
        {
            return;
        }
        // Reset on every attempt so that a retried save does not append to the strings of an
        // earlier one.
        item_id="";
        item_value="";
        for (UnitItem ue:list)
        {
            if(TextUtils.isEmpty(ue.getValue()))
            {
                ToastUtil.show(ue.getName()+"不能为空");
                return;
            }
            // Each value must be an integer within the row's inclusive bounds; with min 60 and max
            // 200, 59 and 201 are refused while 60 and 200 pass, and the first failing row stops
            // the save with a toast.
            int value= Integer.parseInt(ue.getValue());
            if(value < ue.getMinValue() || value >ue.getMaxValue())
            {
                ToastUtil.show(ue.getName()+"请输入"+ue.getMinValue()+"～"+ue.getMaxValue()+"之间的值");
                return;
            }
            item_id+=ue.getItemId()+"_";
            item_value+=ue.getValue()+"_";
        }

        // Drops the trailing underscore; list is only set when it has at least one item, so both
        // strings are non-empty here.
        item_id=item_id.substring(0,item_id.length()-1);
        item_value=item_value.substring(0,item_value.length()-1);

        //添加数据

        if(mProgressDialog==null)
        {
            mProgressDialog=new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在保存档案...");
        mProgressDialog.show();
        // The time goes to the server as the shown text, in yyyy-MM-dd HH:mm form unless the
        // picker wrote something else.
        SaveItemDetailRequest request=new SaveItemDetailRequest(this,new SaveItemDetailHandler(),report_id,type,recordId,item_id,item_value,time.getText().toString());
        request.dopost();
    }
    private void getUnitTypeList()
    {
        if(mProgressDialog==null)
        {
            mProgressDialog=new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在初始化档案...");
        mProgressDialog.show();
        // report_type is passed only to this fetch, not to the save.
        GetItemListRequest request=new GetItemListRequest(this,new GetItemListHandler(),report_id,report_type,type);
        request.doget();

    }
    /**
     * Created on the main thread, so handleMessage runs there and may update views and the
     * adapter.
     */
    class  GetItemListHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is treated as a request failure; any other value carries the JSON body in
            // obj.
            if(msg.what==1)
            {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            }else {
                mProgressDialog.dismiss();
                ItemListResponse response= (ItemListResponse) JUtil.toEntity(msg.obj.toString(),ItemListResponse.class);
                if(response.getCode()>0)
                {
                    // Only the first unit of unit_list is used; if it is missing or has no items,
                    // list stays null and saving does nothing.
                    if(response.getData().getUnit_list()!=null && response.getData().getUnit_list().size()>0 && response.getData().getUnit_list().get(0).getItems().size()>0)
                    {

                        list=new ArrayList<UnitItem>();
                        for(ItemListResponse.DataEntity.UnitListEntity.ItemsEntity ue:response.getData().getUnit_list().get(0).getItems())
                        {
                            UnitItem item=new UnitItem();
                            item.setItemId(ue.getId());
                            item.setName(ue.getName());
                            item.setUnit(ue.getUnit());
                            // Bounds arrive as strings and are parsed into the ints that saveData
                            // checks against.
                            item.setMaxValue(Integer.parseInt(ue.getMax()));
                            item.setMinValue(Integer.parseInt(ue.getMin()));
                            list.add(item);
                        }

                        adapter.setList(list);

                    }
                }
            }
        }
    }

    class SaveItemDetailHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1)
            {
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            }else {
                mProgressDialog.dismiss();
                JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                // A code above zero means success; otherwise the data field holds the error text
                // shown to the user.
                int code=jsonObject.getInteger("code");
                if(code>0)
                {
                        ToastUtil.show("添加成功");
                        // Result code 201 (100 + 101) tells the calling screen that a record was
                        // added.
                        setResult(100 + 101);
                        finish();
                }else {
                    String errStr=jsonObject.getString("data");
                    ToastUtil.show(errStr);
                }
            }
        }
    }
}
