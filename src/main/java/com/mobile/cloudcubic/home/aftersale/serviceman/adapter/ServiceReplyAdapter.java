/*
 * Shows reply entries in a RecyclerView, one row per Replys with name, time, evaluation text,
 * optional content and an avatar, which is loaded by ImagerLoaderUtil from headUrl with the
 * userhead_portrait drawable passed along. The row at position 0 is drawn as the rated entry: its
 * content is hidden and a read-only rating of 3.0 is shown in the judge block, which later rows
 * hide. SuggestDetailActivity fills it with four entries, so the first shows as rated and the
 * other three as plain replies.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.RatingView;

import java.util.List;

/**
 * 服务问题回复
 */
public class ServiceReplyAdapter extends RecyclerView.Adapter<ServiceReplyAdapter.InfoViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Replys> list;

    public ServiceReplyAdapter(Context context, List<Replys> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the item XML layout params apply
        // and RecyclerView attaches the view itself.
        return new InfoViewHolder(layoutInflater.inflate(R.layout.home_after_sale_serviceman_consult_detail_reply_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, final int position) {
        Replys replys = list.get(position);
        holder.nameTv.setText(replys.name);
        holder.timeTv.setText(replys.time);
        holder.evaluationTv.setText(replys.evaluate);
        // Null or empty content hides the text view; otherwise it is shown with the text.
        if (TextUtils.isEmpty(replys.content)) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(replys.content);
        }
        // This block runs after the content check, so its visibility settings are the ones that
        // remain: position 0 hides the content and every other position shows it.
        if (position == 0) {
            holder.contentTv.setVisibility(View.GONE);
            holder.juadgeLine.setVisibility(View.VISIBLE);
            // Touch is turned off and the rating is set to 3.0, so position 0's stars do not
            // depend on the reply data.
            holder.ratingView.setCanTouch(false);
            holder.ratingView.setSelection(3.0f);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.juadgeLine.setVisibility(View.GONE);
        }

        // Called on every bind, so a recycled row's avatar is replaced with this reply's image.
        ImagerLoaderUtil.getInstance(context).displayMyImage(replys.headUrl, holder.headIv, R.drawable.userhead_portrait);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    protected class InfoViewHolder extends RecyclerView.ViewHolder {
        ImageView headIv;
        LinearLayout juadgeLine;
        TextView nameTv, timeTv, evaluationTv, contentTv;
        RatingView ratingView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.iv_head);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
            evaluationTv = (TextView) itemView.findViewById(R.id.tv_evaluate);
            juadgeLine= (LinearLayout) itemView.findViewById(R.id.line_juadge);
            ratingView = itemView.findViewById(R.id.ratingView);
        }
    }
}
