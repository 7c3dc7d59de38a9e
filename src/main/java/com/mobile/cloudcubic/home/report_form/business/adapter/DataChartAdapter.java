/*
 * Renders each DataSourceChart as a row holding two bars, each with its own fill color, frame
 * background and width and height taken from the entity. The adapter is the click listener for
 * both bars, and each bar's tag holds its row position. onClick uses the tapped view's id to mark
 * which of the two bars is selected through isClick and isClick1, then reports the position to the
 * optional onItemLayoutClick callback. Nothing here calls a notify method, so any visual change
 * after a tap depends on that callback's handler.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.utils.DynamicView;

import java.util.List;

public class DataChartAdapter extends RecyclerView.Adapter<DataChartAdapter.ViewHolder> implements View.OnClickListener {

    private List<DataSourceChart> mList;
    private LayoutInflater inflater;
    /**
     * Optional; onClick skips the callback while this is null.
     */
    private onItemLayoutClick onItemLayoutClick;
    private Activity context;

    public void setOnItemLayoutClick(onItemLayoutClick onItemLayoutClick) {
        this.onItemLayoutClick = onItemLayoutClick;
    }

    public DataChartAdapter(Activity context, List<DataSourceChart> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DataChartAdapter.ViewHolder holder = new DataChartAdapter.ViewHolder(inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_chart_fragment, null));
        return holder;
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.nameTx.setText(mList.get(position).name);
        holder.layout.setOnClickListener(this);
        holder.layout.setTag(position);

        holder.layout1.setOnClickListener(this);
        holder.layout1.setTag(position);

        // Color.parseColor throws IllegalArgumentException for an unrecognised string, so color
        // and color1 must be valid color strings such as "#RRGGBB".
        holder.layout.setBackgroundColor(Color.parseColor(mList.get(position).color));
        holder.layout1.setBackgroundColor(Color.parseColor(mList.get(position).color1));

        // A frame color of exactly "#000000" selects the drawable shape instead of a flat fill,
        // and any other string is parsed as a color. Because equals is called on colorback and
        // colorback1, both must be non-null.
        if(mList.get(position).colorback.equals("#000000")){
            holder.ll.setBackgroundResource(R.drawable.shape_diagram_black_light);
        }else {
            holder.ll.setBackgroundColor(Color.parseColor(mList.get(position).colorback));
        }

        if(mList.get(position).colorback1.equals("#000000")){
            holder.ll1.setBackgroundResource(R.drawable.shape_diagram_black_light);
        }else {
            holder.ll1.setBackgroundColor(Color.parseColor(mList.get(position).colorback1));
        }

        // Each bar is sized from its own entity values: width and height drive layout, and width1
        // and height1 drive layout1.
        DynamicView.dynamicSizeLinear(mList.get(position).width,mList.get(position).height,holder.layout);
        DynamicView.dynamicSizeLinear(mList.get(position).width1,mList.get(position).height1,holder.layout1);
    }

    @Override
    public int getItemCount() {
        // Unlike the table adapters there is no null check here, so mList must not be null.
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTx;
        public TextView name1Tx;
        public LinearLayout layout1;
        public LinearLayout layout;
        public LinearLayout ll;
        public LinearLayout ll1;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTx = (TextView) itemView.findViewById(R.id.name_tx);
            name1Tx = (TextView) itemView.findViewById(R.id.name1_tx);
            // The field names don't match the ids one-to-one. ll and ll1 hold the frames
            // R.id.layout and R.id.layout1, while layout and layout1 hold the clickable bars
            // R.id.layout_linear and R.id.layout1_linear.
            ll = (LinearLayout) itemView.findViewById(R.id.layout);
            ll1 = (LinearLayout) itemView.findViewById(R.id.layout1);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_linear);
            layout1 = (LinearLayout) itemView.findViewById(R.id.layout1_linear);
        }
    }

    public interface onItemLayoutClick {
        void itemClick(int position);
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder is the boxed position, and this cast depends on it being
        // present.
        int position = (int) v.getTag();
        DataSourceChart sourceChart=mList.get(position);
        // The two bars are mutually exclusive: tapping the first sets isClick=1 and isClick1=0,
        // and tapping the second does the reverse. mList.set stores back the same object whose
        // fields were just changed in place.
        switch (v.getId()) {
            case R.id.layout_linear:
                sourceChart.isClick=1;
                sourceChart.isClick1=0;
                mList.set(position,sourceChart);
                break;
            case R.id.layout1_linear:
                sourceChart.isClick=0;
                sourceChart.isClick1=1;
                mList.set(position,sourceChart);
                break;
        }
        // The callback fires for any tagged view routed here, including ids that match neither
        // case.
        if (onItemLayoutClick != null) onItemLayoutClick.itemClick(position);
    }
}
