/*
 * ListView adapter that draws each ranked entry as a name, a progress bar and its percentage text.
 * The first three positions get their own bar drawables and all later ones share a fourth, so the
 * look follows the order of the list. Views are reused through a holder stored in the view tag,
 * and the bar drawable is replaced on every call.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class SignCnDesignRankChartAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SignCnDesignRankChart> signlist;
    private int resourceId;
    private Activity mContext;

    public SignCnDesignRankChartAdapter(Activity context, List<SignCnDesignRankChart> slist, int instudywarningid) {
        super();
        signlist = slist;
        mContext = context;
        resourceId = instudywarningid;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return signlist.size();
    }

    @Override
    public Object getItem(int position) {
        return signlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.analysisName = (TextView) convertView.findViewById(R.id.analysis_name);
            viewHolder.analysisProgress = (ProgressBar) convertView.findViewById(R.id.analysis_progress);
            viewHolder.analysisChart = (TextView) convertView.findViewById(R.id.analysis_chart);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Drawable drawable;
        // A drawable is chosen and loaded on every call, so a reused row that was in the top three
        // does not keep its special bar.
        if (position == 0) {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_draw_chart2);
        } else if (position == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_draw_chart3);
        } else if (position == 2) {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_draw_chart4);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_draw_chart);
        }
        drawable.setBounds(viewHolder.analysisProgress.getProgressDrawable().getBounds());//获取并设置原来控件属性（如进度宽度，进度颜色等）
        viewHolder.analysisProgress.setProgressDrawable(drawable);

        viewHolder.analysisName.setText(signlist.get(position).name);
        // A 0 bar stays 0, any other value under 1 (negatives included) is raised to 1, and larger
        // values are cut to their whole part: 0.4 shows 1 and 37.8 shows 37, while the text still
        // prints 37.8%.
        if (signlist.get(position).progress == 0) {
            viewHolder.analysisProgress.setProgress(0);
        } else {
            if (signlist.get(position).progress < 1) {
                viewHolder.analysisProgress.setProgress(1);//不足1%时至少显示1
            } else {
                viewHolder.analysisProgress.setProgress((int) signlist.get(position).progress);
            }
        }
        viewHolder.analysisChart.setText(signlist.get(position).progress + "%");

        return convertView;
    }

    class ViewHolder {
        public TextView analysisName;
        public ProgressBar analysisProgress;
        public TextView analysisChart;
    }

}
