/*
 * Binds the reply rows of a complaint detail in a ListView. Each OrderReplyInfo supplies a name,
 * time, text and avatar, plus an optional three-column picture grid and an optional score line.
 * getView inflates a row once, caches its child views in a ViewHolder stored as the view's tag,
 * and reuses that holder on later binds. Every bind sets each part, visible or gone, because a
 * recycled row still carries the previous reply's state.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.OrderReplyInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.RatingView;

import java.util.List;

/**
 * 投诉详情 回复列表适配器
 */
public class ComplaintAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderReplyInfo> list;

    public ComplaintAdapter(Context context, List<OrderReplyInfo> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * getItem and getItemId return fixed values, so callers wanting a reply must index the list
     * passed to the constructor.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.ownercomplaint_detail_reply_item, null);
            viewHolder = new ViewHolder();

            viewHolder.pictureRecyv = convertView.findViewById(R.id.recyv_picture);
            viewHolder.ratingView = convertView.findViewById(R.id.ratingView);
            viewHolder.ivHead = convertView.findViewById(R.id.iv_head);
            viewHolder.nameTv = convertView.findViewById(R.id.tv_name);
            viewHolder.timeTv = convertView.findViewById(R.id.tv_time);
            viewHolder.contentTv = convertView.findViewById(R.id.tv_content);
            viewHolder.juadgeLine = convertView.findViewById(R.id.line_juadge);
            viewHolder.juadgeTv = convertView.findViewById(R.id.tv_juadge_ststus);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderReplyInfo replyInfo = list.get(position);
        viewHolder.nameTv.setText(replyInfo.name);
        viewHolder.timeTv.setText(replyInfo.time);
        viewHolder.contentTv.setText(replyInfo.content);
        ImagerLoaderUtil.getInstance(context).displayMyImage(replyInfo.headUrl, viewHolder.ivHead, R.drawable.userhead_portrait);
        // pisList must be non-null because size() is called on it. A fresh three-column
        // GridLayoutManager and a fresh ComplainPicAdapter are attached on each bind, so a reused
        // row never keeps another reply's pictures.
        if (replyInfo.pisList.size() > 0) {//显示图片列表
            viewHolder.pictureRecyv.setVisibility(View.VISIBLE);
            viewHolder.pictureRecyv.setLayoutManager(new GridLayoutManager(context, 3));
            viewHolder.pictureRecyv.setAdapter(new ComplainPicAdapter(context, replyInfo.pisList));
        } else {
            viewHolder.pictureRecyv.setVisibility(View.GONE);
        }

        // A score of 0 hides the judgement line. Any other score shows it, calls
        // setCanTouch(false) on the rating view and selects the score. Scores 1 to 5 each map to a
        // text label; for example 4 selects four and shows the fourth label, while other non-zero
        // values leave the label empty.
        if (replyInfo.score != 0){//评价
            viewHolder.juadgeLine.setVisibility(View.VISIBLE);
            viewHolder.ratingView.setCanTouch(false);
            viewHolder.ratingView.setSelection(replyInfo.score);
            String levelTx = "";
            switch (replyInfo.score){
                case 1:
                    levelTx = "差评";
                    break;
                case 2:
                    levelTx = "不好";
                    break;
                case 3:
                    levelTx = "一般";
                    break;
                case 4:
                    levelTx = "满意";
                    break;
                case 5:
                    levelTx = "非常好";
                    break;
            }
            viewHolder.juadgeTv.setText(levelTx);
        } else {
            viewHolder.juadgeLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views after the first inflation so findViewById runs once per row view
     * rather than on every bind.
     */
    private class ViewHolder{
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        CircleImageView ivHead;
        RecyclerView pictureRecyv;
        RatingView ratingView;
        LinearLayout juadgeLine;
        TextView juadgeTv;
    }

}
