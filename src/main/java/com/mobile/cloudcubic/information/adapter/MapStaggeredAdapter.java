/*
 * Feeds PicsItems into a RecyclerView through the RecycleAdapter base. It inflates one layout per
 * item and sizes each ScaleImageView from the item's width and height strings before loading the
 * image. A click on an item view is passed on, as that item's position, to the single
 * ItemClickListener set with setOnItemClickListener.
 */
package com.mobile.cloudcubic.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.information.view.dowaterfall.widget.ScaleImageView;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

public class MapStaggeredAdapter extends RecycleAdapter implements View.OnClickListener {
    public MapStaggeredAdapter(Context context, List<PicsItems> listData) {
        super(context, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.mation_map_infos_list, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        // Items come from the base class's list and are cast to PicsItems, so that list must hold
        // only PicsItems.
        PicsItems picsItems=(PicsItems) getListData().get(position);
        ViewHolder mholder=(ViewHolder)holder;
        // getW and getH must be decimal integer strings; anything else makes Integer.valueOf throw
        // NumberFormatException while binding.
        mholder.imageView.setImageWidth(Integer.valueOf(picsItems.getW()));
        mholder.imageView.setImageHeight(Integer.valueOf(picsItems.getH()));
        // The title is shown after three leading spaces.
        mholder.contentView.setText("   "+picsItems.getTitle());
        ImagerLoaderUtil.getInstance(context).displayMyImage(picsItems.getImg_url(), mholder.imageView, R.drawable.loadin);
        // The position is stored in the tag because one listener, this adapter, serves every item
        // view and reads the position back in onClick.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ScaleImageView imageView;
        TextView contentView;
        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ScaleImageView) itemView.findViewById(R.id.news_pic);
            contentView = (TextView) itemView.findViewById(R.id.news_title);
        }
    }
    @Override
    public void onClick(View v) {
        // With no listener registered, clicks are ignored.
        if (mListener != null) {
            mListener.onItemClick((int) v.getTag());
        }
    }
    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
