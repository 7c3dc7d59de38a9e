/*
 * Shows an attendance ranking, one row per ClockInPeopleInfo with rank, head image, name,
 * department, value and unit. How the rank is drawn depends on flitertype. Type 3 only colours the
 * top three and hides the like controls. Any other type shows a badge for first place and a like
 * count with a liked or unliked icon. Taps on the like area go to an OnClickPrint callback,
 * registered through setOnClickPrint, with the row position. Rows reuse a RankViewHolder kept in
 * the view tag, so each bind resets the rank background and the like visibility.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClockInPeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 出勤打卡排名
 */
public class RankAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ClockInPeopleInfo> peopleInfoList;
    private LayoutInflater layoutInflater;


    /**
     * Selects the rank style in getView, where 3 is the only value treated specially. Changing it
     * with setFlitertype affects rows the next time they are bound.
     */
    private int flitertype;


    public RankAdapter(Context context, List<ClockInPeopleInfo> peopleInfoList, int flitertype) {
        this.context = context;
        this.peopleInfoList = peopleInfoList;
        this.flitertype = flitertype;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setFlitertype(int flitertype) {
        this.flitertype = flitertype;
    }

    @Override
    public int getCount() {
        return peopleInfoList == null ? 0 : peopleInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RankViewHolder rankViewHolder = null;
        if (convertView == null) {
            rankViewHolder = new RankViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_rankinfo_item, null);
            rankViewHolder.rankTv = convertView.findViewById(R.id.tv_rank);
            rankViewHolder.headIv = convertView.findViewById(R.id.iv_head);
            rankViewHolder.nameTv = convertView.findViewById(R.id.tv_name);
            rankViewHolder.departMentTV = convertView.findViewById(R.id.tv_department);
            rankViewHolder.timesTv = convertView.findViewById(R.id.tv_count);
            rankViewHolder.tv_explain = convertView.findViewById(R.id.tv_explain);
            rankViewHolder.line_view = convertView.findViewById(R.id.line_view);

            rankViewHolder.line_print = convertView.findViewById(R.id.line_print);
            rankViewHolder.print_count_tx = convertView.findViewById(R.id.print_count_tx);
            rankViewHolder.print_view = convertView.findViewById(R.id.print_view);
            convertView.setTag(rankViewHolder);
        } else {
            rankViewHolder = (RankViewHolder) convertView.getTag();
        }

        rankViewHolder.rankTv.setText(peopleInfoList.get(position).rank);
        // Clears any first-place badge a recycled row may still carry, before the branches below
        // decide the style.
        rankViewHolder.rankTv.setBackgroundResource(0);


        // With type 3, ranks "1" to "3" get rankcolor and all others get the gray label color; the
        // like count and icon are hidden.
        if (flitertype == 3) {
            if (peopleInfoList.get(position).rank.equals("1")) {
                rankViewHolder.rankTv.setTextColor(context.getResources().getColor(R.color.rankcolor));
            } else if (peopleInfoList.get(position).rank.equals("2")||peopleInfoList.get(position).rank.equals("3")) {
                rankViewHolder.rankTv.setTextColor(context.getResources().getColor(R.color.rankcolor));
            } else {
                rankViewHolder.rankTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            rankViewHolder.print_count_tx.setVisibility(View.GONE);
            rankViewHolder.print_view.setVisibility(View.GONE);

        } else {
            // For other types, rank "1" replaces its number with the badge background by clearing
            // the text set above. Ranks "2" and "3" use the wuse38 color and the rest are gray.
            // For example, rank "2" shows the text 2 in wuse38 with no background.
            if (peopleInfoList.get(position).rank.equals("1")) {
                rankViewHolder.rankTv.setBackgroundResource(R.mipmap.icon_leaderboard_first);
                rankViewHolder.rankTv.setText("");
            } else if (peopleInfoList.get(position).rank.equals("2") || peopleInfoList.get(position).rank.equals("3")) {
                rankViewHolder.rankTv.setTextColor(context.getResources().getColor(R.color.wuse38));
            } else {
                rankViewHolder.rankTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            rankViewHolder.print_count_tx.setVisibility(View.VISIBLE);
            rankViewHolder.print_view.setVisibility(View.VISIBLE);


            rankViewHolder.print_count_tx.setText(peopleInfoList.get(position).printCount + "");
            // An isPrint value of 1 picks the selected like icon; any other value shows the
            // unselected one.
            if (peopleInfoList.get(position).isPrint == 1) {
                rankViewHolder.print_view.setBackgroundResource(R.mipmap.icon_common_zan_s);
            } else {
                rankViewHolder.print_view.setBackgroundResource(R.mipmap.icon_common_zan_n);
            }
            // The row position is stored as the tag so onClick can report which row's like area
            // was tapped.
            rankViewHolder.line_print.setTag(position);
            rankViewHolder.line_print.setOnClickListener(this);
        }


        ImagerLoaderUtil.getInstance(context).displayMyImage(peopleInfoList.get(position).headUrl, rankViewHolder.headIv, R.drawable.userhead_portrait);
        rankViewHolder.nameTv.setText(peopleInfoList.get(position).name);
        rankViewHolder.departMentTV.setText(peopleInfoList.get(position).depatrment);
        rankViewHolder.timesTv.setText(peopleInfoList.get(position).value);


        rankViewHolder.tv_explain.setText(peopleInfoList.get(position).unit);

        return convertView;
    }


    @Override
    public void onClick(View view) {
        // Unboxes the Integer position set in getView; nothing happens if no callback was
        // registered.
        int i = (int) view.getTag();

        if (onClickPrint != null) {
            onClickPrint.onProint(i);
        }
    }


    private class RankViewHolder {
        /**
         * 排名
         */
        TextView rankTv;
        /**
         * 头像
         */
        CircleImageView headIv;
        /**
         * 名称
         */
        TextView nameTv;
        /**
         * 部门
         */
        TextView departMentTV;
        /**
         * 打卡次数
         */
        TextView timesTv;

        TextView tv_explain;

        View line_view;


        LinearLayout line_print;

        TextView print_count_tx;

        View print_view;
    }


    /**
     * Implemented by the screen that owns the list, to handle a like tap for the given position.
     */
    public interface OnClickPrint {
        void onProint(int position);
    }

    private OnClickPrint onClickPrint;


    /**
     * Returns the adapter itself so the call can be chained after construction.
     */
    public RankAdapter setOnClickPrint(OnClickPrint onClickPrint) {
        this.onClickPrint = onClickPrint;
        return this;
    }

}
