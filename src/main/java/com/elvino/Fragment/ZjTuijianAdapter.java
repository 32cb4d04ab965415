/*
 * Binds a list of ZjDTuijianInfo records to list rows, each showing an image, a title, a time and
 * a description. The image loads asynchronously through the shared ImageLoader. The caller
 * supplies the list in the constructor and can swap it later with setData, which also makes the
 * list redraw.
 */
package com.elvino.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.FamilyEntity.ZjDTuijianInfo;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZjTuijianAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the caller's list in both the constructor and setData. That
     * list may be null, which getCount treats as zero rows.
     */
    private List<ZjDTuijianInfo> appList=  new ArrayList<>();

    private DisplayImageOptions	options;

    private LayoutInflater
            inflater;
    private Context mContext;

    public ZjTuijianAdapter(Context context, List<ZjDTuijianInfo> dataList) {
        super();
        this.inflater =  LayoutInflater.from( context );
        this.mContext = context;
        this.appList = dataList;

        // A missing or failed image shows R.mipmap.icon. Loaded images are cached in memory and on
        // disk. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so a 100x100
        // image takes 20,000 bytes rather than 40,000.
        options = new 	DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon)
                .showImageOnFail(R.mipmap.icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();







    }

    @Override
    public int getCount() {
        return appList != null ? appList.size() : 0;
    }



    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int  position,  View convertView, ViewGroup parent)  {

        // A new row is inflated on every call, and convertView is not used.
        View view  = inflater.inflate(R.layout.zj_tuijian_item, null);

        ImageView iamge = (ImageView)view.findViewById(R.id.zj_tuijian_iamge);
        // The load is skipped when the path is null, empty or the literal text "null", so the row
        // keeps its layout's default image. Otherwise the path is appended to
        // Constants.HTTPSERVER_IMG.
        if(appList.get(position).img_url!=null && !appList.get(position).img_url.equals("")
                && !appList.get(position).img_url.equals("null")){
            ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG+appList.get(position).img_url, iamge,options);
        }

        TextView content = (TextView)view.findViewById(R.id.zj_tuijian_name);
        content.setText(appList.get(position).title);


        TextView time = (TextView)view.findViewById(R.id.zj_tuijian_time);
        time.setText(appList.get(position).add_time);

        TextView positon = (TextView)view.findViewById(R.id.zj_tuijian_content);
        positon.setText(appList.get(position).description);



        return view;
    }

    /**
     * Replaces the list reference itself, so getCount and getView read the new list from now on.
     */
    public void setData( List<ZjDTuijianInfo> list) {
        this.appList = list;
        this.notifyDataSetChanged();
    }




}
