/*
 * Shows records over a date range with three unit tabs, an expandable record list, and a line
 * chart that can be swapped for a table of the same values. The hosting MyDocumentActivity pushes
 * data in through initData, setMedicationRecorData and setLineData. The fragment calls back to
 * that activity to reload when a tab is picked or either date field changes, and to add a report.
 * The selected tab's id is kept in type and sent with each chart reload and add request. yMaxVal
 * is shared by setLineData and calcLineData to size the left axis. initData must run before any
 * tab click, since initTab reads unit_types.
 */
package com.elvino.family.jin.MyFiles.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.adapter.LinesAdapter;
import com.elvino.adapter.MedicationRecordAdapter;
import com.elvino.family.jin.MyFiles.MyDocumentActivity;
import com.elvino.family.jin.R;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.MedicationRecorEntity;
import com.elvino.util.DateUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.Utils;
import com.elvino.view.DateTimePickDialogUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class BaseHealthyFragment extends Fragment implements View.OnClickListener, TextWatcher {

    TextView tabLeft,tabMiddle,tabRight,
            startTime,endTime;
    ImageView viewSwitch,addBtn;
    ExpandableListView listView;
    ListView detail_list;

    private MedicationRecordAdapter adapter;

    private LinesAdapter lineAdapter;

    private LineChart mChart;

    private View header;

    /**
     * Id of the selected unit tab, sent with chart reloads and add requests; "8" holds only until
     * initTab replaces it with an id from unit_types.
     */
    private String type = "8";

    /**
     * Tab definitions; entries 0 to 2 give the names and ids of the three tabs. Null until
     * initData stores them.
     */
    private List<DocumentListResponse.DataEntity.UnitTypesEntity> unit_types;

    public BaseHealthyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_base_healthy, container, false);
        initView(mView);
        return mView;
    }

    /**
     * Adds the column-name row above the value table. It is called before setAdapter, because on
     * older Android releases addHeaderView throws once an adapter is set.
     */
    private void initHeader(){
        header = LayoutInflater.from(getActivity()).inflate(R.layout.header_view,null);
        detail_list.addHeaderView(header);
    }

    private void initView(View mView){
        tabLeft = (TextView) mView.findViewById(R.id.tabLeft);
        tabMiddle = (TextView) mView.findViewById(R.id.tabMiddle);
        tabRight = (TextView) mView.findViewById(R.id.tabRight);
        startTime = (TextView) mView.findViewById(R.id.startTime);
        endTime = (TextView) mView.findViewById(R.id.endTime);
        viewSwitch = (ImageView) mView.findViewById(R.id.viewSwitch);
        addBtn = (ImageView) mView.findViewById(R.id.addBtn);
        listView = (ExpandableListView) mView.findViewById(R.id.listView);
        // With no indicator and the group click listener below, groups show no arrow and stay
        // open.
        listView.setGroupIndicator(null);
        mChart = (LineChart) mView.findViewById(R.id.chart1);

        // Matches the default selection that initTab(0) applies later.
        tabLeft.setSelected(true);

        detail_list = (ListView) mView.findViewById(R.id.detail_list);

        lineAdapter = new LinesAdapter(getActivity());

        initHeader();

        detail_list.setAdapter(lineAdapter);


        initchart();

        //设置周
        long time = System.currentTimeMillis();
        // 86,400,000 ms times 7 is 604,800,000 ms, so the range starts seven days before today.
        // The texts are set before the TextWatcher is added, so these first dates start no reload.
        startTime.setText(DateUtils.dateToString(time-WEEK_LONG, "yyyy-MM-dd"));
        endTime.setText(DateUtils.dateToString(time, "yyyy-MM-dd"));

        tabLeft.setOnClickListener(this);
        tabMiddle.setOnClickListener(this);
        tabRight.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        viewSwitch.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        startTime.addTextChangedListener(this);
        endTime.addTextChangedListener(this);
        adapter = new MedicationRecordAdapter(getActivity());
        listView.setAdapter(adapter);
        // Consuming every group click, together with expandGroup in setMedicationRecorData, keeps
        // all groups permanently open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                return true;//返回true则不能收缩
            }
        });
    }

    /**
     * Fixed chart styling, applied once from initView before any data arrives; setLineData only
     * changes the data, the zoom and the left axis maximum.
     */
    private void initchart(){
        mChart.setDescription("");
        mChart.setNoDataTextDescription("暂无数据"); // 没有数据显示文本

        // The setTouchEnabled(true) call further down overrides this, so dragging and X scaling
        // stay active.
        mChart.setTouchEnabled(false); // 图表是否可接受触摸事件
        mChart.setDragDecelerationFrictionCoef(0.9f);   //拖动摩擦系数，用以控制拖拽时的减速效果

        mChart.setDragEnabled(true); // 是否可拖拽
        mChart.setScaleXEnabled(true); // X轴缩放
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);    //图表每拖拽一次，方块跟随点走动

        mChart.setPinchZoom(false); // X轴Y轴不同的缩放
        mChart.setDoubleTapToZoomEnabled(false);

        //设置背景色
        mChart.setBackgroundColor(0xFFF5F5F5);
        mChart.setGridBackgroundColor(0xFFF5F5F5);

        // 动画
        mChart.animateX(1000);

        // 如果禁用，图表在拖拽，时放大，和水平/竖直方向的缩放 x和y轴的值，会产生也将被禁用
        mChart.setTouchEnabled(true);

        // 当值被选中时，将不会反亮
        mChart.setHighlightPerTapEnabled(false);

        Legend l = mChart.getLegend(); // 图表说明
        l.setForm(Legend.LegendForm.LINE); // 说明前面的标识为线条
        l.setTextSize(13f);
        l.setTextColor(0xFF666666);         //图表说明字体的颜色
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setYOffset(11f);

        XAxis xAxis = mChart.getXAxis();    // x轴设置
        xAxis.setTextSize(9f);
        xAxis.setTextColor(0xFF808080);     // x轴值字体颜色

        xAxis.setDrawGridLines(false);      // 网格线
        xAxis.setDrawAxisLine(true);        // x轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // 位置
        xAxis.setAxisLineColor(0xFF26A8DF);
        xAxis.setAxisLineWidth(1.5f);

        xAxis.setSpaceBetweenLabels(0);     // 设置标签的显示间隔

        YAxis leftAxis = mChart.getAxisLeft(); // y轴左侧线条设置
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // The left axis starts at zero; its top is set on each load in setLineData from yMaxVal.
        leftAxis.setAxisMinValue(0f); // y轴范围起点
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(0xFF666666);      // y轴左侧值字体颜色
        leftAxis.setAxisLineColor(0xFF26A8DF);  //y轴颜色
        leftAxis.setAxisLineWidth(1.5f);

        // Every data set is bound to the left axis, so the right axis only gets transparent
        // labels, no line and a fixed range of -200 to 900.
        YAxis rightAxis = mChart.getAxisRight(); // y轴右侧线条设置
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setAxisMaxValue(900); // y轴范围终点

        rightAxis.setAxisMinValue(-200); // y轴范围起点
        rightAxis.setDrawGridLines(false);
        rightAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        rightAxis.setDrawZeroLine(false);

        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);   //右侧不画y轴线
    }

    /**
     * Feeds one graph to both the table and the chart. The table adapter and header get the graph
     * first, then the list height is recalculated. For the chart, up to three lines become blue,
     * red and green sets, and x labels are reformatted from "yyyy-MM-dd hh:mm:ss" to "MM-dd". The
     * left axis top becomes the largest y_max among the plotted lines. A null lines list clears
     * the chart instead.
     */
    public void setLineData(DocumentListResponse.DataEntity.GraphEntity graph){
        lineAdapter.setData(graph);
        setHeaderData(graph);
        Utils.setListViewHeightBasedOnChildren(detail_list);
        LineDataSet set1 = null, set2 = null, set3 = null;
        List<DocumentListResponse.DataEntity.GraphEntity.LinesEntity> lines = graph.getLines();
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // Reset so that a smaller maximum in a new load can lower the axis; calcLineData only ever
        // raises it.
        yMaxVal = 0f;
        // With no lines nothing is plotted and the x labels are not read.
        if(lines==null) {
            mChart.clear();
        }else{
            // The chart ignores lines past the third, though the header can name a fourth.
            if(lines.size()>=1){
                set1 = calcLineData(set1,lines,0);
                set1.setColor(ColorTemplate.getHoloBlue());
                set1.setCircleColor(ColorTemplate.getHoloBlue());
                set1.setFillColor(ColorTemplate.getHoloBlue());
                dataSets.add(set1);
            }
            if(lines.size()>=2){
                set2 = calcLineData(set2,lines,1);
                set2.setColor(Color.RED);
                set2.setCircleColor(Color.RED);
                set2.setFillColor(Color.RED);
                dataSets.add(set2);
            }
            if(lines.size()>=3){
                set3 = calcLineData(set3,lines,2);
                set3.setColor(Color.GREEN);
                set3.setCircleColor(Color.GREEN);
                set3.setFillColor(Color.GREEN);
                dataSets.add(set3);
            }
            List<String> xVals = new ArrayList<String>();
            for(String xtime:graph.getX()){
                xVals.add(DateUtils.formatStringDate(xtime,"yyyy-MM-dd hh:mm:ss","MM-dd"));
            }
            // Zoom factors are relative to the current scale, so it starts again from the whole
            // chart. With 24 labels, 24/8 = 3, so about eight labels fit on one screen. With eight
            // or fewer, 1/8 zooms back out.
            mChart.fitScreen();
            if(xVals.size()>8) {
                mChart.zoom(xVals.size()/8f, 1f, 0f, 0f);
            }else{
                mChart.zoom(1/8f, 1f, 0f, 0f);
            }
            LineData data = new LineData(xVals, dataSets);

            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);
            // Example: plotted lines with y_max 120 and 180 give a left axis from 0 to 180.
            mChart.getAxisLeft().setAxisMaxValue(yMaxVal);
            mChart.setData(data);
        }
        // Redraw runs on both branches, so a cleared chart is shown as well.
        mChart.invalidate();
    }

    private void setHeaderData(DocumentListResponse.DataEntity.GraphEntity graph){
        if(graph!=null&&graph.getLines()!=null) {
            ((TextView) header.findViewById(R.id.tv0)).setText("日期");
            if(graph.getLines().size() > 0) {
                header.findViewById(R.id.tv1).setVisibility(View.VISIBLE);
                ((TextView) header.findViewById(R.id.tv1)).setText(graph.getLines().get(0).getY_name());
            }else{
                header.findViewById(R.id.tv1).setVisibility(View.GONE);
            }
            if(graph.getLines().size() > 1) {
                header.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
                ((TextView) header.findViewById(R.id.tv2)).setText(graph.getLines().get(1).getY_name());
            }else{
                header.findViewById(R.id.tv2).setVisibility(View.GONE);
            }
            if(graph.getLines().size() > 2) {
                header.findViewById(R.id.tv3).setVisibility(View.VISIBLE);
                ((TextView) header.findViewById(R.id.tv3)).setText(graph.getLines().get(2).getY_name());
            }else{
                header.findViewById(R.id.tv3).setVisibility(View.GONE);
            }
            if(graph.getLines().size() > 3) {
                header.findViewById(R.id.tv4).setVisibility(View.VISIBLE);
                ((TextView) header.findViewById(R.id.tv4)).setText(graph.getLines().get(3).getY_name());
            }else{
                header.findViewById(R.id.tv4).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Running maximum of y_max across the sets built in one setLineData call.
     */
    float yMaxVal = 0f;
    /**
     * Builds the data set for line n. Each y string is parsed as a float and placed at x index i,
     * matching the i-th x label. A y or y_max that is not a number makes Float.parseFloat throw
     * NumberFormatException.
     */
    private LineDataSet calcLineData(LineDataSet sets,List<DocumentListResponse.DataEntity.GraphEntity.LinesEntity> lines,int n){
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < lines.get(n).getY().size(); i++) {
            Entry v = new Entry(Float.parseFloat(lines.get(n).getY().get(i)), i);
            yVals.add(v);
        }
        LineDataSet set1 = new LineDataSet(yVals, lines.get(n).getY_name());
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(1f); // 线宽
        set1.setCircleRadius(2f); // 显示的圆形大小
        set1.setFillAlpha(65);  //设置填充区域的Alpha值在0~255之间
        set1.setDrawValues(false);
        set1.setDrawCircleHole(false);
        if(yMaxVal < Float.parseFloat(lines.get(n).getY_max())){
            yMaxVal = Float.parseFloat(lines.get(n).getY_max());
        }
        return set1;
    }

    /**
     * Selects tab index 0 to 2, labels all three tabs from unit_types and stores that tab's id in
     * type. The call from initData only sets firstTime. Each later call, from a tab click, asks
     * the activity to reload the chart for the current dates and type. With fewer than three unit
     * types it shows an error toast and leaves all tabs unselected and firstTime unchanged.
     */
    private void initTab(int index) {
        tabLeft.setSelected(false);
        tabMiddle.setSelected(false);
        tabRight.setSelected(false);
        if(unit_types.size()>=3) {
            tabLeft.setText(unit_types.get(0).getName());
            tabMiddle.setText(unit_types.get(1).getName());
            tabRight.setText(unit_types.get(2).getName());
            switch (index) {
                case 0:
                    tabLeft.setSelected(true);
                    type = unit_types.get(0).getId();
                    break;
                case 1:
                    tabMiddle.setSelected(true);
                    type = unit_types.get(1).getId();
                    break;
                case 2:
                    tabRight.setSelected(true);
                    type = unit_types.get(2).getId();
                    break;
            }
            if (firstTime) {
                ((MyDocumentActivity) getActivity()).getHomePageLine(startTime.getText().toString(),
                        endTime.getText().toString(),type);
            } else {
                firstTime = true;
            }
        }else{
            ToastUtil.show("数据错误");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewSwitch:
                // Swaps chart and value table; after each click exactly one of the two is visible.
                if(mChart.getVisibility()==View.GONE) {
                    mChart.setVisibility(View.VISIBLE);
                    detail_list.setVisibility(View.GONE);
                }else{
                    mChart.setVisibility(View.GONE);
                    detail_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.startTime:
                showDateDialog(startTime);
                break;
            case R.id.endTime:
                showDateDialog(endTime);
                break;
            case R.id.addBtn:
                ((MyDocumentActivity) getActivity()).addBaseReport(type);
                break;
            case R.id.tabLeft:
                initTab(0);
                break;
            case R.id.tabMiddle:
                initTab(1);
                break;
            case R.id.tabRight:
                initTab(2);
                break;
        }
    }

    /**
     * Opens the picker at the date in the field. If the text does not parse as yyyy-MM-dd, the
     * caught exception leaves it at the current time. The field itself is handed to the picker.
     */
    private void showDateDialog(TextView dateTxt) {
        long initStartDateTime = System.currentTimeMillis(); // 显示日期
        try {
            initStartDateTime = DateUtils.strDateToTimeMillis(dateTxt.getText().toString(),"yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(getActivity(), initStartDateTime);
        dateTimePickDialogUtil.dateTimePicKDialog(dateTxt, false);
    }

    private ProgressDialog mProgressDialog;
    /**
     * 7 times 86,400,000 is 604,800,000, which stays within int range before it is widened to
     * long.
     */
    private final long WEEK_LONG = 86400000 * 7;
    /**
     * Stays false until the first initTab with valid unit types, and makes that call skip the
     * reload.
     */
    private boolean firstTime = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for edits to either date field and reloads both the records and the chart for the
     * current range and type, so one change starts two requests.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((MyDocumentActivity) getActivity()).getMedicationRecor(startTime.getText().toString(),
                endTime.getText().toString());

        ((MyDocumentActivity) getActivity()).getHomePageLine(startTime.getText().toString(),
                endTime.getText().toString(),type);
    }

    /**
     * Replaces the records and expands every group so all children show. The height is
     * recalculated after expansion, so it measures the open groups. A null list throws at
     * data.size().
     */
    public void setMedicationRecorData(ArrayList<MedicationRecorEntity> data){
        adapter.setData(data);
        for (int i = 0; i < data.size(); i++) {
            listView.expandGroup(i);
        }
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Entry point for a fresh load: records first, then the graph, then tab setup. unit_types must
     * be stored before initTab(0), which reads it and selects the first tab without a second chart
     * request.
     */
    public void initData(ArrayList<MedicationRecorEntity> mrList,DocumentListResponse.DataEntity eData){
        setMedicationRecorData(mrList);
        setLineData(eData.getGraph());
        unit_types = eData.getUnit_types();
        initTab(0);
    }


}
