/*
 * Binds a list of BillBoard records to list rows. Each row shows an avatar, a name, a position, a
 * count text, a progress bar and an exception label that is shown or hidden. Each row view is
 * inflated once, and its child views are looked up and kept in a ViewHolder stored as the view's
 * tag. Later calls reuse that holder and only rebind the data for the new position.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBoard;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * Holds the caller's list by reference, so a change to that list shows up only after the owner
 * calls notifyDataSetChanged.
 */
public class FieldStatisticsCountAdapter extends BaseAdapter {
    private Activity mContext;
    private List<BillBoard> mList;
    private LayoutInflater inflater;

    public FieldStatisticsCountAdapter(Activity mContext, List<BillBoard> list) {
        this.mList = list;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means no recycled row is available. In that case the layout is inflated and
        // its children are cached in a new holder; otherwise the cached holder comes back from the
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticscount_item, null);
            holder = new ViewHolder();
            holder.boardImg = (CircleImageView) view.findViewById(R.id.board_img);
            holder.boardName = (TextView) view.findViewById(R.id.name_tx);
            holder.exception_tx = (TextView) view.findViewById(R.id.exception_tx);
            holder.boardPosition = (TextView) view.findViewById(R.id.position_tx);
            holder.boardCount = (TextView) view.findViewById(R.id.count_tx);
            holder.boardProgress = (ProgressBar) view.findViewById(R.id.board_progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The default portrait drawable is passed in for when the record's image cannot be shown.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(i).img, holder.boardImg, R.drawable.userhead_portrait);
        holder.boardName.setText(mList.get(i).name);
        holder.boardPosition.setText(mList.get(i).positionStr);
        holder.boardCount.setText(mList.get(i).countStr);
        holder.boardProgress.setProgress(mList.get(i).progressCount);
        // An isException of 0 shows the label and any other value hides it. Both branches set
        // visibility explicitly, so a recycled row never keeps the previous row's state.
        if (mList.get(i).isException ==0){
            holder.exception_tx.setVisibility(View.VISIBLE);
        }else {
            holder.exception_tx.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        CircleImageView boardImg;
        TextView boardName;
        TextView boardPosition;
        TextView exception_tx;
        TextView boardCount;
        ProgressBar boardProgress;
    }

}
