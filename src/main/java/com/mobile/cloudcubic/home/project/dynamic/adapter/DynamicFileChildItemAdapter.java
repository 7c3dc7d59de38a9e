/*
 * Shows a project update's attached files as a grid of square thumbnails and opens a viewer when
 * one is tapped. onBindViewHolder loads each thumbnail, chooses a badge and stores the position as
 * the image's tag. The adapter itself is the click listener, and onClick reads that tag back to
 * find the item. Panorama items open a web-view activity with their panorama path and share title.
 * Anything else opens the shared file viewer over the whole list, starting at the tapped item.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicFileChildItemAdapter extends RecyclerView.Adapter<DynamicFileChildItemAdapter.ViewHolder> implements View.OnClickListener {

    private Activity context;
    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;

    public DynamicFileChildItemAdapter(Activity context, List<FileProjectDynamic> datas) {
        this.mList = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position tag is what onClick uses to find the tapped item. It is rewritten on every
        // bind, so a recycled holder points at its current item.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView, R.mipmap.icon_upload_pictures_nor);
        // Badge rule: isPanorama == 1 comes first, then any URL containing .mp4 gets the video
        // icon, and every other item hides the badge so a recycled holder does not keep an old
        // one.
        if(mList.get(position).isPanorama == 1){
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        }else if(mList.get(position).url.contains(".mp4")){
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_video_preview);
        }else{
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.fileName.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (mList.get((int) v.getTag()).isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", mList.get((int) v.getTag()).panoramaStr).putExtra("title", mList.get((int) v.getTag()).shareTitle));
        } else {
            // Every item in mList, panoramas included, is copied into the preview list with only
            // its url converted by Utils.getImageFileUrl. Because the order is kept, index still
            // points at the tapped item.
            int index = (int) v.getTag();
            List<FileProjectDynamic> mShowImg = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                FileProjectDynamic data = new FileProjectDynamic();
                data.url = Utils.getImageFileUrl(mList.get(i).url);
                //进行预览
                mShowImg.add(data);
            }
            //查看文件
            FileLoaderUtil.getInstance(context).mFindFile(mShowImg, index, "文件预览");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Non-static, so it can read the adapter's context for sizing.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView fileName;
        public View panoramaView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.indiv_img);
            this.fileName = (TextView) itemView.findViewById(R.id.file_name);
            this.panoramaView = itemView.findViewById(R.id.panorama_view);
            //设置布局大小
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int grid_left = (int) context.getResources().getDimension(R.dimen.grid_left);
            int grid_right = (int) context.getResources().getDimension(R.dimen.grid_right);
            int grid_h = (int) context.getResources().getDimension(R.dimen.grid_h);
            int grid_w = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // Each thumbnail side is a quarter of the screen width left over after the margin
            // dimensions. For example, width 1080, follow_up_w 120, grid_left 30, grid_right 30
            // and grid_h 20 give (1080 - 120 - 30 - 30 - 40) / 4 = 215 px, and integer division
            // drops any remainder.
            int gradsize = (width - grid_w - grid_left - grid_right - grid_h * 2) / 4;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(gradsize, gradsize);
            imageView.setLayoutParams(layoutParams);
        }
    }

}
