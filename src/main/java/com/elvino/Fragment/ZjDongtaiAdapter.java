/*
 * Lists home-page feed entries, each drawn as "[type]nick: content" with its time below. The list
 * may be null, which shows as empty, and setData swaps the whole list and redraws.
 */
package com.elvino.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvino.FamilyEntity.WenhouInfo;
import com.elvino.family.jin.R;

import java.util.List;

/**
 * 首页的家庭动态: 最新的提醒和问候, 每行 "[类型]发送人: 内容".
 */
public class ZjDongtaiAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WenhouInfo> appList;

    public ZjDongtaiAdapter(Context context, List<WenhouInfo> dataList) {
        inflater = LayoutInflater.from(context);
        appList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return appList != null ? appList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return appList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row and inflates one only when none is given. For example, type A,
        // nick Mom and content Hi show as "[A]Mom: Hi".
        View convertView = view != null ? view : inflater.inflate(R.layout.zj_dongtai_item, parent, false);
        WenhouInfo info = appList.get(position);
        ((TextView) convertView.findViewById(R.id.zj_dongtai_text)).setText(
                "[" + info.type + "]" + info.creator_nick + ": " + info.content);
        ((TextView) convertView.findViewById(R.id.zj_dongtai_time)).setText(info.add_time);
        return convertView;
    }

    public void setData(List<WenhouInfo> list) {
        // Keeps the caller's list by reference, so later changes to that list show after the next
        // notify.
        appList = list;
        notifyDataSetChanged();
    }
}
