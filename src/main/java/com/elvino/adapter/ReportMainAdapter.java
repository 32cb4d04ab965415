/*
 * Renders a timeline of reports, one row per entry of the list passed to setList. Each row shows
 * the report's creation day with its week label, the year and month, the address, the type name
 * and the age, plus an icon chosen by the report info type. The connector lines above and below
 * are hidden at the two ends of the list, so the timeline starts and stops at its outer rows.
 */
package com.elvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.family.jin.R;
import com.elvino.response.ReportPageInitResponse;
import com.elvino.util.DateUtils;

import java.util.List;

public class ReportMainAdapter extends BaseAdapter{
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setList is called, in which case getCount reports no rows; the reference is
     * stored as given.
     */
    private List<ReportPageInitResponse.DataBean.ReportListBean> reportList;
    public ReportMainAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return reportList==null?0:reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_report_main,null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // The creation time is parsed with yyyy-MM-dd hh:mm:ss and reduced to its day of month,
        // then joined to the week text by a space.
        String date = DateUtils.formatStringDate(reportList.get(position).getCreate_time(), "yyyy-MM-dd hh:mm:ss", "dd");
        viewHolder.date.setText(date+" "+reportList.get(position).getWeek());
        String month = DateUtils.formatStringDate(reportList.get(position).getCreate_time(), "yyyy-MM-dd hh:mm:ss", "yyyy.MM");
        viewHolder.month.setText(month);
        // Both connector lines are set on every bind because rows are recycled. Example: with
        // three reports, row 0 hides the top line, row 2 hides the bottom line and row 1 shows
        // both; a single report hides both.
        if(position==0){
            viewHolder.topline.setVisibility(View.GONE);
        }else{
            viewHolder.topline.setVisibility(View.VISIBLE);
        }
        if(position==reportList.size()-1){
            viewHolder.bottomLine.setVisibility(View.GONE);
        }else{
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        viewHolder.orgName.setText(reportList.get(position).getAddress());
        viewHolder.reportType.setText(reportList.get(position).getType_name());
        viewHolder.age.setText(reportList.get(position).getAge()+"");

        // Type id 0 gets the edit icon; every other id gets the photo icon.
        if(reportList.get(position).getReportInfo_type_id()==0){
            //数据录入
            viewHolder.reportInfo.setImageResource(R.mipmap.jkj_jcbg_edit);
        }else{
            //数据导入
            viewHolder.reportInfo.setImageResource(R.mipmap.jkj_jcbg_photo);

        }
        return convertView;
    }

    /**
     * Later changes to the same list show only after another refresh.
     */
    public void setList(List<ReportPageInitResponse.DataBean.ReportListBean> reportList) {
        this.reportList = reportList;
        notifyDataSetChanged();
    }

    public class ViewHolder{
        public final TextView date;
        public final TextView month;
        public final TextView topline;
        public final TextView bottomLine;
        public final ImageView middleline;
        public final ImageView reportInfo;
        public final TextView orgName;
        public final TextView reportType;
        public final TextView age;
        public final View root;

        public ViewHolder(View rootView) {
            date = (TextView) rootView.findViewById(R.id.date);
            month = (TextView) rootView.findViewById(R.id.month);
            topline = (TextView) rootView.findViewById(R.id.top_line);
            bottomLine = (TextView) rootView.findViewById(R.id.bottomLine);
            middleline = (ImageView) rootView.findViewById(R.id.middle_line);
            reportInfo = (ImageView) rootView.findViewById(R.id.reportInfo);
            orgName = (TextView) rootView.findViewById(R.id.orgName);
            reportType = (TextView) rootView.findViewById(R.id.reportType);
            age = (TextView) rootView.findViewById(R.id.age);
            root = rootView;
        }
    }
}
