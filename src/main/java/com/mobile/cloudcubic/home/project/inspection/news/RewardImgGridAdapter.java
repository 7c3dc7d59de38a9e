/*
 * Feeds a grid of attachment thumbnails from the caller's FileProjectDynamic list, loading each
 * url through ImageFileIconUtils. Each new cell gets a square image sized from the screen width
 * minus three dimension-based margins, divided by 3.5. Recycled cells keep their holder and size
 * and only get a new image.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;

/**
 * 赏罚附件显示
 */
public class RewardImgGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FileProjectDynamic> imageRows;
    private LayoutInflater inflater = null;

    public  RewardImgGridAdapter(Context context, ArrayList<FileProjectDynamic> imageRows) {
        this.context = context;
        this.imageRows = imageRows;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid instead of throwing.
        if(imageRows==null){
            return 0;
        }
        return imageRows.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId return fixed values, so items can only be reached through the list
        // itself.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // The size is computed only when a cell is first inflated. Recycled cells keep the size
        // they already have.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            Log.i("TAG", height + "屏幕的宽高:" + width);
            int left_right = (int) context.getResources().getDimension(R.dimen.grid_left);//左右边距
            int check_w = (int) context.getResources().getDimension(R.dimen.grid_right)
                    + (int) context.getResources().getDimension(R.dimen.grid_h) * 2;
            int follow_w = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // Example: a width of 1080 with margins of 100, 40 and 60 leaves 880, and 880 / 3.5 =
            // 251.4, which is cut to 251 px per side.
            double number1 = (double) (width - follow_w - left_right - check_w) / 3.5;
            int number = (int) number1;
            RelativeLayout.LayoutParams mParams = new
                    RelativeLayout.LayoutParams(number, number);
            holder.imageView.setLayoutParams(mParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for new and recycled cells alike, so every cell shows the image at its current
        // position.
        ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).url, holder.imageView);
        return convertView;
    }

    class ViewHolder{

        public ImageView imageView;
    }

}
