/*
 * Lists projects in a RecyclerView. Each item shows an icon chosen by the project's type and the
 * project name; the current project is also highlighted and gets a right-side marker. Each item
 * view carries its position as a tag. The adapter itself is the click listener and forwards that
 * position to an optional onClickItem callback set through setOnClickItem.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;

import java.util.List;

/**
 * 项目查询适配器
 */

public class ProjectCheckAdapter extends RecyclerView.Adapter<ProjectCheckAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Receives the adapter position of the tapped item; until a callback is set, taps do nothing.
     */
    public interface onClickItem {
        void click(int position);
    }

    private List<ProjectListEntity> mList;
    private LayoutInflater inflater;
    private onClickItem mClickItem;
    private Activity context;

    public ProjectCheckAdapter(Activity context, List<ProjectListEntity> list) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_customer_addcustom_detailsprojectlist_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A type of 1 gets the add icon; any other value gets the project icon.
        if(mList.get(position).type==1){
            holder.icon_left_view.setBackgroundResource(R.mipmap.icon_details_add_n);
        }else {
            holder.icon_left_view.setBackgroundResource(R.mipmap.icon_details_project_n);
        }
        // An isCurrentProject of 1 shows the marker and blue text; any other value hides the
        // marker with INVISIBLE, which keeps its layout space, and uses the dark title color.
        if(mList.get(position).isCurrentProject==1){
            holder.icon_right_view.setVisibility(View.VISIBLE);
            holder.projectname_tx.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }else {
            holder.icon_right_view.setVisibility(View.INVISIBLE);
            holder.projectname_tx.setTextColor(context.getResources().getColor(R.color.Black_Important_text_title));
        }
        holder.projectname_tx.setText(mList.get(position).name);

        // The position is tagged again on every bind, so recycled views report their current
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (mClickItem != null) {
            mClickItem.click(position);
        }
    }

    public void setOnClickItem(onClickItem mClickItem) {
        this.mClickItem = mClickItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View icon_left_view, icon_right_view;
        public TextView projectname_tx;
        public View itemView;

        public ViewHolder(View v) {
            super(v);
            itemView = v;
            this.icon_left_view = v.findViewById(R.id.icon_left_view);
            this.icon_right_view = v.findViewById(R.id.icon_right_view);
            this.projectname_tx = (TextView) v.findViewById(R.id.projectname_tx);
        }
    }
}
