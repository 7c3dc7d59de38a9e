/*
 * Shows a grid of attachment thumbnails for a list of FileProjectDynamic entries, each cell a
 * square image with its file name hidden. Cell size is fixed when a holder is created, from either
 * the width given to the constructor or a third of the width left after margins. Tapping a cell
 * passes the whole list and the tapped position to FileLoaderUtil for preview.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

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

import java.util.List;

public class DesignImgItemAdapter extends RecyclerView.Adapter<DesignImgItemAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * A non-static inner class, so the constructor can read the adapter's context and mImgWidth.
     * Both are set in the adapter's constructor before any holder exists.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView file_name;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.indiv_img);
            file_name = (TextView) view.findViewById(R.id.file_name);
            int itemWidth;
            // A zero mImgWidth means three cells per row. If dynamicWidth gives 1080 and dip2px
            // gives 30 for 10 and 15 for 5, each cell is (1080 - 30 - 2 * 15) / 3 = 340.
            if (mImgWidth == 0) {
                itemWidth = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            } else {
                itemWidth = mImgWidth;
            }
            // Using one value for width and height keeps each cell square. The 5 dp right and
            // bottom margins are the gaps subtracted in the width formula.
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            linearParams.rightMargin = Utils.dip2px(context, 5);
            linearParams.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(linearParams);
        }
    }

    private Activity context;
    private LayoutInflater inflater;
    private List<FileProjectDynamic> mList;

    /**
     * Stays zero unless the three-argument constructor sets it, and zero selects the computed
     * width.
     */
    private int mImgWidth;

    public DesignImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public DesignImgItemAdapter(Activity context, List<FileProjectDynamic> mList,
                                int mImgWidth) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mImgWidth = mImgWidth;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root view's layout params from XML are not applied.
        // The holder sets the image size in code instead.
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position tag is read back in onClick to find the tapped file.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView);
        //不显示文件名
        holder.file_name.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The whole list goes along with the tapped index, so the preview can start at that file.
        FileLoaderUtil.getInstance(context).mFindFile(mList, position, "文件预览");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
