/*
 * Binds a list of Attach items into a RecyclerView grid of square cells, each 30% of the width. An
 * item whose suffix is "pdf" shows a framed PDF icon. Otherwise, an icon is chosen by the first
 * known extension found in the path, or the path is loaded as an image. Each cell is tagged with
 * its position, and a click is passed with that position and the constructor's RecyclerView to the
 * listener set through setFileOnItemClickListener.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;

import java.util.List;

public class QuoteGalleryAdapter extends RecycleAdapter {
    private Context mContext;
    private RecyclerView picsGrid;
    /**
     * This is the same list handed to the base adapter, and bind positions index straight into it.
     */
    private List<Attach> general;
    /**
     * The listener stays null until setFileOnItemClickListener is called, and clicks are ignored
     * while it is null.
     */
    public RecyclerViewOnItemListener onItemm = null;

    public QuoteGalleryAdapter(Context c, List<Attach> imageurl, RecyclerView ri) {
        super(c, imageurl);
        this.mContext = c;
        this.general = imageurl;
        this.picsGrid = ri;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflate(R.layout.home_project_quotebook_quoteimage_item, parent);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder h = (ViewHolder) holder;
        Attach item = general.get(position);
        // The suffix check is an exact, case-sensitive comparison with "pdf".
        if (item.getHouzhui().equals("pdf")) {
            // The icon is centred unscaled on a framed background. Because holders are recycled, the
            // other branch restores the layout's own scale type and background.
            h.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER);
            h.gallery_item_img.setImageResource(R.drawable.icon_pdf_nor);
            h.gallery_item_img.setBackgroundResource(R.drawable.quoteframe);
        } else {
            h.gallery_item_img.setScaleType(h.defaultScaleType);
            h.gallery_item_img.setBackground(h.defaultBackground);
            // These are substring tests checked in order, so "a.docx" matches ".doc" and gets the
            // Word icon. A path containing both ".ppt" and ".doc" gets the PPT icon because that
            // test comes first.
            if (item.getImagePath().contains(".ppt")) {
                h.gallery_item_img.setImageResource(R.drawable.icon_ppt_nor);
            } else if (item.getImagePath().contains(".doc")) {
                h.gallery_item_img.setImageResource(R.drawable.icon_word_nor);
            } else if (item.getImagePath().contains(".xls")) {
                h.gallery_item_img.setImageResource(R.drawable.icon_excel_nor);
            } else if (item.getImagePath().contains(".dwg")) {
                h.gallery_item_img.setImageResource(R.mipmap.icon_cad_nor);
            } else if (item.getImagePath().contains(".html")) {
                h.gallery_item_img.setImageResource(R.mipmap.icon_html_nor);
            } else {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(item.getImagePath(), h.gallery_item_img);
            }
        }
        // The tag holds the position at bind time, and onClick reads it back as an int for the
        // listener.
        h.view.setTag(position);
        h.view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so every clicked cell goes to the listener.
        switch (v.getId()) {
            default:
                if (onItemm != null) {
                    onItemm.onItemClick(picsGrid, (int) v.getTag());
                }
                break;
        }
    }

    public void setFileOnItemClickListener(RecyclerViewOnItemListener onItem) {
        this.onItemm = onItem;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView gallery_item_img;
        private ImageView.ScaleType defaultScaleType;
        private Drawable defaultBackground;

        public ViewHolder(View v) {
            super(v);
            view = v;
            gallery_item_img = v.findViewById(R.id.gallery_item_img);
            // The layout's scale type and background are saved before any bind changes them, so
            // the non-PDF branch can restore them on a reused holder.
            defaultScaleType = gallery_item_img.getScaleType();
            defaultBackground = gallery_item_img.getBackground();
            // The context passed to the constructor must be an Activity because of this cast. The
            // cell is 30% of the width on each side, for example 1080 * 0.3 = 324.
            DynamicView.dynamicSizeLinear((int) (DynamicView.
                            dynamicWidth((Activity) mContext) * 0.3),
                    (int) (DynamicView.dynamicWidth((Activity) mContext) * 0.3), gallery_item_img);
        }
    }
}
