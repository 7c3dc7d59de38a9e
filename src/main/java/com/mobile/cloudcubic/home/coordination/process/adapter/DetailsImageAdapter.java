/*
 * Supplies a list or grid with one image cell per string in the array, loading each string into
 * the cell's image view through ImageFileIconUtils. A new cell inflates the caller-given layout
 * and sizes its image view once to the constructor's width and height. The image view is then kept
 * in a holder tag, so a recycled cell skips inflation and sizing and only reloads the image for
 * its new position.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

/**
 * 审批流程图片显示
 */
public class DetailsImageAdapter extends BaseAdapter {
    private Activity mContext;
    private String[] general;
    /**
     * width and height size each newly inflated image view, and resourceId is the layout inflated
     * for every cell.
     */
    private int width, height, draw, resourceId;
    private LayoutInflater inflater;

    public DetailsImageAdapter(Activity mContext, String[] general, int resourceId, int width, int height, int draw) {
        this.mContext = mContext;
        this.general = general;
        this.width = width;
        this.height = height;
        this.draw = draw;
        this.resourceId = resourceId;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The array must be non-null, and its length is the cell count.
        return general.length;
    }

    @Override
    public Object getItem(int i) {
        return general[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        ImageView img;
        if (view == null) {
            // Sizing and holder creation happen only here, so a recycled cell keeps the size it
            // was given when first inflated.
            view = inflater.inflate(resourceId, null);
            img = view.findViewById(R.id.gallery_item_img);
            DynamicView.dynamicSizeLinear(width, height, img);
            holder = new ViewHolder(img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            img = holder.gallery_item_img;
        }
        // String.valueOf turns a null array entry into the text "null" instead of throwing.
        ImageFileIconUtils.mImageViewMainIcon(mContext, String.valueOf(getItem(i)), img);
        return view;
    }

    class ViewHolder {
        ImageView gallery_item_img;

        public ViewHolder(ImageView gallery_item_img) {
            this.gallery_item_img = gallery_item_img;
        }
    }
}
