/*
 * Shows a person's health files in three tabs (reports, base measurements, daily records) and lets
 * the user switch between records through a popup under the title. On creation it builds the three
 * fragments, wires them to a pager, then sends three requests whose handlers fill the shared
 * fields (record list, record_id, report_id, report_type, unit_type, reportTypes) and push parsed
 * data into the fragments. The fragments call back into the public request methods with a date
 * range; those requests read record_id and report_id, so they only carry real ids once an earlier
 * reply has set them. Every handler runs on the main thread, dismisses the one shared progress
 * dialog, and treats what == 1 as a network error and anything else as JSON text in obj.
 */
package com.elvino.family.jin.MyFiles;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvino.adapter.DocumentPopAdapter;
import com.elvino.family.jin.MyFiles.fragment.BaseHealthyFragment;
import com.elvino.family.jin.MyFiles.fragment.NormalHealthyFragment;
import com.elvino.family.jin.MyFiles.fragment.ReportHealthyFragment;
import com.elvino.family.jin.R;
import com.elvino.request.GetDocumentRequest;
import com.elvino.request.GetDrugListRequest;
import com.elvino.request.HomePageDailyInitRequest;
import com.elvino.request.HomePageLinesRequest;
import com.elvino.request.ReportListByTypeRequest;
import com.elvino.request.ReportPageInitRequest;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.JUtil;
import com.elvino.response.MedicationRecorEntity;
import com.elvino.response.ReportPageInitResponse;
import com.elvino.util.SharedPreferencesUtils;
import com.elvino.util.ToastUtil;
import com.elvino.view.MyViewPager;
import com.elvino.view.tabview.IconPagerAdapter;
import com.elvino.view.tabview.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyDocumentActivity extends FragmentActivity {
    private PendingIntent locationListener;

    /**
     * Tab title resources, indexed by pager position; its length is the page count, so it must
     * stay the same length as ICONS and fragmentList.
     */
    private static  final  int[] CONTENT = new int[]{R.string.healthy_tab_first, R.string.healthy_tab_second, R.string.healthy_tab_third};
    // 标签页Icon资源
    private static  final  int[] ICONS = new int[]{R.drawable.healthy_tab_first, R.drawable.healthy_tab_second, R.drawable.healthy_tab_third};
    private TextView titleText;
    /**
     * Id of the record currently shown; null until a reply or a popup choice sets it, and passed
     * to the drug, line and report-by-type requests.
     */
    private String record_id;
    /**
     * Records from the latest document or daily reply; backs the popup list and is sent whole to
     * the add screens.
     */
    private List<DocumentListResponse.DataEntity.RecordEntity> record;
    /**
     * Unit types collected from replies; created in onCreate before any request so the handlers
     * can append to it.
     */
    private List<DocumentListResponse.DataEntity.UnitTypesEntity> unit_type;
    /**
     * Id of the current report, taken from the document or daily reply and sent with the line
     * request and to the add screens.
     */
    private String report_id;
    private ImageView midImageView;
    private String report_type;
    /**
     * One dialog shared by every request; each handler dismisses it whether the call failed or
     * succeeded.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Report categories from the report-page reply, kept so addAndEditReport can hand them to the
     * edit screen.
     */
    private List<ReportPageInitResponse.DataBean.ReportTypesBean> reportTypes;
    /**
     * initFragment must run before initTab because the adapter reads fragmentList, and unit_type
     * must exist before getData because its handlers append to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_document);
        initView();
        initFragment();
        unit_type = new ArrayList<>();
        initTab();
        getData();
    }
    TabPageIndicator indicator;
    private void initView() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        ImageView imageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        imageView.setImageResource(R.mipmap.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        midImageView =(ImageView) findViewById(R.id.znIcon);
        midImageView.setImageResource(R.mipmap.jkj_down);
        midImageView.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("我的档案");
        // Tapping the title area opens the record chooser popup.
        findViewById(R.id.midLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocList();
            }
        });
        findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDocumentActivity.this, DocumentMainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showDocList() {
        View contentView = LayoutInflater.from(MyDocumentActivity.this).inflate(R.layout.pop_window_doc_list, null);
        ListView popList = (ListView) contentView.findViewById(R.id.popList);
        // Before the first reply record is null and the popup opens with an empty list.
        if(record != null){
            DocumentPopAdapter adapter = new DocumentPopAdapter(MyDocumentActivity.this, record);
            popList.setAdapter(adapter);
        }
        // The last argument makes the popup focusable, so it takes key and outside-touch events
        // and can be dismissed by tapping outside.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A tap on the popup's own background, outside any list row, closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setTouchable(true);

        // Returning false lets the popup handle the touch itself, which is what dismisses it on an
        // outside tap.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // Dims the whole activity to 60% opacity while the popup is open; the dismiss listener
        // below restores full opacity on every way of closing.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes record, the same list the adapter was built from, so row n
                // is record n.
                changeDoc(record.get(position));
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Shown below the title, shifted 80 px left and 22 px down.
        popupWindow.showAsDropDown(titleText, -80, 22);
    }

    /**
     * 更换档案
     * @param recordEntity
     */
    private void changeDoc(DocumentListResponse.DataEntity.RecordEntity recordEntity) {
        // The chosen record's measurements, daily records and reports, asked by record_id over
        // each tab's own dates, as a change of those dates asks them.
        titleText.setText(recordEntity.getName());
        // record_id is set before the fragments are told to reload, because the requests they
        // trigger read it.
        record_id = recordEntity.getId();
        baseHealthyFragment.afterTextChanged(null);
        reportHealthyFragment.afterTextChanged(null);
    }

    /** Shows the record chosen before (by record_id), or the first one. */
    private void showRecord(List<DocumentListResponse.DataEntity.RecordEntity> all) {
        // Starts from the first record so something is shown when record_id is null or matches
        // nothing; callers pass only non-empty lists, since get(0) would throw on an empty one.
        DocumentListResponse.DataEntity.RecordEntity shown = all.get(0);
        for (DocumentListResponse.DataEntity.RecordEntity r : all) {
            // For a list [A, B, C] with record_id "B" the loop ends on B; with record_id null
            // nothing matches and A stays. If two ids match, the later one wins.
            if (r.getId().equals(record_id)) {
                shown = r;
            }
        }
        titleText.setText(shown.getName());
        // Stores the shown id so later requests, and the next reply's showRecord, keep to the same
        // record.
        record_id = shown.getId();
    }

    TabAdapter adapter;
    MyViewPager viewpager;
    ReportHealthyFragment reportHealthyFragment;
    BaseHealthyFragment baseHealthyFragment;
    NormalHealthyFragment normalHealthyFragment;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The order of adds fixes the tab positions: 0 reports, 1 base data, 2 daily data, matching
     * CONTENT and ICONS.
     */
    private void initFragment() {
        reportHealthyFragment = new ReportHealthyFragment();
        baseHealthyFragment = new BaseHealthyFragment();
        normalHealthyFragment = new NormalHealthyFragment();
        fragmentList.add(reportHealthyFragment);
        fragmentList.add(baseHealthyFragment);
        fragmentList.add(normalHealthyFragment);
    }

    private void initTab() {
        adapter = new TabAdapter(getSupportFragmentManager());
        viewpager = (MyViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(adapter);
        // A limit of 3 covers both neighbours of any page, so none of the three fragments is
        // destroyed when the user swipes away, and the handlers can update tabs that are not on
        // screen.
        viewpager.setOffscreenPageLimit(3);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(viewpager);
        // Opens on position 1, the base data tab; the indicator is moved too so its highlight
        // matches the pager.
        viewpager.setCurrentItem(1);
        indicator.setCurrentItem(1);
    }

    class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the instances built in initFragment, the same objects the handlers update
            // through the activity's fields.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(CONTENT[position]);
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public int getCount() {
            // Three pages, one per title in CONTENT; fragmentList must hold at least as many
            // entries or getItem would throw.
            return CONTENT.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }


    private void getData() {
        // Sends the three start-up requests one after another; each reply fills a different tab,
        // and the document and daily replies both set record and report fields.
        getHomeData();
        getDailyData();
        getReportData();
    }

    /**
     * 获取报告数据
     */
    private void getReportData() {
        // Reuses the dialog getDailyData created and only changes its text; this method itself
        // never calls show.
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在获取档案信息...");
        ReportPageInitHandler reportPageInitHandler = new ReportPageInitHandler();
        // The "id" stored in shared preferences (empty string if absent) identifies the user, not
        // a record; the record is only known after the reply.
        ReportPageInitRequest rq = new ReportPageInitRequest(this, reportPageInitHandler, (String)SharedPreferencesUtils.getParam(this,"id",""));
        rq.doget();
    }

    /**
     * 获取主页数据
     */
    private void getHomeData() {
        getDocumentHandler documentHandler = new getDocumentHandler();
        GetDocumentRequest rq = new GetDocumentRequest(this, documentHandler, (String)SharedPreferencesUtils.getParam(this,"id",""));
        rq.doget();
    }

    /**
     * 获取药品列表数据
     */
    public void getMedicationRecor(String startTime, String endTime){
        // This request sets the dialog text but does not show it; DrugListHandler still dismisses
        // it when the reply comes.
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在获取档案信息...");
        DrugListHandler drugListHandler = new DrugListHandler();
        GetDrugListRequest request = new GetDrugListRequest(this, drugListHandler, record_id, startTime, endTime);
        request.doget();
    }

    /**
     * 获取主页折线数据
     */
    public void getHomePageLine(String startTime, String endTime, String type){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在获取档案信息...");
        mProgressDialog.show();
        HomePageLinesHandler homePageLinesHandler = new HomePageLinesHandler();
        // record_id and report_id are whatever the last reply or popup choice left, and are null
        // if no reply has arrived yet.
        HomePageLinesRequest rq = new HomePageLinesRequest(this,homePageLinesHandler, record_id, report_id, type, null, startTime, endTime);
        rq.doget();
    }

    /**
     * 获取日常数据
     */
    private void getDailyData() {
        getHomePageDailyHandler homePageLinesHandler = new getHomePageDailyHandler();
        HomePageDailyInitRequest rq1 = new HomePageDailyInitRequest(this, homePageLinesHandler, (String)SharedPreferencesUtils.getParam(this,"id",""));
        rq1.doget();
        // Each call makes a new dialog and replaces the shared one, so a refresh from
        // onActivityResult shows a fresh dialog that this request's handler later dismisses.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在获取档案信息...");
        mProgressDialog.show();
    }

    /**
     * 添加数据
     * @param type
     */
    public void addReport(String type){
        Intent intent = new Intent(this, AddRecordActivity.class);
        intent.putExtra("report_id", report_id);
        intent.putExtra("type",type);
        // The cast selects the Serializable overload of putExtra, so the list object held in
        // record must itself be serializable at run time; unit_type is an ArrayList.
        intent.putExtra("record", (Serializable) record);
        intent.putExtra("unit_type", (Serializable) unit_type);
        intent.putExtra("record_id", record_id);
        intent.putExtra("report_type", report_type);
        // Every add screen uses request code 100; onActivityResult ignores it and acts on the
        // result code alone.
        startActivityForResult(intent, 100);
    }
    public void addBaseReport(String type){
        Intent intent = new Intent(this, AddBaseRecordActivity.class);
        intent.putExtra("report_id", report_id);
        intent.putExtra("type",type);
        intent.putExtra("record", (Serializable) record);
        intent.putExtra("unit_type", (Serializable) unit_type);
        intent.putExtra("record_id", record_id);
        intent.putExtra("report_type", report_type);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 reloads daily data, 201 reloads the document data, 202 reloads the report page; any
        // other result code reloads nothing.
        if(resultCode == 200){//刷新日常数据
            getDailyData();
        }else if(resultCode == 201){//刷新主页
            getHomeData();
        }else if(resultCode == 202){
            getReportData();
        }
    }

    /**
     * 添加/编辑检查报告
     * @param id
     */
    public void addAndEditReport(String id) {
          Intent intent = new Intent(this,AddReportMainActivity.class);
           intent.putExtra("report_id",id);
           intent.putExtra("record", (Serializable) record);
           intent.putExtra("record_id", record_id);
           // Here the "report_type" key carries the whole list of report categories, while
           // addReport and addBaseReport send the single report_type string under the same key.
           intent.putExtra("report_type", (Serializable) reportTypes);
           startActivityForResult(intent,100);
    }

    /**
     * 根据类型 获取报告数据
     */
    public void getReportListByType(String type, String start, String end){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在获取档案信息...");
        mProgressDialog.show();
        // A new handler is made per call, so each reply is delivered to its own handler object.
        ReportListByTypeRequest request = new ReportListByTypeRequest(this, new getReportListByTypeHandler(), type, record_id, start, end);
        request.doget();
    }

    class getReportListByTypeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 is the request layer's error signal; every other value is taken as success
            // with the reply text in obj.
            if (msg.what == 1) {
                //发生错误
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                int code = jsonObject.getInteger("code");
                // A positive code means data is a JSON array of reports; otherwise data holds the
                // error text.
                if(code>0){
                    com.alibaba.fastjson.JSONArray dataJson  = jsonObject.getJSONArray("data");
                    List<ReportPageInitResponse.DataBean.ReportListBean> reportList = JSONArray.parseArray(dataJson.toJSONString(),ReportPageInitResponse.DataBean.ReportListBean.class);
                    reportHealthyFragment.setReportData(reportList);
                }else{
                    String errorMsg = jsonObject.getString("data");
                    ToastUtil.show(errorMsg);
                    // Passing null tells the report tab there are no results for this type and
                    // range.
                    reportHealthyFragment.setReportData(null);
                }
            }
        }
    }

    //日常数据
    class getHomePageDailyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //发生错误
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                // The same reply text is parsed twice: once by hand for the date-keyed daily map,
                // then below as a typed DocumentListResponse for the rest.
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                int code = jsonObject.getInteger("code");
                if(code>0){
                    String daily_list = jsonObject.getJSONObject("data").getString("daily_list");
                    // A TreeMap orders the daily entries by key as strings, so keys "10" and "9"
                    // come out with "10" first because '1' sorts before '9'.
                    TreeMap treemap = JSON.parseObject(daily_list, TreeMap.class);
                    ArrayList<MedicationRecorEntity> data = new ArrayList<>();
                    if(treemap != null){
                        Iterator iter = treemap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = entry.getKey().toString();
                            String value = entry.getValue().toString();
                            MedicationRecorEntity entity = new MedicationRecorEntity();
                            entity.setDate(key);
                            // Each map value is the JSON array text of that key's entries, parsed
                            // into a list of DailyEntity.
                            entity.setDailyEntities(JSON.parseArray(value, MedicationRecorEntity.DailyEntity.class));
                            data.add(entity);
                        }
                    }

                    // The typed parse covers records, report and unit types, which the manual
                    // parse above skips.
                    DocumentListResponse response = (DocumentListResponse) JUtil.toEntity(msg.obj.toString(), DocumentListResponse.class);
                    if(response.getData().getRecord() != null && response.getData().getRecord().size() > 0){
                        // Keeps the chosen record (the first one until a record is chosen); record_id
                        // is then used by the drug, line and report-by-type requests.
                        showRecord(response.getData().getRecord());
                        // record is replaced only when the reply has at least one record; an empty
                        // or missing list leaves the previous one in place.
                        record = response.getData().getRecord();
                    }
                    if(response.getData().getReport() != null){
                        report_id = response.getData().getReport().getId();
                    }

                    if(normalHealthyFragment != null){
                        normalHealthyFragment.initData(data,response.getData().getUnit_types());
                        // Unit types are appended and the list is never cleared here, so each
                        // successful reply adds to what earlier replies put in.
                        unit_type.addAll(response.getData().getUnit_types());
                    }
                    // The raw JSON code was already positive to reach this point; the toast runs
                    // only if the typed entity reports a non-positive code.
                    if(response.getCode() > 0){
                    }else {
                        String errorMsg = response.getErrorResponseEntity().getData();
                        ToastUtil.show(errorMsg);
                    }
                }
            }
        }
    }

    class HomePageLinesHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //发生错误
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                int code = jsonObject.getInteger("code");
                if(code>0){
                    // Only the graph object inside data is used; it is mapped to a GraphEntity for
                    // the base tab's chart.
                    String graph = jsonObject.getJSONObject("data").getString("graph");
                    DocumentListResponse.DataEntity.GraphEntity graphEntity = JSON.parseObject(graph, DocumentListResponse.DataEntity.GraphEntity.class);
                    baseHealthyFragment.setLineData(graphEntity);
                }else{
                    String errStr = jsonObject.getString("data");
                    ToastUtil.show(errStr);
                }
            }
        }
    }

    class DrugListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //发生错误
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                int code = jsonObject.getInteger("code");
                if(code>0){
                    // Unlike the daily and document replies, here data itself is the date-keyed
                    // map, without a daily_list wrapper.
                    TreeMap treemap = JSON.parseObject(jsonObject.getString("data"), TreeMap.class);
                    ArrayList<MedicationRecorEntity> data = new ArrayList<>();
                    if(treemap != null){
                        Iterator iter = treemap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = entry.getKey().toString();
                            String value = entry.getValue().toString();
                            MedicationRecorEntity entity = new MedicationRecorEntity();
                            entity.setDate(key);
                            entity.setDailyEntities(JSON.parseArray(value, MedicationRecorEntity.DailyEntity.class));
                            data.add(entity);
                        }
                    }
                    // The same medication list goes to both the base and the daily tab.
                    baseHealthyFragment.setMedicationRecorData(data);
                    if(normalHealthyFragment != null){
                        normalHealthyFragment.setMedicationRecorData(data);
                    }
                }
            }
        }
    }

    class getDocumentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //发生错误
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            } else {
                mProgressDialog.dismiss();
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                int code = jsonObject.getInteger("code");
                if(code>0){
                    String daily_list = jsonObject.getJSONObject("data").getString("daily_list");
                    TreeMap treemap = JSON.parseObject(daily_list, TreeMap.class);
                    ArrayList<MedicationRecorEntity> data = new ArrayList<>();
                    if(treemap != null){
                        Iterator iter = treemap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = entry.getKey().toString();
                            String value = entry.getValue().toString();
                            MedicationRecorEntity entity = new MedicationRecorEntity();
                            entity.setDate(key);
                            entity.setDailyEntities(JSON.parseArray(value, MedicationRecorEntity.DailyEntity.class));
                            data.add(entity);
                        }
                    }

                    // The typed parse supplies records, unit types and the report, which the
                    // manual parse above skips.
                    DocumentListResponse response = (DocumentListResponse) JUtil.toEntity(msg.obj.toString(), DocumentListResponse.class);
                    if(response.getData().getRecord() != null && response.getData().getRecord().size() > 0){
                        showRecord(response.getData().getRecord());
                        record = response.getData().getRecord();
                        // Unit types are appended only when the reply has records, and, as in the
                        // daily handler, the list is not cleared first.
                        unit_type.addAll(response.getData().getUnit_types());
                    }
                    if(response.getData().getReport() != null){
                        report_id = response.getData().getReport().getId();
                        // report_type is set only by this handler; the daily handler sets
                        // report_id alone.
                        report_type = response.getData().getReport().getType();
                    }
                    // The base tab receives the parsed daily list and the whole data entity, which
                    // includes the graph and report parts.
                    baseHealthyFragment.initData(data,response.getData());
                }else{
                    String errStr = jsonObject.getString("data");
                    ToastUtil.show(errStr);
                }
            }
        }
    }

    //报告数据
    private class ReportPageInitHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                //发生错误
                mProgressDialog.dismiss();
                ToastUtil.show(R.string.volley_error);
            }else{
                mProgressDialog.dismiss();
                // This reply is parsed only through the typed entity; there is no manual JSON step
                // here.
                ReportPageInitResponse response = (ReportPageInitResponse) JUtil.toEntity(msg.obj.toString(), ReportPageInitResponse.class);
                if(response.getCode() > 0){
                    // Kept for addAndEditReport, which passes these categories to the report edit
                    // screen.
                    reportTypes = response.getData().getReport_types();
                    List<ReportPageInitResponse.DataBean.ReportListBean> reportList = response.getData().getReport_list();
                    reportHealthyFragment.initData(reportTypes,reportList);
                }else{
                    // On a non-positive code the message comes from the entity's error part and
                    // the report tab is left unchanged.
                    ToastUtil.show(response.getErrorResponseEntity().getData());
                }
            }
        }
    }
}
