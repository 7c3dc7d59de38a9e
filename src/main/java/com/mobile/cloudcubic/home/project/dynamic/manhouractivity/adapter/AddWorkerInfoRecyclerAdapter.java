/*
 * Shows a list of CopyPeople as RecyclerView rows with a name and an avatar, and reports row taps
 * by position. onBindViewHolder fills each row, tags its item view with the bound position and
 * registers the adapter as that view's click listener. onClick reads the tag back and hands it to
 * the WorkPerson callback set through setWorkPerson. Company entries get a coloured head with up
 * to two leading name characters, while other entries get a loaded picture.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class AddWorkerInfoRecyclerAdapter extends RecyclerView.Adapter<AddWorkerInfoRecyclerAdapter.ViewHolder> implements View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and also returned by getList, so callers can change the rows directly. After such a
     * change they must notify the adapter themselves, because nothing here watches the list.
     */
    public List<CopyPeople> list;

    public AddWorkerInfoRecyclerAdapter(Context context, List<CopyPeople> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_workreport_add_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        CopyPeople mModel = list.get(i);
        viewHolder.nameTv.setText(mModel.name);
        viewHolder.itemView.setOnClickListener(this);
        // The tag is the row position that onClick reads back. It is set again on every bind,
        // since a reused view still carries the tag of the row it showed before.
        viewHolder.itemView.setTag(i);
        if (mModel.isCompany) {
            viewHolder.headIv.setImageDrawable(context.getResources().getDrawable(R.color.Blue_Btn_Tx_Stare));
            String  name=mModel.name;
            // Keeps at most two leading characters as the head text: "Acme" shows "Ac", "A" shows
            // "A", and an empty name shows nothing.
            if(name.length()>1){
                viewHolder.headTv.setText(name.substring(0, 2));
            }else{
                viewHolder.headTv.setText(name);
            }
        } else {
            // Clearing is needed because holders are reused. A row that last showed a company
            // would otherwise keep its two-letter text over the loaded picture.
            viewHolder.headTv.setText("");
            ImagerLoaderUtil.getInstance(context).displayMyImage(mModel.headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
        }
    }

    public List<CopyPeople> getList(){
        return list;
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView headIv;
        TextView nameTv;
        TextView headTv;
        View itemView;

        public ViewHolder(View view) {
            super(view);
            this.itemView=view;
            headIv = view.findViewById(R.id.iv_head);
            nameTv = view.findViewById(R.id.tv_name);
            headTv = view.findViewById(R.id.tv_head);
        }
    }

    @Override
    public void onClick(View v) {
        int position=(Integer)v.getTag();
        // Taps made before setWorkPerson has been called are dropped.
        if (workPerson != null) {
            workPerson.onClick(position);
        }
    }

    private WorkPerson workPerson;

    public void setWorkPerson(WorkPerson work) {
        this.workPerson = work;
    }

   public interface WorkPerson {
        void onClick(int type);
    }

}
