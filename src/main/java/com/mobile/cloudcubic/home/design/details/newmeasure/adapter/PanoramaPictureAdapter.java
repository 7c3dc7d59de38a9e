/*
 * Shows project file images in a RecyclerView and marks panorama entries with an overlay icon.
 * When an entry's isPanorama is 1, a tap opens Make720FindWebViewNewActivity with that entry's
 * panoramaStr as "path" and shareTitle as "title". Any other entry hands the whole list and the
 * tapped index to FileLoaderUtil.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

public class PanoramaPictureAdapter extends RecyclerView.Adapter<PanoramaPictureAdapter.PictureHolder> {
    private Context context;
    private List<FileProjectDynamic> stringList;
    private LayoutInflater layoutInflater;

    public PanoramaPictureAdapter(Context context, List<FileProjectDynamic> stringList) {
        this.context = context;
        this.stringList = stringList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public PanoramaPictureAdapter.PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item's root view are not
        // applied.
        return new PictureHolder(layoutInflater.inflate(R.layout.home_design_details_measure_detail_item, null));
    }

    @Override
    public void onBindViewHolder(PanoramaPictureAdapter.PictureHolder holder, final int position) {
        ImageFileIconUtils.mImageViewMainIcon(context, stringList.get(position).url, holder.pictureIv);
        // Only the value 1 marks a panorama. Both branches set visibility because reused holders
        // keep the overlay state from their last entry.
        if (stringList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        // The listener uses the position captured at bind time to index stringList.
        holder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stringList.get(position).isPanorama == 1) {
                    //如果为全景图片，查看720度全景图
                    context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path",
                            stringList.get(position).panoramaStr).putExtra("title", stringList.get(position).shareTitle));
                } else {
                    // Passes the full list with the tapped index, not a single file.
                    FileLoaderUtil.getInstance(context).mFindFile(stringList, position, "图片查看");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return stringList == null ? 0 : stringList.size();
    }

    public class PictureHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        public View panoramaView;

        public PictureHolder(View itemView) {
            super(itemView);
            panoramaView = itemView.findViewById(R.id.panorama_view);
            pictureIv = itemView.findViewById(R.id.iv_picture);
        }
    }
}
