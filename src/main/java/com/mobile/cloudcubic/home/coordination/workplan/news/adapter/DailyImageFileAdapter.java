/*
 * Shows a log's attached files as square thumbnails in a RecyclerView and opens a preview on tap.
 * Each bind loads the entry's url into the thumbnail through ImageFileIconUtils and tags it with
 * its position; onClick hands the whole list and that position to FileLoaderUtil under the title
 * "文件预览".
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

/**
 * 日志图片
 */
public class DailyImageFileAdapter extends RecyclerView.Adapter<DailyImageFileAdapter.ViewHolder> implements View.OnClickListener {

    private List<FileProjectDynamic> mList;
    /**
     * Must be an Activity; holders read it when sizing thumbnails and it is passed to the loader
     * utilities.
     */
    private Activity context;
    private LayoutInflater inflater;

    public DailyImageFileAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        // The tag and listener are reset on every bind, so a recycled holder always opens the file
        // it currently shows.
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The full list goes with the tapped index rather than a single entry.
        FileLoaderUtil.getInstance(context).mFindFile(mList, position, "文件预览");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.indiv_img);

            // Width is the DynamicView.dynamicWidth value minus 10dp and two 5dp gaps, divided by
            // 4.3 and truncated; e.g. at density 1 with 360px: (360 − 10 − 10) / 4.3 ≈ 79.07,
            // giving 79px.
            int width = (int) ((DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 4.3);
            // Square params with 5dp right and bottom margins; RelativeLayout params assume the
            // image sits directly in a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            params.rightMargin = Utils.dip2px(context, 5);
            params.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(params);
        }
    }
}
