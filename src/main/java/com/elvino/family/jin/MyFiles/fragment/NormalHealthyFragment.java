/*
 * Shows records over a date range with three unit tabs and an expandable record list, without a
 * chart or text watchers. MyDocumentActivity supplies records and unit types through initData.
 * Later tab clicks ask it to reload with the chosen type id and retitle the list for ids 5, 6 and
 * 7. The add button hands the current id to addReport.
 */
package com.elvino.family.jin.MyFiles.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.adapter.MedicationRecordAdapter;
import com.elvino.family.jin.MyFiles.MyDocumentActivity;
import com.elvino.family.jin.R;
import com.elvino.response.DocumentListResponse;
import com.elvino.response.MedicationRecorEntity;
import com.elvino.util.DateUtils;
import com.elvino.util.ToastUtil;
import com.elvino.util.Utils;
import com.elvino.view.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class NormalHealthyFragment extends Fragment implements View.OnClickListener{

    TextView tabLeft,tabMiddle,tabRight,
            startTime,endTime;
    ImageView addBtn;
    ExpandableListView listView;
    TextView listTitleName;
    private ImageView listTitleIcon;

    private MedicationRecordAdapter adapter;

    public NormalHealthyFragment() {
    }

    /**
     * Id of the selected tab; it is null until initTab succeeds, so addBtn passes null before
     * then.
     */
    private String type;

    private List<DocumentListResponse.DataEntity.UnitTypesEntity> unit_types;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_healthy_normal, container, false);
        initView(mView);
        return mView;
    }

    /**
     * Sets the default seven-day range and the click listeners. No text listener is attached to
     * the date fields, so changing a date starts no request from this fragment.
     */
    private void initView(View mView){
        tabLeft = (TextView) mView.findViewById(R.id.tabLeft);
        tabMiddle = (TextView) mView.findViewById(R.id.tabMiddle);
        tabRight = (TextView) mView.findViewById(R.id.tabRight);
        startTime = (TextView) mView.findViewById(R.id.startTime);
        endTime = (TextView) mView.findViewById(R.id.endTime);
        addBtn = (ImageView) mView.findViewById(R.id.addBtn);
        listView = (ExpandableListView) mView.findViewById(R.id.listView);
        listTitleName = (TextView) mView.findViewById(R.id.listTitleName);
        listTitleIcon = (ImageView) mView.findViewById(R.id.listTitleIcon);

        adapter = new MedicationRecordAdapter(getActivity());
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        long time = System.currentTimeMillis();
        startTime.setText(DateUtils.dateToString(time-WEEK_LONG, "yyyy-MM-dd"));
        endTime.setText(DateUtils.dateToString(time, "yyyy-MM-dd"));

        tabLeft.setOnClickListener(this);
        tabMiddle.setOnClickListener(this);
        tabRight.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        addBtn.setOnClickListener(this);
    }

    /**
     * Labels the tabs and stores the chosen tab's id in type. The first successful call, from
     * initData, only sets firstTime. Later tab clicks request a chart reload and update the list
     * title.
     */
    private void initTab(int index) {
        tabLeft.setSelected(false);
        tabMiddle.setSelected(false);
        tabRight.setSelected(false);
        // Needs unit_types from initData. Before it, or with fewer than three entries, it only
        // shows a toast, leaves every tab unselected and keeps type unchanged.
        if(unit_types!=null && unit_types.size()>=3) {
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
                // Ids 5, 6 and 7 each pick a list icon and title; any other id leaves the previous
                // title in place.
                switch (type) {
                    case "5":
                        listTitleIcon.setImageResource(R.mipmap.jkj_yyjl);
                        listTitleName.setText("用药记录");
                        break;
                    case "6":
                        listTitleIcon.setImageResource(R.mipmap.jkj_ysjl);
                        listTitleName.setText("饮食记录");
                        break;
                    case "7":
                        listTitleIcon.setImageResource(R.mipmap.jkj_jsyd);
                        listTitleName.setText("运动记录");
                        break;
                }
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
            case R.id.startTime:
                showDateDialog(startTime);
                break;
            case R.id.endTime:
                showDateDialog(endTime);
                break;
            case R.id.addBtn:
                ((MyDocumentActivity) getActivity()).addReport(type);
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
     * Opens the picker at the field's current date, falling back to the current time when the text
     * does not parse as yyyy-MM-dd.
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

    /**
     * 604,800,000 ms, seven days, used to set the start date in initView.
     */
    private final long WEEK_LONG = 86400000 * 7;
    /**
     * Stays false until the first initTab with valid unit types, and makes that call skip the
     * reload and the title update.
     */
    private boolean firstTime = false;

    /**
     * Replaces the records, expands every group and then recalculates the height so it measures
     * the open groups. No group click listener is set here, so tapping a group can still collapse
     * it.
     */
    public void setMedicationRecorData(ArrayList<MedicationRecorEntity> data){
        adapter.setData(data);
        for (int i = 0; i < data.size(); i++) {
            listView.expandGroup(i);
        }
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Stores the records, then the unit types, then selects the first tab; the order matters
     * because initTab reads unit_types.
     */
    public void initData(ArrayList<MedicationRecorEntity> mrList,List<DocumentListResponse.DataEntity.UnitTypesEntity> unit_types1){
        setMedicationRecorData(mrList);
        unit_types = unit_types1;
        initTab(0);
    }

}
