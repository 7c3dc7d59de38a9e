/*
 * Feeds a RecyclerView grid of file thumbnails from a list of FileProjectDynamic items and opens a
 * preview when one is tapped. Each bound image stores its position as a tag, and the adapter
 * itself is the click listener, so onClick reads that tag to pass the list and index to
 * FileLoaderUtil. ViewHolder sizes every cell so that three squares fit in a row.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * @Description 图片网格适配器
 */
public class ContractImgItemAdapter extends RecyclerView.Adapter<ContractImgItemAdapter.ViewHolder> implements View.OnClickListener {

    private List<FileProjectDynamic> mList;

    private Activity context;
    private LayoutInflater inflater;

    public ContractImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The tag carries the position for onClick; it is set again on each bind because holders
        // are reused for other positions.
        viewHolder.imageView.setTag(i);
        viewHolder.imageView.setOnClickListener(this);
        // A null url goes to ImagerLoaderUtil with the defaultproject placeholder; any other url
        // goes to ImageFileIconUtils.
        if (mList.get(i).url == null) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(i).url, viewHolder.imageView, R.drawable.defaultproject);
        } else {
            ImageFileIconUtils.mImageViewMainIcon(context, mList.get(i).url, viewHolder.imageView);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in onBindViewHolder; the whole list is passed so the
        // preview starts at index i.
        int i = (Integer) v.getTag();
        FileLoaderUtil.getInstance(context).mFindFile(mList, i, "文件预览");
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.indiv_img);
            // 根据屏幕宽度来设置每个格子的宽度
            int itemWidth = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 85) - Utils.dip2px(context, 5) * 2) / 3;

            // Worked example: on a 1080px-wide screen where dip2px gives 255px for 85dp and 15px
            // for 5dp, itemWidth is (1080 - 255 - 30) / 3 = 265px; width and height are equal, so
            // each cell stays square.
            RelativeLayout.LayoutParams imageparam = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            // The 5dp right and bottom margins form the gaps between cells; the two gaps per row
            // match the 5dp taken twice from the width.
            imageparam.rightMargin = Utils.dip2px(context, 5);
            imageparam.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(imageparam);
        }
    }

}
