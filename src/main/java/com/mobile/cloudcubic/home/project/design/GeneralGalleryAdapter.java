/*
 * Binds Sketch items into grid cells: each cell shows the image loaded from its path, its title,
 * and a panorama badge only when isPanorama is 1. Clicks go through the base RecycleAdapter:
 * onBindViewHolder registers each cell view with its position, and onClick reads the position back
 * from the view's tag and forwards it to the onItem listener.
 */
package com.mobile.cloudcubic.home.project.design;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * 效果图网格Adapter
 */
public class GeneralGalleryAdapter extends RecycleAdapter {
    private Context mContext;
    /**
     * Holds the list reference passed in by the caller; in the sketch screen this is the
     * activity's setimage.
     */
    private List<Sketch> general;

    public GeneralGalleryAdapter(Context context, List<Sketch> general) {
        super(context, general);
        this.mContext = context;
        this.general = general;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_desgin_sketch_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        Sketch sketch = general.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Any value other than 1 hides the badge, which matters because recycled holders may still
        // show it from an earlier item.
        if (sketch.isPanorama == 1) {
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            viewHolder.panoramaView.setVisibility(View.GONE);
        }
        ImageFileIconUtils.mImageViewMainIcon(context, sketch.path, viewHolder.gallery_item_img);
        viewHolder.gallery_item_text.setText(sketch.title);
        setOnClickListener(viewHolder.view, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, clicks are ignored.
        if (onItem != null) {
            onItem.onItemClick((Integer) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView gallery_item_img;
        TextView gallery_item_text;
        public View panoramaView;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            panoramaView = itemView.findViewById(R.id.panorama_view);
            gallery_item_img = (ImageView) itemView.findViewById(R.id.img_sketch_item);
            gallery_item_text = (TextView) itemView.findViewById(R.id.text_sketch_item);
            // Square cell side of 30.5% of the screen width; on a 1080 px wide screen that is 329
            // px.
            DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth((Activity) mContext) * 0.305), (int) (DynamicView.dynamicWidth((Activity) mContext) * 0.305), gallery_item_img);
        }
    }
}
