/*
 * Package-private RecyclerView adapter for a list of ReportResult items. It inflates one row
 * layout per item but binds no data, so every row shows the layout exactly as inflated.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportResult;

import java.util.List;

class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ReportResultHolder> {

    private Context context;
    private List<ReportResult> list;
    private LayoutInflater inflater;

    public ResultAdapter(Context context, List<ReportResult> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ReportResultHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReportResultHolder(inflater.inflate(R.layout.home_workreport_report_daily_result_item, null));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return list == null ? 0 : list.size();
    }

    /**
     * Left empty: the holder keeps no view references, so any text or images in a row come only
     * from the layout file.
     */
    @Override
    public void onBindViewHolder(final ReportResultHolder reportResultHolder, final int i) {

    }

    public class ReportResultHolder extends RecyclerView.ViewHolder {
        public ReportResultHolder(View itemView) {
            super(itemView);
        }
    }
}
