/*
 * Shows one RecyclerView cell per ClickInInfo with a count and a category hint, both tinted with
 * the entry's fontColor. Tapping a cell reports its position to the IStatisticeClick given to
 * addIStatisticeClick. The click handler calls that listener without checking it, so it must be
 * registered before any cell can be tapped.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClickInInfo;

import java.util.List;

/**
 * 统计出勤打卡适配器
 */
public class StatisticeInfoAdapter extends RecyclerView.Adapter<StatisticeInfoAdapter.StaticsticeViewHolder> {

    private Context context;
    private List<ClickInInfo> clickInInfoList;
    private IStatisticeClick iStatisticeClick;

    public StatisticeInfoAdapter(Context context, List<ClickInInfo> clickInInfoList) {
        this.context = context;
        this.clickInInfoList = clickInInfoList;
    }

    @NonNull
    @Override
    public StaticsticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StaticsticeViewHolder staticsticeViewHolder = new StaticsticeViewHolder(LayoutInflater.from(context).inflate(R.layout.home_coordination_attendance_statistice_count_item, null));
        return staticsticeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StaticsticeViewHolder viewHolder, final int position) {
        // Appending "" passes text to setText instead of an int, which setText would read as a
        // resource id.
        viewHolder.clockInCountTv.setText(clickInInfoList.get(position).quantity+"");
        viewHolder.clockInClassifyTv.setText(clickInInfoList.get(position).hint);
        // Color.parseColor throws for a null or unparseable fontColor. The exception is printed,
        // and both texts keep whatever color the view already had, which in a recycled cell may be
        // the previous entry's.
        try {
            viewHolder.clockInCountTv.setTextColor(Color.parseColor(clickInInfoList.get(position).fontColor));
            viewHolder.clockInClassifyTv.setTextColor(Color.parseColor(clickInInfoList.get(position).fontColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on each bind and captures the position of that bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iStatisticeClick.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return clickInInfoList == null ? 0 : clickInInfoList.size();
    }

    class StaticsticeViewHolder extends RecyclerView.ViewHolder {
        /**
         * 人数
         */
        TextView clockInCountTv;
        /**
         * 分类
         */
        TextView clockInClassifyTv;

        public StaticsticeViewHolder(@NonNull View itemView) {
            super(itemView);
            clockInCountTv = itemView.findViewById(R.id.tv_clock_in_count);
            clockInClassifyTv = itemView.findViewById(R.id.tv_clock_in_classify);
        }
    }

    public void addIStatisticeClick(IStatisticeClick iStatisticeClick) {
        this.iStatisticeClick = iStatisticeClick;
    }

    public interface IStatisticeClick {
        void itemClick(int position);
    }


}
