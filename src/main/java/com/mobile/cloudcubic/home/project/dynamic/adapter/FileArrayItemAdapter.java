/*
 * Fills one grid of files inside a FileArrayAdapter row: each cell shows an icon chosen from the
 * file path, the file name and, when needed, a badge for panoramas or .mp4 videos. Each cell view
 * is tagged with its position, and onClick passes that position to the registered listener
 * together with the grid given at construction, so the listener can tell which grid and outer row
 * were tapped. The ViewHolder fixes each cell's size from the screen width so three cells fit per
 * row.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;

import java.util.List;

/**
 * 日志  项目动态
 */
public class FileArrayItemAdapter extends RecycleAdapter {

    private List<ProjectFile> mList;//集合
    private Context mContext;
    /**
     * Receives cell taps; while it is null, taps are ignored.
     */
    public RecyclerViewOnItemListener onItemm = null;
    /**
     * The grid this adapter fills; onClick passes it back so the listener can read the grid's id
     * and tag.
     */
    private RecyclerView picsGrid;

    public FileArrayItemAdapter(Context context, List<ProjectFile> pictureList, RecyclerView picsGrid) {
        super(context, pictureList);
        this.mList = pictureList;
        this.mContext = context;
        this.picsGrid = picsGrid;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = inflate(R.layout.home_project_dynamic_file_array_child_item, parent);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageFileIconUtils.mImageViewMainIcon(mContext, mList.get(position).filePath, viewHolder.fileImg);
        viewHolder.fileName.setText(mList.get(position).fileName);
        // The panorama test comes first, so a panorama whose path also contains ".mp4" shows the
        // panorama badge; with neither, the badge is hidden so a recycled cell does not keep an
        // old one.
        if (mList.get(position).isPanorama == 1) {
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else if (mList.get(position).filePath.contains(".mp4")) {
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_video_preview);
        } else {
            viewHolder.panoramaView.setVisibility(View.GONE);
        }

        // The position stored here is what onClick reads back to report the tapped cell.
        viewHolder.view.setTag(position);
        viewHolder.view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (onItemm != null) {
            onItemm.onItemClick(picsGrid, (int) view.getTag());
        }
    }

    public void setFileOnItemClickListener(RecyclerViewOnItemListener on) {
        this.onItemm = on;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView fileImg;
        public TextView fileName;
        public View panoramaView;
        public LinearLayout fileArrayLinear;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            fileArrayLinear = itemView.findViewById(R.id.file_array_linear);
            fileImg = itemView.findViewById(R.id.submit_file_img);
            fileName = itemView.findViewById(R.id.submit_file_name);
            panoramaView = itemView.findViewById(R.id.panorama_view);
            //布局宽度处理
            int addressMar = (int) mContext.getResources().getDimension(R.dimen.address_book_spec);
            int topMar = (int) mContext.getResources().getDimension(R.dimen.top_bar_height);
            int availableWidth = mContext.getResources().getDisplayMetrics().widthPixels - addressMar - addressMar - topMar * 2;
            int itemWidth = availableWidth / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth + Utils.dp2px(mContext, 15));
            fileArrayLinear.setLayoutParams(layoutParams);
        }
    }

}
