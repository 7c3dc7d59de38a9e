/*
 * Shows selectable posters in a RecyclerView with a thumbnail, a name and an optional points
 * price, and reports taps by position through PosterOnClick. The adapter is its own click
 * listener: each bound row stores its position in its tag for onClick to read. The context passed
 * in must be an Activity, because binding casts it to size the thumbnail.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.entity.PosterDataEntity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class SelectPosterRecyclerAdapter extends RecyclerView.Adapter<SelectPosterRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<PosterDataEntity> list;
    private PosterOnClick onClick;
    /**
     * Any value other than 1 shows the price.
     */
    private int isSwicth; //为1时不显示积分

    public SelectPosterRecyclerAdapter(Context context, List<PosterDataEntity> list,int isSwicth) {
        this.context = context;
        this.list = list;
        this.isSwicth = isSwicth;
        inflater = LayoutInflater.from(context);
    }

    public interface PosterOnClick {
        public void click(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.mine_selectposter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //把当前位置与viewHolder绑定在一起
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        //按比例设置海报布局
        DynamicView.dynamicSizeLinear(Utils.getUISize((Activity) context, 0.3), Utils.getUISize((Activity) context, 0.45), holder.headIv);
        // The thumbnail has already been sized from the fractions 0.3 and 0.45 passed to
        // Utils.getUISize, the same for every row, and then zoomPath is loaded into it with
        // ic_launcher as the default image.
        ImagerLoaderUtil.getInstance(context).displayMyImage(list.get(position).zoomPath, holder.headIv, R.drawable.ic_launcher);
        holder.posternameTx.setText(list.get(position).name);
        // Visibility is set in both branches because holders are recycled. The price text is
        // integral followed by "积分", so an integral of 50 shows "50积分".
        if (isSwicth == 1) {
            holder.posterpriceTx.setVisibility(View.GONE);
        } else {
            holder.posterpriceTx.setText(list.get(position).integral + "积分");
            holder.posterpriceTx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView; //这个itemView即 LayoutInflater.from(context).inflate(R.layout.mine_selectposter_item, parent, false);
        public ImageView headIv;
        public TextView posternameTx, posterpriceTx;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            headIv = itemView.findViewById(R.id.iv_head);
            posternameTx = itemView.findViewById(R.id.postername_tx);
            posterpriceTx = itemView.findViewById(R.id.posterprice_tx);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (onClick != null) {
            // Only the position is passed, so the listener must look up the PosterDataEntity in
            // its own copy of the list.
            onClick.click(position);
        }
    }

    /**
     * Until this is called, taps on posters are ignored.
     */
    public void setOnClick(PosterOnClick onClick) {
        this.onClick = onClick;
    }
}
