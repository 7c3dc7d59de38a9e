/*
 * Binds project change records (ChangeListEntity) into cards, using the create and bind hooks of
 * the RecycleAdapter base. Each card shows a status colour, a formatted amount, a workflow row
 * when a workflow id exists and a one-row attachment grid sized to the picture count. Tapping a
 * card opens OwnerChangeConfirmDetailsActivity unless isDetails is 1. Tapping the workflow row
 * opens ApprovalDetailsNewActivity. Tapping a picture converts the record's pictures to
 * FileProjectDynamic and opens the preview. Positions travel in view tags, and setProjectId should
 * be called before clicks so the details screen gets the right project.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.change.entity.ChangeListEntity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理-项目变更适配器
 */

public class ChangeListRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private List<ChangeListEntity> mList;
    /**
     * 0 with the two-argument constructor. When 1, tapping a card does nothing.
     */
    private int isDetails;
    /**
     * Stays 0 until setProjectId is called, and is sent to the details screen as a string.
     */
    private int projectId;
    public ChangeListRecyclerAdapter(Context mContext, List<ChangeListEntity> mList) {
        super(mContext, mList);
        this.mContext = mContext;
        this.mList = mList;
        // layoutInflater is a field inherited from RecycleAdapter, set here for the base class's
        // inflate helper.
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    public ChangeListRecyclerAdapter(Context mContext, List<ChangeListEntity> mList, int isDetails) {
        super(mContext, mList);
        this.mContext = mContext;
        this.mList = mList;
        this.isDetails = isDetails;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = inflate(R.layout.home_project_change_projectchangelist_item, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int itemViewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ChangeListEntity entity = mList.get(position);
        holder.disname.setText(entity.name);
        holder.status.setText(entity.statuStr);
        // Accepts the colour with or without a '#', so "ff0000" becomes "#ff0000".
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        if (entity.statusfontcolor.contains("#")) {
            holder.status.setTextColor(Color.parseColor(entity.statusfontcolor));
        } else {
            holder.status.setTextColor(Color.parseColor("#" + entity.statusfontcolor));
        }
        // The amount string is parsed as a double and reformatted with Utils.df. Text that is not
        // a number throws NumberFormatException.
        holder.changeCostTx.setText("¥" + Utils.df.format(Double.valueOf(entity.amount)));
        holder.prTx.setText(entity.costRate);
        holder.reTx.setText("¥" + entity.costPrice);
        holder.prMoenyTx.setText(entity.changePayNumber);
        holder.changeNameTx.setText(entity.userName);
        holder.ownerConfirmTx.setText(entity.yzConfirmStr);
        holder.changeContractTx.setText(entity.contractAssociation);
        holder.disciptime.setText(entity.createTime);
        holder.contentrem.setText(entity.remark);
        // An id of 0 means no workflow, and the row is hidden. The click listener and tag are set
        // only when the row is shown.
        if (entity.myWorkFlowId == 0) {
            holder.procedureRela.setVisibility(View.GONE);
        } else {
            holder.procedureRela.setVisibility(View.VISIBLE);
            holder.procedureRela.setTag(position);
            holder.procedureRela.setOnClickListener(this); //点击事件
        }
        holder.procedureNameTx.setText(entity.nodeName);

        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // At three or more pictures the grid can outgrow the visible area, so the scroll hint
            // and its background appear.
            if (mList.get(position).pics.size() >= 3) {  // 3个及以上显示滚动提示
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            int Width = 0;  // 设置宽
            // Multiplier of 1 for up to 3 pics, 2 up to 6, 3 up to 9, and so on, each step one
            // dynamicWidth.
            Width = (mList.get(position).pics.size() + 2) / 3;
            // With D = dynamicWidth and p = 25dp in px, 6 pictures give 2*D - 6p, and 3 pictures
            // give D - 3p.
            Width = DynamicView.dynamicWidth(((Activity) mContext)) * Width - (Utils.dp2px(mContext, 25) * mList.get(position).pics.size());
            // A count that is not a multiple of 3 replaces that width with D/3 per picture, so 4
            // pictures give (D/3)*4 - 4p. D/3 is truncated before the multiply.
            if (mList.get(position).pics.size() % 3 != 0) {
                Width = DynamicView.dynamicWidth(((Activity) mContext)) / 3 * mList.get(position).pics.size() - (Utils.dp2px(mContext, 25) * mList.get(position).pics.size());
            }
            layoutParams1.width = Width;
            layoutParams1.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 设置高
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(((Activity) mContext), 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(layoutParams1);
            // One column per picture keeps every picture in a single row that is as wide as
            // computed above.
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);          // 水平间隔
            // A new ImgGridAdapter is built on every bind, so a recycled grid always shows this
            // record's pictures.
            ImgGridAdapter adapter = new ImgGridAdapter(mContext, mList.get(position).pics); //实例化对象
            holder.mGridView.setAdapter(adapter);
            // The grid carries the card position, because onItemClick only gets the picture index
            // from the grid itself.
            holder.mGridView.setTag(position);                  // 设置条目事件
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this); //点击事件
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the id is checked, so every view using this listener must carry
        // an Integer tag; the card and the workflow row both do.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.click_item:
                if(isDetails==1){
                    break;
                }
                Intent intent = new Intent(mContext, OwnerChangeConfirmDetailsActivity.class);
                intent.putExtra("id", mList.get(position).id);
                // Sent as text: an unset projectId becomes "0".
                intent.putExtra("projectIdStr", projectId + "");
                mContext.startActivity(intent);
                break;
            case R.id.procedure_rela: // 流程信息
                mContext.startActivity(new Intent(mContext, ApprovalDetailsNewActivity.class)
                        .putExtra("id", mList.get(position).myWorkFlowId)
                        .putExtra("intentType", 1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // pos picks the record from the grid's tag, while i is the tapped picture's index within
        // that record.
        int pos = (int) parent.getTag(); // 获取条目
        List<FileProjectDynamic> list = new ArrayList<>();
        // Each picture is copied into a FileProjectDynamic with only its url and title set,
        // because that is the list type the preview takes.
        for (int index = 0; index < mList.get(pos).pics.size(); index++) {
            FileProjectDynamic dynamic = new FileProjectDynamic();
            dynamic.url = mList.get(pos).pics.get(index).getImg_url();
            dynamic.fileName = mList.get(pos).pics.get(index).getTitle();
            list.add(dynamic);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(list, i, "详情预览");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView disname;
        TextView status;
        TextView contentrem; // 描述
        private TextView annex_size_tx; // 附件数
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;
        TextView disciptime; // 时间
        TextView changeCostTx; // 变更后总成本
        TextView changeNameTx; // 提交人
        RelativeLayout procedureRela;
        TextView procedureNameTx; //流程信息
        TextView prTx; // 收费比例
        TextView reTx; // 收费金额
        TextView changeContractTx;    // 中标清单合同名称
        TextView prMoenyTx; // 付款
        TextView ownerConfirmTx;    //  业主确认
        private LinearLayout click_item; // 点击事件

        public ViewHolder(View itemView) {
            super(itemView);
            disname = (TextView) itemView.findViewById(R.id.disname_tx);
            changeCostTx = (TextView) itemView.findViewById(R.id.change_cost_tx);
            status = (TextView) itemView.findViewById(R.id.status_tx);
            contentrem = (TextView) itemView.findViewById(R.id.contentrem_tx);
            annex_size_tx = (TextView) itemView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) itemView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) itemView.findViewById(R.id.gridview_comment_message);
            disciptime = (TextView) itemView.findViewById(R.id.disciptime_tx);
            changeNameTx = (TextView) itemView.findViewById(R.id.change_name_tx);
            procedureRela = (RelativeLayout) itemView.findViewById(R.id.procedure_rela);
            procedureNameTx = (TextView) itemView.findViewById(R.id.procedure_name_tx);
            prTx = (TextView) itemView.findViewById(R.id.change_proportion_tx);
            reTx = (TextView) itemView.findViewById(R.id.change_receivables_tx);
            changeContractTx = (TextView) itemView.findViewById(R.id.change_contract_tx);
            prMoenyTx = (TextView) itemView.findViewById(R.id.change_proportionmoney_tx);
            ownerConfirmTx = (TextView) itemView.findViewById(R.id.owner_confirm_tx);
            click_item = (LinearLayout) itemView.findViewById(R.id.click_item);
        }
    }
}
