/*
 * A RecyclerView adapter that shows one row per person, with a name and an avatar, and lets the
 * user select one row at a time. A tap toggles the item's own isClick flag and reports the change
 * through RecyClick. A long press removes the row from the shared list. The adapter also keeps its
 * own isClick flag and the last touched position, and onClick, onLongClick and both bind paths all
 * read them. After a tap, the adapter notifies with the list as payload, so the rows only refresh
 * their marker views and do not reload the avatar.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignHistoryPeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class SignHistoryMapAdapter extends RecyclerView.Adapter<SignHistoryMapAdapter.ViewHolder> implements View.OnLongClickListener, View.OnClickListener {
    private Context context;
    public List<SignHistoryPeopleInfo> list;
    private LayoutInflater inflater;
    /**
     * Adapter-wide flag, separate from each item's isClick: every tap sets it to 1 and deselecting
     * a row sets it back to 0. While it is 1, unselected rows show headTv and the selected row
     * hides it.
     */
    private int isClick;
    /**
     * Index of the row last selected or deselected. onClick only allows a new selection when the
     * row at this index is unselected, and onLongClick moves it when rows are removed.
     */
    private int position;
    private SignHistoryMapAdapter.RecyClick recyClick;

    public SignHistoryMapAdapter(Context context, List<SignHistoryPeopleInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // onClick passes the list as payload, so those rebinds take the else branch. It only
        // refreshes the visibility of clickhead and headTv and leaves the name and avatar as they
        // are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (list.get(position).isClick==1) {
                holder.clickhead.setVisibility(View.VISIBLE);
            } else {
                holder.clickhead.setVisibility(View.INVISIBLE);
            }
            if (isClick == 1) {
                if (list.get(position).isClick==1) {
                    holder.headTv.setVisibility(View.GONE);
                } else {
                    holder.headTv.setVisibility(View.VISIBLE);
                }
            } else {
                holder.headTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SignHistoryPeopleInfo information = list.get(position);
        holder.nameTv.setText(information.Name);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        // The tag holds the adapter index that onClick and onLongClick use to find the row. It
        // stays correct after a removal because onLongClick rebinds every row.
        holder.itemView.setTag(position);
        String headIcon = information.Img == null ? "" : information.Img;
        // The avatar view's tag keeps the last loaded Img, so rebinding the same person skips the
        // image load. If Img is null and the view has no tag yet, both sides are empty strings and
        // no load is made.
        String iconTag = holder.headIv.getTag() != null ? String.valueOf(holder.headIv.getTag()) : "";
        if (!headIcon.equals(iconTag)) {//没有重复加载头像
            ImagerLoaderUtil.getInstance(context).displayMyImage(information.Img, holder.headIv,
                    R.drawable.userhead_portrait);
            holder.headIv.setTag(information.Img);
        }
        if (information.isClick==1) {
            holder.clickhead.setVisibility(View.VISIBLE);
        } else {
            holder.clickhead.setVisibility(View.INVISIBLE);
        }
        if (isClick == 1) {
            if (information.isClick==1) {
                holder.headTv.setVisibility(View.GONE);
            } else {
                holder.headTv.setVisibility(View.VISIBLE);
            }
        } else {
            holder.headTv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean onLongClick(View view) {
        // Keeps the stored position on the same row. With it at 3, removing row 1 moves it to 2,
        // removing row 3 resets it to 0, and removing row 5 leaves it at 3.
        int position = (int) view.getTag();
        list.remove(position);
        if (position < this.position) {
            this.position--;
        } else if (position == this.position) {
            this.position = 0;
        }
        notifyDataSetChanged();
        // Returning true consumes the long press, so the click listener does not also fire for it.
        return true;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // This is set before the listener check, so without a RecyClick a tap only changes this
        // flag and rebinds nothing.
        isClick = 1;
        if (recyClick != null) {
            SignHistoryPeopleInfo information = list.get(position);
            // Tapping a selected row clears it and reports onClickCancel. Tapping an unselected
            // row selects it only while the row at the stored position is unselected, so a second
            // row cannot be selected while the last one is still set.
            if (information.isClick == 1) {
                information.isClick=0;
                isClick = 0;
                this.position = position;
                recyClick.onClickCancel(position);
                list.set(position, information);
                notifyItemRangeChanged(0, list.size(), list);
            } else {
                // A long-press removal shifts the stored position, so it stays within the
                // shortened list and keeps pointing at the same row.
                if (list.get(this.position).isClick==0) {
                    this.position = position;
                    information.isClick=1;
                    recyClick.onClick(position);
                    list.set(position, information);
                    notifyItemRangeChanged(0, list.size(), list);
                }
            }
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView clickhead, headIv;
        TextView nameTv;
        View headTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            clickhead = itemView.findViewById(R.id.iv_clickhead);
            headIv = itemView.findViewById(R.id.iv_head);
            nameTv = itemView.findViewById(R.id.tv_name);
            headTv = itemView.findViewById(R.id.tv_head);
        }
    }


    /**
     * Receives selection changes. The position is the adapter index at the moment of the tap.
     */
    public interface RecyClick {
        void onClick(int position);

        void onClickCancel(int position);
    }

    public void setRecyClick(RecyClick recyClick) {
        this.recyClick = recyClick;
    }
}
