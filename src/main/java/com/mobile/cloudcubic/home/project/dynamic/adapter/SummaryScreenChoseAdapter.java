/*
 * Lists ChangeScreen entries as condition blocks whose background tint, text color and button
 * visibility are set on each bind. getView inflates once per recycled view and keeps the subviews
 * in a ViewHolder tag. Each block is tagged with its position and sends its clicks to this
 * adapter. The second constructor also stores a map passed in by the caller.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.HashMap;
import java.util.List;

public class SummaryScreenChoseAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<ChangeScreen> mList;
    private HashMap<String, String> selectId;
   private LayoutInflater mInflater;
    /**
     * With this constructor selectId stays null.
     */
    public SummaryScreenChoseAdapter(Context context, List<ChangeScreen> datas) {
        this.mContext = context;
            this.mList=datas;
        mInflater=LayoutInflater.from(context);
    }
    public SummaryScreenChoseAdapter(Context context, List<ChangeScreen> datas, HashMap<String, String> selectId) {
        this.mContext = context;
        this.mList=datas;
        this.selectId = selectId;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_summary_screen_item, null);
            viewHolder = new ViewHolder();
            viewHolder.sty_btn = (TextView) convertView.findViewById(R.id.btn_btn);
            viewHolder.summaryScreenLinear = (LinearLayout) convertView.findViewById(R.id.summary_screen_linear);
            viewHolder.add = convertView.findViewById(R.id.add_btn);
            viewHolder.delete= convertView.findViewById(R.id.delete_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.add.setVisibility(View.GONE);
        ((GradientDrawable) viewHolder.summaryScreenLinear.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.purpose_search_color_f8f8f8));
        // The first entry is drawn in grey text and every other entry in dark text.
        if(position==0){
            viewHolder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }else{
            viewHolder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        }

            // Every row here shows the delete button and hides the add button, whatever its
            // position.
            viewHolder.delete.setVisibility(View.VISIBLE);
        viewHolder.sty_btn.setText(mList.get(position).name);

        // The position tag is set again on each bind so that a recycled block reports the row it
        // now shows.
        viewHolder.summaryScreenLinear.setTag(position);
        viewHolder.summaryScreenLinear.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    class ViewHolder {
        LinearLayout summaryScreenLinear;
        TextView sty_btn;
        View delete;
        View add;
    }

}
