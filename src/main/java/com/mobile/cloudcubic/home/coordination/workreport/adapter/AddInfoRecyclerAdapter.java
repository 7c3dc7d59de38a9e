/*
 * Shows a removable list of CopyPeople as an avatar plus a name. Company entries get a solid
 * coloured head with up to two leading characters of the name. People get their head image loaded
 * from headUrl, with a default portrait. The adapter is its own click listener: binding stores the
 * row position as the item view's tag, and onClick reads it back to remove that person unless they
 * are marked as system-configured. Callers read the surviving entries through the public list or
 * getList.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.List;

public class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> implements View.OnClickListener{

    private LayoutInflater inflater;
    private Context context;
    public List<CopyPeople> list;

    public AddInfoRecyclerAdapter(Context context, List<CopyPeople> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AddInfoRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_workreport_add_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddInfoRecyclerAdapter.ViewHolder holder, int position) {
        CopyPeople people = list.get(position);
        holder.nameTv.setText(people.name);
        holder.itemView.setOnClickListener(this);
        // The tag is rewritten on every bind. After a removal, notifyDataSetChanged rebinds all
        // rows, so each tag matches the current index again.
        holder.itemView.setTag(position);

        if (people.isCompany) {
            holder.headIv.setImageDrawable(context.getResources().getDrawable(R.color.Blue_Btn_Tx_Stare));
            String name = people.name;
            // Names of two or more characters show the first two, e.g. "ABC" gives "AB". Shorter
            // names, including empty ones, are shown whole.
            if (name.length() > 1) {
                holder.headTv.setText(name.substring(0,2));
            } else {
                holder.headTv.setText(name);
            }
        } else {
            // Clears initials that a recycled row may still hold from a company entry.
            holder.headTv.setText("");
            ImagerLoaderUtil.getInstance(context).displayMyImage(people.headUrl,holder.headIv,R.drawable.userhead_portrait);
        }
    }

    public List<CopyPeople> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list == null?0:list.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        CopyPeople people = list.get(position);
        // isSystem equal to 1 blocks removal, and the toast says system-configured people cannot
        // be deleted.
        if (people.isSystem == 1){
            ToastUtils.showShortCenterToast(context,"系统配置人员不可删除");
            return;
        }

        list.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView headIv;
        TextView nameTv;
        View itemView;
        TextView headTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            headIv = itemView.findViewById(R.id.iv_head);
            nameTv = itemView.findViewById(R.id.tv_name);
            headTv = itemView.findViewById(R.id.tv_head);
        }
    }
}
