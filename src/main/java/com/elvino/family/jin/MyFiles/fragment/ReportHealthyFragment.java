/*
 * The fragment lets the user pick a report type and a date range, then asks the host activity to
 * reload the matching reports; it never fetches data itself. initView wires the type grid, the
 * report list, both date fields and the add button, and sets a default one-week range. initData
 * later fills the grid, with an "all" entry in front, and shows the first list, while
 * setReportData swaps only the list. Tapping a type or any later change to either date's text
 * calls getReportListByType with the current type_id and both date strings.
 */
package com.elvino.family.jin.MyFiles.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.adapter.ReportMainAdapter;
import com.elvino.adapter.ReportTypesAdapter;
import com.elvino.family.jin.MyFiles.MyDocumentActivity;
import com.elvino.family.jin.R;
import com.elvino.response.ReportPageInitResponse;
import com.elvino.util.DateUtils;
import com.elvino.util.Utils;
import com.elvino.view.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a grid of report types and a list of reports filtered by type and date range. The host
 * activity supplies the data through initData and setReportData, and it must be a
 * MyDocumentActivity because every query is sent through a cast to it.
 */
public class ReportHealthyFragment extends Fragment implements View.OnClickListener ,TextWatcher{

    /**
     * One week in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in int arithmetic
     * before it is widened to long.
     */
    private final long WEEK_LONG=1000*60*60*24*7;
    private  ReportTypesAdapter typeAdapter;
    private   ReportMainAdapter adapter;



    /**
     * The same list object handed to typeAdapter in initData, so selection flags set here show up
     * in the grid.
     */
    private   List<ReportPageInitResponse.DataBean.ReportTypesBean> reportTypes;

    TextView startTime;
    TextView endTime;
    ImageView addBtn;
    ListView listView;
    GridView gridView;
    TextView listTitleName;


    /**
     * "0" is the id of the "all" entry that initData puts at the front, so the default filter
     * matches that entry. Every query sends this value.
     */
    public String type_id="0";

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_healthy_report,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        startTime= (TextView) view.findViewById(R.id.startTime);
        endTime= (TextView) view.findViewById(R.id.endTime);
        addBtn= (ImageView) view.findViewById(R.id.addBtn);
        listView= (ListView) view.findViewById(R.id.listView);
        gridView= (GridView) view.findViewById(R.id.gridView);
        listTitleName= (TextView) view.findViewById(R.id.listTitleName);
        typeAdapter=new ReportTypesAdapter(getActivity());
        gridView.setAdapter(typeAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void  onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Assumes initData has already run, because reportTypes stays null until then.
                // Clearing every flag first leaves only the tapped entry selected.
                for(ReportPageInitResponse.DataBean.ReportTypesBean temp : reportTypes){
                    temp.setSelect(false);
                }
                // Position i indexes reportTypes directly because typeAdapter was given this same
                // list in initData.
                reportTypes.get(i).setSelect(true);
                typeAdapter.notifyDataSetChanged();
                // Stored in the field so later date edits query with the type chosen here.
                type_id=reportTypes.get(i).getId();

                ((MyDocumentActivity)getActivity()).getReportListByType(type_id,startTime.getText().toString(),endTime.getText().toString());



            }
        });

        adapter=new ReportMainAdapter(getActivity());

        listView.setAdapter(adapter);

        // Taps on report rows are accepted but do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        // Default range: start is exactly seven days before now and end is today, both as
        // yyyy-MM-dd, which is the format showDateDialog parses back.
        long now=System.currentTimeMillis();
        startTime.setText(DateUtils.dateToString(now-WEEK_LONG,"yyyy-MM-dd"));
        endTime.setText(DateUtils.dateToString(now,"yyyy-MM-dd"));
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        // Registered only after the default dates are set, so filling them in does not send a
        // query before initData has run.
        startTime.addTextChangedListener(this);
        endTime.addTextChangedListener(this);

    }

    @Override
    public void onClick(View view) {
        // The date fields open a picker on their own text, and the add button asks the host to add
        // a report, passing "0".
        switch (view.getId()){
            case R.id.startTime:
                showDateDialog(startTime);
                break;
            case R.id.endTime:
                showDateDialog(endTime);
                break;
            case R.id.addBtn:

                ((MyDocumentActivity)getActivity()).addAndEditReport("0");
                break;

            default:
                break;
        }
    }

    /**
     * The picker starts on the date shown in tv, falling back to the current time when the text
     * cannot be parsed. If the picker sets tv's text, afterTextChanged reruns the query.
     */
    private void showDateDialog(TextView tv){
        long click=System.currentTimeMillis();
        try {
             click=DateUtils.strDateToTimeMillis(tv.getText().toString(), "yyyy-MM-dd");
        }catch (Exception e){
            e.printStackTrace();
        }

        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(),
                click);
        dateTimePicKDialog.dateTimePicKDialog(tv,false);
    }

    /**
     * The "all" entry is inserted at index 0 of the list passed in, so the caller's list itself
     * changes, and a null list becomes a one-entry list. The new entry starts selected, matching
     * the default type_id.
     */
    public void initData(List<ReportPageInitResponse.DataBean.ReportTypesBean> types,List<ReportPageInitResponse.DataBean.ReportListBean> list){
        ReportPageInitResponse.DataBean.ReportTypesBean allreport=new ReportPageInitResponse.DataBean.ReportTypesBean();
        allreport.setSelect(true);
        allreport.setName("全部");
        allreport.setId("0");
        if(types==null)types=new ArrayList<>();
        types.add(0,allreport);
        reportTypes=types;
        typeAdapter.setList(types);
        adapter.setList(list);
        // Called only after both adapters have their new lists, so it works on the current rows.
        Utils.setListViewHeightBasedOnChildren(gridView);
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Replaces only the report rows; the type grid and its selection stay as they are.
     */
    public void setReportData(List<ReportPageInitResponse.DataBean.ReportListBean> list){
        adapter.setList(list);
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Unused; only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every text change in either date field, including text set by the picker, and
     * reuses the last chosen type_id.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        ((MyDocumentActivity)getActivity()).getReportListByType(type_id,startTime.getText().toString(),endTime.getText().toString());
    }


}
