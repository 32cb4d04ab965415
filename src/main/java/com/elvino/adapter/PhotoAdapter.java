/*
 * Shows up to nine photo tiles backed by the caller's bitmap list, which it holds and changes in
 * place. A null entry is drawn as an add tile whose tap asks the hosting activity for its
 * take-picture dialog. A bitmap entry shows the picture with a delete button that removes it from
 * that list and refreshes.
 */
package com.elvino.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvino.family.jin.MyFiles.AddReportForPhotoActivity;
import com.elvino.family.jin.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter{
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Bitmap> bitmaps;
    /**
     * The context must be an AddReportForPhotoActivity, since add-tile taps cast it to that type.
     */
    public PhotoAdapter(Context context, List<Bitmap> bitmaps){
        this.context = context;
        this.bitmaps = bitmaps;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // at most 9 photos are shown
        int count = 9;
        // A null list yields no tiles and a shorter list its own size; e.g. 11 entries still give
        // 9, so entries past the ninth are never drawn.
        if (bitmaps == null){
            count = 0;
        } else if (bitmaps.size() < 9){
            count = bitmaps.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_photo,null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        if(bitmaps.get(position) == null){
            viewHolder.imageView.setImageResource(R.mipmap.add_photo);
            viewHolder.del.setVisibility(View.GONE);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AddReportForPhotoActivity)context).showTakePicDialog();
                }
            });
        }else{
            viewHolder.imageView.setImageBitmap(bitmaps.get(position));
            viewHolder.del.setVisibility(View.VISIBLE);
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the shared list by the position bound when this row was drawn;
                    // the refresh then rebinds every row so the listeners carry the new positions.
                    bitmaps.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Clears any add-tile click left on a recycled view, so tapping a photo does not open
            // the picture dialog.
            viewHolder.imageView.setOnClickListener(null);
        }

        return convertView;
    }

    public class ViewHolder{
        public final ImageView imageView;
        public final ImageView del;
        public final View root;

        public ViewHolder(View rootView) {
            imageView = (ImageView) rootView.findViewById(R.id.imageView);
            del = (ImageView) rootView.findViewById(R.id.del);
            root = rootView;
        }
    }
}
