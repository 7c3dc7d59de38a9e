/*
 * Builds each row of a ranking list from a shared list of BillBoard entries, using a ViewHolder
 * kept in the row's tag so recycled rows skip the view lookups. getView picks the title, subtitle
 * and icon by isType: department (2) and branch (3) rows show fixed icons, and any other value is
 * treated as a person with a loaded avatar. It then sets the count, unit and progress, and styles
 * the rank and crown by isPrize. The "mine" marker can appear only on the first row, where the
 * owning fragment places the current user's own entry.
 */
package com.mobile.cloudcubic.home.customer.billboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBoard;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 排行榜适配器
 */
public class BillBoardAdapter  extends BaseAdapter{

    /**
     * Held by reference, not copied, so the owner edits this same list and calls
     * notifyDataSetChanged to refresh the rows.
     */
    private List<BillBoard> mList;
    private LayoutInflater inflater;
    private Activity mContext;
    public BillBoardAdapter(Activity mContext, List<BillBoard> mList){
        this.mList = mList;
        this.mContext=mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across reloads that reorder or clear the
        // list.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A row is inflated and its child views are looked up only when no recycled view is passed
        // in; otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_customer_billboard_fragment_board_item, null);
            holder = new ViewHolder();
            holder.boardRanking = (TextView) convertView.findViewById(R.id.board_ranking_tx);
            holder.boardImg = (CircleImageView) convertView.findViewById(R.id.board_img);
            holder.boardName = (TextView) convertView.findViewById(R.id.name_tx);
            holder.boardPosition = (TextView) convertView.findViewById(R.id.position_tx);
            holder.boardCount = (TextView) convertView.findViewById(R.id.count_tx);
            holder.boardUnitTx = (TextView) convertView.findViewById(R.id.count_unit_tx);
            holder.boardProgress = (ProgressBar) convertView.findViewById(R.id.board_progress);
            holder.mUserInfoMineView = convertView.findViewById(R.id.userinfo_mine_view);
            holder.mRankingCrownView = convertView.findViewById(R.id.ranking_crown_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Every field below is set on every call, because a recycled row still shows the values of
        // the entry it held before.
        holder.boardRanking.setText(mList.get(position).ranking);//设置排名第几
        // For department and branch rows, positionStr is shown as the title. For a person, e.g.
        // companyName "A" and positionStr "Sales", the subtitle reads "A-Sales".
        if (mList.get(position).isType==2){//部门
            holder.boardName.setText(mList.get(position).positionStr);
            holder.boardPosition.setText(mList.get(position).companyName);
            Picasso.with(mContext).load(R.mipmap.icon_billboard_department).into(holder.boardImg);
        }else if(mList.get(position).isType==3){//分公司
            holder.boardName.setText(mList.get(position).positionStr);
            holder.boardPosition.setText(mList.get(position).companyName);
            Picasso.with(mContext).load(R.mipmap.icon_billboard_branch).into(holder.boardImg);
        }else{//员工
            holder.boardName.setText(mList.get(position).name);
            holder.boardPosition.setText(mList.get(position).companyName + "-" + mList.get(position).positionStr);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, holder.boardImg, R.drawable.userhead_portrait);
        }
        holder.boardUnitTx.setText(mList.get(position).unitStr);
        holder.boardCount.setText(mList.get(position).countStr);
        holder.boardProgress.setProgress(mList.get(position).progressCount);

        // The crown area is shown for positions 0 to 3, four rows. This leaves room for the user's
        // own entry at position 0 ahead of the top three.
        if (position > -1 && position < 4){
            holder.mRankingCrownView.setVisibility(View.VISIBLE);
        }else{
            holder.mRankingCrownView.setVisibility(View.GONE);
        }

        // isPrize 1, 2 and 3 each get their own rank colour and crown bitmap, read fresh from
        // resources on every bind.
        if (mList.get(position).isPrize == 1){//第一名
            holder.boardRanking.setTextColor(Color.parseColor("#ffb739"));
            holder.mRankingCrownView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_billboard_first)));
        }else if(mList.get(position).isPrize == 2){//第二名
            holder.boardRanking.setTextColor(Color.parseColor("#b5bcc1"));
            holder.mRankingCrownView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_billboard_second)));
        }else if(mList.get(position).isPrize == 3){//第三名
            holder.boardRanking.setTextColor(Color.parseColor("#c4976c"));
            holder.mRankingCrownView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_billboard_third)));
        }else{
            holder.boardRanking.setTextColor(Color.parseColor("#565656"));
            // Clearing the background keeps a recycled row from showing a crown left over from an
            // earlier top-three entry.
            holder.mRankingCrownView.setBackgroundResource(0);
        }

        // The marker is shown only at position 0 and only when that entry's isHas is 1. It is
        // hidden on every other row, so a recycled first row never carries it further down the
        // list.
        if (position == 0){
            if (mList.get(position).isHas == 1){
                holder.mUserInfoMineView.setVisibility(View.VISIBLE);
            }else{
                holder.mUserInfoMineView.setVisibility(View.GONE);
            }
        }else{
            holder.mUserInfoMineView.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches the row's child views so each lookup by id is done once, when the row is inflated.
     */
    class ViewHolder {
        TextView boardRanking;//名次
        CircleImageView boardImg;//头像
        TextView boardName;//姓名
        TextView boardPosition;//职位
        TextView boardCount;//计数
        TextView boardUnitTx;//单位（元/单）
        ProgressBar boardProgress;//进度
        View mUserInfoMineView;
        View mRankingCrownView;
    }
}
