/*
 * RecyclerView adapter that binds one MeasurePeopleInfo per row, showing the name in tv_name and
 * loading headUrl into iv_head. It keeps the caller's list by reference, so a caller that changes
 * the list must notify the adapter.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.MeasurePeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 新建量房中的负责人/抄送人横向列表：头像和姓名
 */
public class MeasurePeopleAdapter extends RecyclerView.Adapter<MeasurePeopleAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MeasurePeopleInfo> list;

    public MeasurePeopleAdapter(Context context, List<MeasurePeopleInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row view itself.
        return new ViewHolder(inflater.inflate(R.layout.home_design_details_measure_people_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MeasurePeopleInfo bean = list.get(position);
        holder.nameTv.setText(bean.name);
        // Image loading is handed to the shared ImagerLoaderUtil instance for this context, with
        // userhead_portrait passed as the drawable argument.
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.headUrl, holder.headIv, R.drawable.userhead_portrait);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView headIv;

        /**
         * The views are looked up once per holder, so binding a recycled row does not search the
         * layout again.
         */
        ViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            headIv = (ImageView) view.findViewById(R.id.iv_head);
        }
    }
}
