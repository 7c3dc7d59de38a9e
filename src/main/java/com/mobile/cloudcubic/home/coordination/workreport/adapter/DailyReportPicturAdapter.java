/*
 * Shows a grid of report pictures from a list of image URLs, one ImageView per URL. Tapping any
 * picture builds a FileProjectDynamic for every URL in the list and opens the shared file viewer
 * at the tapped index, so the user can page through all pictures of the report.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日报的传过来的图片
 */
public class DailyReportPicturAdapter extends RecyclerView.Adapter<DailyReportPicturAdapter.DailyPictureHolder> {

    /**
     * Kept for the image loader and the file viewer, both of which need a Context.
     */
    private Context context;
    /**
     * Image URLs in display order; the index of each URL is the adapter position and also the
     * start index handed to the viewer.
     */
    private List<String> list;
    private LayoutInflater inflater;

    public DailyReportPicturAdapter(Context mContext, List<String> list){
        this.context = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public DailyPictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item is not attached here and RecyclerView adds it
        // itself.
        DailyPictureHolder holder = new DailyPictureHolder(inflater.inflate(R.layout.home_workreport_daily_picture_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DailyPictureHolder holder, final int position) {
        // Loads the picture at this position into the item's ImageView.
        ImageFileIconUtils.mImageViewMainIcon(context, list.get(position), holder.iv);//显示图片，必须图片的url，获取显示的imaview

        // The listener captures the bind-time position; it is replaced on each rebind, so a
        // recycled holder always opens at its current item.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every tap from the whole list rather than cached, so it reflects the
                // list as it is at click time. For a list of 3 URLs, tapping the second gives the
                // viewer 3 entries with start index 1.
                List<FileProjectDynamic> dynamicList = new ArrayList<>();
                for (int i=0;i<list.size();i++) {
                    FileProjectDynamic projectDynamic = new FileProjectDynamic();
                    projectDynamic.url = list.get(i);
                    dynamicList.add(projectDynamic);
                }
                //mFindFile图片查看，传入文件的集合容器和选中照片的position
                FileLoaderUtil.getInstance(context).mFindFile(dynamicList, position, "图片查看");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so an adapter built before data arrives shows nothing
        // instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the single ImageView so binding does not look it up again.
     */
    public class DailyPictureHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        public DailyPictureHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
        }
    }
}
