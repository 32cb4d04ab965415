/*
 * Lists report types, each row showing the type's name and marking it when that type's own select
 * flag is set. Selection is read from the beans on every bind, so whoever changes those flags must
 * refresh the adapter, for example through setList, for the marks to update.
 */
package com.elvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.family.jin.R;
import com.elvino.response.ReportPageInitResponse;

import java.util.List;

public class ReportTypesAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Null until setList; getCount then reports zero rows.
     */
    private List<ReportPageInitResponse.DataBean.ReportTypesBean> reportTypes;
    public ReportTypesAdapter(Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        return reportTypes==null?0:reportTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return reportTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_type,null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.typeName.setText(reportTypes.get(position).getName());
        // The selected state drives the row's state-dependent look, and the marker is set in both
        // branches because rows are recycled.
        viewHolder.rootLayout.setSelected(reportTypes.get(position).isSelect());
        if(reportTypes.get(position).isSelect()){
            viewHolder.selectStatus.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the marker's space, so names line up whether or not a row is
            // selected.
            viewHolder.selectStatus.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setList(List<ReportPageInitResponse.DataBean.ReportTypesBean> reportTypes) {
        this.reportTypes = reportTypes;
        notifyDataSetChanged();
    }

    public class ViewHolder{

        public final TextView selectStatus;
        public final TextView typeName;
        public final LinearLayout rootLayout;
        public final View root;

        public ViewHolder(View rootView) {
            selectStatus = (TextView) rootView.findViewById(R.id.selectStatus);
            typeName = (TextView) rootView.findViewById(R.id.typeName);
            rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
            root = rootView;
        }
    }
}
