/*
 * Shows selected image paths as a grid of grey-backed thumbnails, each with a small delete mark in
 * the top-right corner. Cells are built in code on first use and recycled through a ViewHolder
 * tag. Each bind loads the image for the current path and rebinds the delete click to the current
 * position. The adapter never removes anything from the list itself; it only calls
 * OnDeleteListenner, and the caller changes the list and refreshes.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.BaseAdapter;

import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

/**
 * 输入框下方的已选图片宫格：灰底缩略图，右上角"×"删除，删除通过 OnDeleteListenner 回调
 */
public class GrayImgAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Optional; while it is null, taps on the delete mark do nothing.
     */
    private OnDeleteListenner deleteListenner;

    public GrayImgAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setDeleteListenner(OnDeleteListenner deleteListenner) {
        this.deleteListenner = deleteListenner;
    }

    public interface OnDeleteListenner {
        /**
         * Receives the tapped cell's position and the cell view itself.
         */
        void OnItemDelete(int position, View itemView);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Sizes are given in dp and converted with the screen density. For example, a 72 dp
            // cell height is 144 px at density 2.
            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout frame = new FrameLayout(context);
            frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * density)));
            holder = new ViewHolder();
            holder.img = new ImageView(context);
            holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img.setBackgroundColor(Color.parseColor("#EEEEEE"));
            frame.addView(holder.img, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.delete = new TextView(context);
            holder.delete.setText("×");
            holder.delete.setTextColor(Color.WHITE);
            holder.delete.setGravity(Gravity.CENTER);
            holder.delete.setBackgroundColor(Color.parseColor("#99000000"));
            // The delete mark is a 20 dp square pinned to the top-right of the frame, drawn over
            // the image.
            int size = (int) (20 * density);
            frame.addView(holder.delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            convertView = frame;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageFileIconUtils.mImageViewMainIcon(context, list.get(position), holder.img);
        final View itemView = convertView;
        // A new listener is set on each bind, so a recycled cell reports its current position
        // rather than the one it was built for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListenner != null) {
                    deleteListenner.OnItemDelete(position, itemView);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView delete;
    }
}
