/*
 * Shows a list of Sketch items in a RecyclerView as square thumbnails with titles, with a panorama
 * badge on panorama items. It inflates views and attaches clicks through helpers of its
 * RecycleAdapter base. onClick reads the position back from the clicked view's tag and passes it
 * to the base class's onItem callback when one is set.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * 设计效果图
 */
public class HaierDesignGeneralGalleryAdapter extends RecycleAdapter {
    private Context mContext;
    private List<Sketch> general;

    public HaierDesignGeneralGalleryAdapter(Context context, List<Sketch> general) {
        super(context, general);
        this.mContext = context;
        this.general = general;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.haier_user_design_scheme_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        Sketch gallery = general.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only isPanorama 1 shows the badge; other values hide it explicitly, because reused
        // holders may still show it from an earlier item.
        if (gallery.isPanorama==1){
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        }else {
            viewHolder.panoramaView.setVisibility(View.GONE);
        }
        ImageFileIconUtils.mImageViewMainIcon(context,gallery.path, viewHolder.gallery_item_img);
        viewHolder.gallery_item_text.setText(gallery.title);
        setOnClickListener(viewHolder.view, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                if (onItem != null) {
                    // The tag must be an Integer holding the row position; the cast fails
                    // otherwise.
                    onItem.onItemClick((int) v.getTag());
                }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        public View panoramaView;
        ImageView gallery_item_img;
        TextView gallery_item_text;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            panoramaView=view.findViewById(R.id.panorama_view);
            gallery_item_img = (ImageView) view.findViewById(R.id.img_sketch_item);
            gallery_item_text = (TextView) view.findViewById(R.id.text_sketch_item);
            // Makes the image a square 0.305 of the screen width, for example 329 px per side on a
            // 1080 px screen; mContext must be an Activity for the cast.
            DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth((Activity) mContext) * 0.305), (int) (DynamicView.dynamicWidth((Activity) mContext) * 0.305), gallery_item_img);
        }
    }
}
