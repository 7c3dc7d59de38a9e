/*
 * Shows the selectable templates of a workflow, one row per TemplateNode, with a checked or
 * unchecked icon and the name. Tapping the row area tagged with its position asks the registered
 * FindTemplateDetails to load that template's details. The adapter only displays checkId; what
 * selection means is left to the caller.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

/**
 * Description:工作流程-选择模板适配器
 */
public class ProgressChoseTemplateAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<TemplateNode> mList;
    private LayoutInflater mInflater;

    public ProgressChoseTemplateAdapter(Context mContext, List<TemplateNode> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must be non-null because getCount has no guard.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, unlike the other adapters here, which return 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_progress_choisedesigntemplate_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertView.findViewById(R.id.name_member);
            holder.downLeve = (TextView) convertView.findViewById(R.id.down_leve);
            holder.freeSubordinateView = convertView.findViewById(R.id.free_subordinate_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row is drawn as selected only when checkId is 1. Any other value shows the unchecked
        // icon.
        if (mList.get(position).checkId == 1) {
            holder.checkedIv.setImageResource(R.drawable.selected_work);
        } else {
            holder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        // The "lower level" label exists in the layout but is always hidden in this list.
        holder.downLeve.setVisibility(View.GONE);
        holder.name.setText(mList.get(position).name);
        // The tag lets the single shared onClick know which row was tapped.
        holder.freeSubordinateView.setTag(position);
        holder.freeSubordinateView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (lis != null) {
            lis.setRequestDetails((int) v.getTag());
        }
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView name;
        public TextView downLeve;
        public View freeSubordinateView;
    }

    private FindTemplateDetails lis;

    public void setFindTemplateLis(FindTemplateDetails lis) {
        this.lis = lis;
    }

    public interface FindTemplateDetails {
        void setRequestDetails(int position);
    }
}
