/*
 * Binds ChangeList entries to RecyclerView rows through the RecycleAdapter base class. It creates
 * one ViewHolder per inflated item and fills its name, amount and type fields from the bean at
 * each position. Each row's ViewHolder handles its own item clicks with a short toast, while the
 * adapter-level onClick does nothing.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 *申请变更 --界面的适配器
 */
public class ProjectChangeFragmentAdapter extends RecycleAdapter {

    public ProjectChangeFragmentAdapter(Context mcontext, List<ChangeList> mlist) {
        super(mcontext, mlist);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_change_projectchange_fragment_item, parent);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        // The item is read back through getListData and cast to ChangeList, matching the list type
        // the constructor accepts.
        ChangeList bean = (ChangeList) getListData().get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.addProjectname.setText(bean.name);
        viewHolder.addMoneyTx.setText(bean.amount);
        viewHolder.changeAddprojectCountTx.setText(bean.typeName);
        // The position is stored on the item view, but the holder's click handler does not read
        // it.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView changeAddprojectCountTx;
        public TextView addMoneyTx;
        public TextView addProjectname;

        public ViewHolder(View itemView) {
            super(itemView);
            addProjectname = itemView.findViewById(R.id.add_projectname);
            addMoneyTx = itemView.findViewById(R.id.add_money_tx);
            changeAddprojectCountTx = itemView.findViewById(R.id.change_addprojectcount_tx);
            // The holder registers itself as the item's click listener, so taps reach the holder's
            // onClick rather than the adapter's.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every row shows the same short toast, whichever item was tapped.
            ToastUtils.showShortToast(context, "点击了");
        }
    }
}
