/*
 * Fills a device list with one row per entry: an optional picture, loaded by the shared image
 * loader from a server path, and a line of type, alias and battery level. The list passed to the
 * constructor or setData is held by reference. A caller that changes that list must call setData
 * or notifyDataSetChanged before the rows refresh.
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

import com.elvino.FamilyEntity.ZjDeviceInfo;
import com.elvino.family.jin.R;
import com.elvino.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZjDeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ZjDeviceInfo> appList=new ArrayList<ZjDeviceInfo>();   //数据链表



    private Context mContext;
    private DisplayImageOptions options;


    public ZjDeviceAdapter(Context context, List<ZjDeviceInfo> dataList) {
        inflater = LayoutInflater.from(context);
        mContext=context;
        appList = dataList;
        // Rows show R.mipmap.icon when the URI is empty or loading fails. Images are cached in
        // memory and on disk and are decoded as RGB_565, which uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()

                // 设置图片Uri为空的时候显示的图片
                .showImageForEmptyUri(R.mipmap.icon)
                        // 设置图片加载失败的时候显示的图片
                .showImageOnFail(R.mipmap.icon)
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();



    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return appList != null ? appList.size() : 0;   //设备个数
    }

    @Override
    public Object getItem(int i) {
        return appList.get(i);      //ZjDeviceInfo对象
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row and ignores the passed view, so no image or text
            // carries over from another position.
            View convertView = inflater.inflate(R.layout.zj_device_item, null);
            ImageView image = (ImageView)convertView.findViewById( R.id.zj_device_iamge );
            // A missing or empty URL, or the literal text "null", skips loading and leaves the
            // layout's own image.
            if(appList.get(position).img_url!= null
                    && !( appList.get(position).img_url.equals( "" ) )
                    && !( appList.get(position).img_url.equals("null") )){
                ImageLoader.getInstance().displayImage(Constants.HTTPSERVER_IMG +appList.get(position).img_url,image,options );
            }
            TextView text = (TextView)convertView.findViewById( R.id.zj_device_text );
            text.setText("[" + appList.get(position).type_name +"]"+ appList.get(position).alias + "　　电量： "+ appList.get(position).power + "%");




        return convertView;
    }



    /**
     * Replaces the held list and redraws. Passing the list the adapter already holds only
     * refreshes it.
     */
    public void setData(List<ZjDeviceInfo> list){
        appList=list;
        notifyDataSetChanged();
    }

}
