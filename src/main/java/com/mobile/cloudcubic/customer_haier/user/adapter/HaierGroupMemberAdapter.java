/*
 * Binds group members into RecyclerView rows, each with a name and an avatar, and reports a tapped
 * row's position to the DeleteListener set with setListener. The list field is public and kept as
 * passed, so callers can change it and then notify the adapter.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/***
 * 群成员列表adapter
 */
public class HaierGroupMemberAdapter extends RecyclerView.Adapter<HaierGroupMemberAdapter.ViewHolder> {
    private LayoutInflater inflater;
    public List<LinkManInfo> list;
    private Context context;
    DeleteListener listener;//编辑

    public HaierGroupMemberAdapter(Context context, List<LinkManInfo> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public HaierGroupMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.haier_user_group_im_groupmember_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LinkManInfo linkManInfo = list.get(position);
        holder.nameTv.setText(linkManInfo.name);
        // Members of type 1 or 2 get a different name colour; all other types use the default,
        // which is set every time because holders are reused.
        if (linkManInfo.membertype == 1 || linkManInfo.membertype == 2){
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse39));
        }else {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }
        // For the id -2402, membertype is used as a drawable resource and shown directly, instead
        // of loading headUrl.
        if (linkManInfo.id == -2402) {
            holder.headIv.setImageResource(linkManInfo.membertype);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(linkManInfo.headUrl, holder.headIv, R.drawable.default_portrait);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Passes the position captured when this row was bound; nothing happens while
                    // no listener is set.
                    listener.delete(position);
                }

            }
        });
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public interface DeleteListener {
        void delete(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageActi headIv;
        TextView nameTv;
        View itemView;
        public ViewHolder(View v) {
            super(v);
            headIv = (ImageActi) v.findViewById(R.id.iv_head);
            nameTv = (TextView) v.findViewById(R.id.tv_name);
            itemView = v;
        }
    }
}
