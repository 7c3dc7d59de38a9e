package com.mobile.cloudcubic.home.aftersale.maintainer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;

import java.util.ArrayList;

/**
 * 维修材料
 */

public class MaintainMaterialAdapter extends RecyclerView.Adapter<MaintainMaterialAdapter.Holder>  {
    private Context context;
    private ArrayList<ServiceInfo> list;
    boolean isCheck;

    public MaintainMaterialAdapter(Context context, ArrayList<ServiceInfo> list) {

        this.context = context;
        this.list = list;
    }

    public MaintainMaterialAdapter(Context context, ArrayList<ServiceInfo> list, boolean isCheck) {

        this.context = context;
        this.list = list;
        this.isCheck = isCheck;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_after_sale_maintainer_item, null));

    }


    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        //编辑数量减
        holder.leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = holder.countEt.getText().toString().isEmpty() ? 0 : Integer.parseInt(holder.countEt.getText().toString());
                if(count > 0){
                    count--;
                }
                holder.countEt.setText("" + count);
                holder.countEt.setSelection(("" + count).length());
            }
        });

        //编辑数量加
        holder.rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = holder.countEt.getText().toString().isEmpty() ? 0 : Integer.parseInt(holder.countEt.getText().toString());
                if(count < Integer.MAX_VALUE){
                    count++;
                }
                holder.countEt.setText("" + count);
                holder.countEt.setSelection(("" + count).length());
            }
        });

        if(isCheck){
            holder.editLine.setVisibility(View.GONE);
            holder.countTv.setVisibility(View.VISIBLE);
        }else {
            holder.editLine.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        ImageView contentIv,leftIv,rightIv;

        TextView titleTv,sizeTv,modelTv,prictTv,countTv;

        EditText countEt;

        LinearLayout editLine;

        public Holder(View view) {
            super(view);
            contentIv = (ImageView)view.findViewById(R.id.iv_content);
            leftIv = (ImageView)view.findViewById(R.id.iv_left);
            rightIv = (ImageView)view.findViewById(R.id.iv_right);

            titleTv = (TextView)view.findViewById(R.id.tv_title);
            sizeTv = (TextView)view.findViewById(R.id.tv_size);
            modelTv = (TextView)view.findViewById(R.id.tv_model);
            prictTv = (TextView)view.findViewById(R.id.tv_price);
            countTv = (TextView)view.findViewById(R.id.tv_count);

            countEt = (EditText)view.findViewById(R.id.et_count);

            editLine = (LinearLayout)view.findViewById(R.id.line_edit);
        }
    }
}
