/*
 * Binds marketing target statistics to a RecyclerView, one row per TargetStatistics entry, showing
 * name, actual value, target value, completion rate and an optional tag. Each entry's color string
 * tints the count and rate text and the two layers of the progress bar, while the tag's background
 * and font colors come from their own fields. Color strings are accepted with or without a leading
 * #. Any parse or cast failure is caught and printed, so the text fields are still filled.
 * getItemCount treats a null list as empty.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.TargetStatistics;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 营销目标统计Adapter
 */
public class CustomerTargetStatisticsAdapter extends RecyclerView.Adapter<CustomerTargetStatisticsAdapter.ViewHolder> {

    private Activity mContext;
    private List<TargetStatistics> mList;
    private onFilterSetClick onSetClick;

    public CustomerTargetStatisticsAdapter(Activity activity, List<TargetStatistics> list) {
        mContext = activity;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflating with a null parent means the item layout's root layout parameters are not
        // applied.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_customer_customer_target_statistics_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        try {
            // An empty color skips only the text tint. The drawable tinting below still reads
            // color, so on API 23 and above a null or empty value throws there and the catch
            // leaves the bar's default colors.
            if (!TextUtils.isEmpty(mList.get(i).color)){
                if (mList.get(i).color.contains("#")){
                    viewHolder.tvCount.setTextColor(Color.parseColor(mList.get(i).color));
                    viewHolder.tvCount.setTextColor(Color.parseColor(mList.get(i).color));
                    viewHolder.tvComplete.setTextColor(Color.parseColor(mList.get(i).color));
                }else {
                    viewHolder.tvCount.setTextColor(Color.parseColor("#" + mList.get(i).color));
                    viewHolder.tvCount.setTextColor(Color.parseColor("#" + mList.get(i).color));
                    viewHolder.tvComplete.setTextColor(Color.parseColor("#" + mList.get(i).color));
                }
            }
                // Expects a LayerDrawable with a GradientDrawable background layer and a
                // ClipDrawable-wrapped GradientDrawable progress layer. Any other structure makes
                // a cast throw into the catch.
                LayerDrawable ld = (LayerDrawable) viewHolder.mProgress.getProgressDrawable();
                GradientDrawable Background = null;
                // Below API 23 both layer references stay null and the bar keeps its drawable
                // colors.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Background = (GradientDrawable) ld.findDrawableByLayerId(android.R.id.background);
                }
                if (Background != null) {
               if (mList.get(i).color.contains("#")){
                   // The alpha byte 1a is placed before a six-digit color, so ff6600 becomes
                   // #1aff6600, a translucent background of the same color. The stored color
                   // therefore needs exactly six hex digits here.
                   Background.setColor(Color.parseColor("#1a"+mList.get(i).color.replace("#", "")));
                    } else {
                        Background.setColor(Color.parseColor("#1a" + mList.get(i).color));
                    }
                }

                ClipDrawable clipDrawable = (ClipDrawable) ld.findDrawableByLayerId(android.R.id.progress);
                GradientDrawable progressDrawable = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    progressDrawable = (GradientDrawable) clipDrawable.getDrawable();
                }
                if (progressDrawable != null) {
                    if (mList.get(i).color.contains("#")){
                        progressDrawable.setColor(Color.parseColor(mList.get(i).color));
                    }else {
                        progressDrawable.setColor(Color.parseColor("#" + mList.get(i).color));
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.tvName.setText(mList.get(i).targetTypeName);
        viewHolder.tvCount.setText(mList.get(i).actualValueStr);
        viewHolder.tvTarget.setText(mList.get(i).targetValueStr);
        viewHolder.tvComplete.setText(mList.get(i).completeRateStr);
        // completeRate passes through Utils.setDouble and is truncated to int before becoming the
        // bar's progress.
        viewHolder.mProgress.setProgress( (int)Utils.setDouble(mList.get(i).completeRate) );
        // The tag view is hidden when reghtUpStr is empty and shown otherwise; its text is set
        // after this block in both cases.
        if (TextUtils.isEmpty(mList.get(i).reghtUpStr)) {
            viewHolder.tvDate.setVisibility(View.GONE);
        } else {
            viewHolder.tvDate.setVisibility(View.VISIBLE);
            try {
                // mutate gives this view its own drawable state, so the color change does not
                // recolor other views that share the same background resource.
                GradientDrawable LessThanFifteenDrawable = (GradientDrawable) viewHolder.tvDate.getBackground().mutate();
                // With an empty background color neither tag color is set, so the tag keeps its
                // layout colors.
                if (!TextUtils.isEmpty( mList.get(i).reghtUpStrBgColor)){
                    if (mList.get(i).reghtUpStrBgColor.contains("#")) {
                        // Uses the same alpha prefixing as the bar background, with 4d as the
                        // alpha byte. Whether reghtUpStrFontColor gets a # added depends on the
                        // background string, not on the font string itself.
                        LessThanFifteenDrawable.setColor(Color.parseColor("#4d" + mList.get(i).reghtUpStrBgColor.replace("#", "")));
                       viewHolder.tvDate.setTextColor(Color.parseColor(mList.get(i).reghtUpStrFontColor));

                   } else {
                       LessThanFifteenDrawable.setColor(Color.parseColor("#4d" + mList.get(i).reghtUpStrBgColor));
                        viewHolder.tvDate.setTextColor(Color.parseColor("#" + mList.get(i).reghtUpStrFontColor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewHolder.tvDate.setText(mList.get(i).reghtUpStr);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvCount;
        public TextView tvTarget;
        public ProgressBar mProgress;
        public TextView tvComplete;
        public TextView tvDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.name_tx);
            tvCount = itemView.findViewById(R.id.count_tx);
            tvTarget = itemView.findViewById(R.id.target_tx);
            mProgress = itemView.findViewById(R.id.board_progress);
            tvComplete = itemView.findViewById(R.id.complete_tx);
            tvDate = itemView.findViewById(R.id.date_tx);

        }
    }

    public void setOnSetClick(onFilterSetClick setClick) {
        onSetClick = setClick;
    }

    public interface onFilterSetClick {
        void onItemClick(int position);
    }
}
