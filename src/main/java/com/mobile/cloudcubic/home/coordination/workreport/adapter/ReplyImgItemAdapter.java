/*
 * Shows a grid of square thumbnails for a list of FileProjectDynamic files and opens a preview
 * when one is tapped. Each ViewHolder sizes its image from the adapter's mImgWidth, or, when that
 * is 0, from a third of the screen width less margins. onBindViewHolder stores the position as the
 * image's tag and registers the adapter itself as the click listener. onClick reads that tag back
 * to hand the whole list and the tapped index to FileLoaderUtil.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplyImgItemAdapter extends RecyclerView.Adapter<ReplyImgItemAdapter.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<FileProjectDynamic> mList;
    private Activity context;
    private int mImgWidth;

    /**
     * A null list is replaced by an empty one, so getItemCount and binding never see null.
     * mImgWidth stays 0 here, which makes each holder compute its own width.
     */
    public ReplyImgItemAdapter(Activity act, List<FileProjectDynamic> list) {
        this.mList = list;
        if (list == null)
            this.mList = new ArrayList<FileProjectDynamic>();
        this.context = act;
        this.inflater = LayoutInflater.from(act);
    }

    public ReplyImgItemAdapter(Activity act, List<FileProjectDynamic> list, int imgWidth) {
        this.mList = list;
        if (list == null)
            this.mList = new ArrayList<FileProjectDynamic>();
        this.context = act;
        this.inflater = LayoutInflater.from(act);
        this.mImgWidth = imgWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.file_name.setVisibility(View.GONE);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView, R.drawable.ic_launcher);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView file_name;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.indiv_img);
            file_name = view.findViewById(R.id.file_name);

            // ViewHolder is an inner class, so it reads the adapter's mImgWidth and context.
            // Example: if dynamicWidth returns 1080 and dip2px gives 30 for 10 and 15 for 5, wh =
            // (1080 - 30 - 15 * 2) / 3 = 340.
            int wh = 0;
            if (mImgWidth == 0) {
                wh = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            } else {
                wh = mImgWidth;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
            params.rightMargin = Utils.dip2px(context, 5);
            params.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag holds the adapter position from the last bind, so it is the index in mList of
        // the item this view currently shows.
        int position = (Integer) view.getTag();
        FileLoaderUtil.getInstance(context).mFindFile(mList, position, "文件预览");
    }

}
