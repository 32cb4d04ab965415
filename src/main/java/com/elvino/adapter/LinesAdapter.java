/*
 * Feeds a list with one row per x entry of a graph, showing that entry's day of month and, beside
 * it, the value at the same index from each of up to the first four lines' y lists. setData stores
 * the graph and refreshes. getCount follows the x list, while getView indexes x and every y list
 * by the same row position, so each value view depends on its own line's length. Rows alternate
 * white and grey backgrounds.
 */
package com.elvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.family.jin.R;
import com.elvino.response.DocumentListResponse;
import com.elvino.util.DateUtils;

public class LinesAdapter extends BaseAdapter{
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setData is called; getCount then reports no rows, so getView is not reached
     * without a graph.
     */
    private DocumentListResponse.DataEntity.GraphEntity data;
    public LinesAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Both the graph and its x list must be present, otherwise the list is empty; the row
        // count is x's size, e.g. 7 dates give 7 rows.
        if(data!=null&&data.getX()!=null){
            return data.getX().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same whole graph rather than a per-row item.
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_doc_line_detail,null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Recycled rows keep the visibility of the row they last showed, so all four value views
        // are hidden first. A row past the end of the first line's y list then shows only its
        // date, and one past the end of a later line's list leaves that line's view hidden.
        viewHolder.tv0.setVisibility(View.GONE);
        viewHolder.tv1.setVisibility(View.GONE);
        viewHolder.tv2.setVisibility(View.GONE);
        viewHolder.tv3.setVisibility(View.GONE);


        String create_time = data.getX().get(position);
        // The x string is parsed with the pattern yyyy-MM-dd hh:mm:ss and only its day of month is
        // shown.
        viewHolder.date.setText(DateUtils.formatStringDate(create_time,"yyyy-MM-dd hh:mm:ss","dd"));

        if(data.getLines().size() > 0 && position<data.getLines().get(0).getY().size()) {
            if (data.getLines().size() > 0) {
                viewHolder.tv0.setVisibility(View.VISIBLE);
                viewHolder.tv0.setText(data.getLines().get(0).getY().get(position));
            } else {
                viewHolder.tv0.setVisibility(View.GONE);
            }

            if (data.getLines().size() > 1 && position < data.getLines().get(1).getY().size()) {
                viewHolder.tv1.setVisibility(View.VISIBLE);
                viewHolder.tv1.setText(data.getLines().get(1).getY().get(position));
            } else {
                viewHolder.tv1.setVisibility(View.GONE);
            }

            if (data.getLines().size() > 2 && position < data.getLines().get(2).getY().size()) {
                viewHolder.tv2.setVisibility(View.VISIBLE);
                viewHolder.tv2.setText(data.getLines().get(2).getY().get(position));
            } else {
                viewHolder.tv2.setVisibility(View.GONE);
            }
            if (data.getLines().size() > 3 && position < data.getLines().get(3).getY().size()) {
                viewHolder.tv3.setVisibility(View.VISIBLE);
                viewHolder.tv3.setText(data.getLines().get(3).getY().get(position));
            } else {
                viewHolder.tv3.setVisibility(View.GONE);
            }
        }

        // Even positions get white and odd ones light grey, set on every bind so recycled rows
        // take the colour of their new position.
        if(position%2==0){
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }
        return convertView;
    }

    /**
     * Replacing the graph and notifying makes the list recount rows and rebind the visible ones.
     */
    public void setData(DocumentListResponse.DataEntity.GraphEntity data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder{
        public final TextView tv1;
        public final TextView tv2;
        public final TextView tv3;
        public final TextView tv0;
        public final TextView date;
        public final LinearLayout rootLayout;
        public final View root;

        public ViewHolder(View rootView) {
            tv1 = (TextView) rootView.findViewById(R.id.tv1);
            tv2 = (TextView) rootView.findViewById(R.id.tv2);
            tv3 = (TextView) rootView.findViewById(R.id.tv3);
            tv0 = (TextView) rootView.findViewById(R.id.tv0);
            date = (TextView) rootView.findViewById(R.id.date);
            rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
            root = rootView;
        }
    }
}
