/*
 * Shows attachment files as a grid of thumbnails, each with its file name and a panorama badge.
 * One adapter-level click listener finds the item through the position stored in the image view's
 * tag. A panorama item opens the panorama web page with its path and title, and any other item
 * passes the whole list and index to FileLoaderUtil for preview. Each cell's image is made square
 * once, in the ViewHolder constructor, with a side derived from the screen width.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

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
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

/**
 * 附件图片适配器
 *
 */
public class ChangeImgItemAdapter extends RecyclerView.Adapter<ChangeImgItemAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Kept as an Activity because it both starts the panorama activity and supplies the resources
     * used to size cells.
     */
    private Activity context;
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private List<FileProjectDynamic> mList;

    public ChangeImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is stored again on every bind because holders are recycled, and onClick
        // relies on this tag alone to locate the item.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView, R.drawable.defaultproject);
        // Only the value 1 shows the badge; the else branch must hide it, or a recycled holder
        // would keep the badge from an earlier panorama item.
        if (mList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.fileName.setText(mList.get(position).fileName);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        // The tag is unboxed to int and reused for all three lookups, so the path and title extras
        // come from the same item.
        if (mList.get((int) view.getTag()).isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                    .putExtra("path", mList.get((int) view.getTag()).panoramaStr)
                    .putExtra("title", mList.get((int) view.getTag()).shareTitle));
        } else {
            // The full list and the tapped index are handed over, so the preview can start at this
            // file with the others around it.
            FileLoaderUtil.getInstance(context).mFindFile(mList, (int) view.getTag(), "详情预览");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;  // 纯图片
        public TextView fileName;   // 图片名字
        public View panoramaView;   // 全景图标

        public ViewHolder(View itemView) {
            super(itemView);
            panoramaView = itemView.findViewById(R.id.panorama_view);
            imageView = (ImageView) itemView.findViewById(R.id.indiv_img);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            int w = context.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
            int left = (int) context.getResources().getDimension(R.dimen.grid_left);
            int right = (int) context.getResources().getDimension(R.dimen.grid_right);
            int gridH = (int) context.getResources().getDimension(R.dimen.grid_h);
            int followW = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // Screen width minus the follow-up column, both grid margins and two inner gaps, split
            // into three equal columns with integer division. For example (1080 - 100 - 20 - 20 -
            // 2*10) / 3 = 920 / 3 = 306 px square.
            int Width = (w - followW - left - right - gridH * 2) / 3;
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(Width, Width);
            imageView.setLayoutParams(params);
        }
    }
}
