/*
 * Lists SmsDepartment entries by name, with an icon chosen by position, and forwards each row tap
 * to an ItemClickListener as a position. The adapter is the click listener for every row and reads
 * the position back from the row's tag.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsDepartment;

import java.util.ArrayList;

public class SmsDepartmentAdapter extends RecyclerView.Adapter<SmsDepartmentAdapter.SmsDepartmentHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<SmsDepartment> list;
    private LayoutInflater inflater;

    public SmsDepartmentAdapter(Context context, ArrayList<SmsDepartment> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SmsDepartmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmsDepartmentHolder(inflater.inflate(R.layout.home_sms_add_people_item, null, false));
    }

    @Override
    public void onBindViewHolder(SmsDepartmentHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
        // onClick reads the position from this tag, so it must be refreshed on each bind of a
        // recycled holder.
        holder.itemView.setTag(position);
        holder.nameTv.setText(list.get(position).name);
        // Icons are tied to the first three positions: 0, 1 and 2 each get their own drawable.
        // Rows from index 3 on are given no image by this method.
        if (position == 0) {
            holder.headIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_sms_in_service_staff_nor));
        } else if (position == 1) {
            holder.headIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_sms_project_manager_nor));
        } else if (position == 2) {
            holder.headIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_users_nor));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    public class SmsDepartmentHolder extends RecyclerView.ViewHolder{
        TextView nameTv;
        ImageView headIv;

        public SmsDepartmentHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.tv_name);
            headIv = view.findViewById(R.id.iv_head);
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set during the bind; what each index means is left to
        // the listener.
        int position=(Integer)v.getTag();
        if (listener!=null){
            listener.itemClick(position);
        }
    }

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }



    /**
     * Receives the adapter position of the tapped row.
     */
    public interface ItemClickListener{
        void itemClick(int position);
    }
}
