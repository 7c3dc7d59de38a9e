/*
 * Binds group member entries to RecyclerView rows that show a name and portrait, and reports taps
 * on ordinary rows to a DeleteListener by position. An entry with id -2402 gets a drawable
 * resource taken from its membertype as its image and ignores taps. Callers own the public list
 * and must notify the adapter after changing it, since rows read it by index at bind time.
 */
package com.mobile.cloudcubic.im.newchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {
    private Context context;
    /**
     * Public, and read directly by getItemCount and onBindViewHolder; a null list gives zero rows.
     */
    public List<LinkManInfo> list;
    private LayoutInflater inflater;

    public GroupMemberAdapter(Context context, List<LinkManInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public GroupMemberAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.im_new_chat_edit_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberAdapter.ViewHolder holder, int position) {
        LinkManInfo linkManInfo = list.get(position);
        holder.nameTv.setText(linkManInfo.name);
        // Member types 1 and 2 get a distinct name color, and every other type uses the default
        // text color.
        if (linkManInfo.membertype == 1 || linkManInfo.membertype ==2) {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse39));
        }else{
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }
        // For id -2402 the membertype value is passed as a drawable resource id. The click
        // listener is cleared so a recycled row does not keep a delete listener from an earlier
        // binding.
        if (linkManInfo.id == -2402) {
            holder.headIv.setImageResource(linkManInfo.membertype);
            holder.itemView.setOnClickListener(null);
        }else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(linkManInfo.headUrl, holder.headIv, R.drawable.default_portrait);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position is fixed when the row is bound, but the listener field is
                        // read at click time, so it may be set after binding.
                        listener.delete(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headIv;
        TextView nameTv;
        View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.iv_head);
            nameTv = itemView.findViewById(R.id.tv_name);
            this.itemView = itemView;
        }
    }

    /**
     * Package-private and null until setListener is called; taps are ignored while it is null.
     */
    DeleteListener listener;

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void delete(int position);
    }
}
