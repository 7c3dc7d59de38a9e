/*
 * Binds ChangeListEntity items into change detail cards: text fields, a status colour, an optional
 * approval-flow row and a single-row image grid sized to the image count. Tapping a card opens
 * OwnerChangeConfirmDetailsActivity unless the adapter was built with isDetails 1; tapping the
 * approval row opens ApprovalDetailsNewActivity; tapping an image hands the row's image URLs to
 * FileLoaderUtil for preview. The row position travels from onBindViewHolder to the click handlers
 * through view tags. setProjectId should be called before a card can be tapped, since its value
 * goes into the card's intent.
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
 * RecycleAdapter supplies the layoutInflater field and calls these onCreateViewHolder(parent) and
 * onBindViewHolder(holder, position, dataSize) overrides.
 */
public class ChangeDetailsRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private List<ChangeListEntity> mList;
    private int isDetails;// 判断是否详情内传值
    private int projectId;// 项目id

    /**
     * This form leaves isDetails at 0, so card taps always navigate.
     */
    public ChangeDetailsRecyclerAdapter(Context context, List<ChangeListEntity> data) {
        super(context, data);
        mContext = context;
        mList = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public ChangeDetailsRecyclerAdapter(Context context, List<ChangeListEntity> data, int isDetails) {
        super(context, data);
        mContext = context;
        mList = data;
        this.isDetails = isDetails;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Sent as the string extra "projectIdStr"; stays 0 if never set.
     */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = inflate(R.layout.home_project_change_projectchangedetails_item, parent);
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int dataSize) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ChangeListEntity item = mList.get(position);
        viewHolder.disname.setText(item.name);
        viewHolder.status.setText(item.statuStr);
        // The server colour may come with or without a leading '#', e.g. "ff6600" becomes
        // "#ff6600" before Color.parseColor.
        if (item.statusfontcolor.contains("#")) {
            viewHolder.status.setTextColor(Color.parseColor(item.statusfontcolor));
        } else {
            viewHolder.status.setTextColor(Color.parseColor("#" + item.statusfontcolor));
        }
        // amount must be a numeric string, since it is parsed with Double.valueOf and then
        // formatted with Utils.df.
        viewHolder.changeCostTx.setText("¥" + Utils.df.format(Double.valueOf(item.amount)));
        viewHolder.prTx.setText(item.costRate);
        viewHolder.reTx.setText("¥" + item.costPrice);
        viewHolder.prMoenyTx.setText(item.changePayNumber);
        viewHolder.changeNameTx.setText(item.userName);
        viewHolder.ownerConfirmTx.setText(item.yzConfirmStr);
        viewHolder.changeContractTx.setText(item.contractAssociation);
        viewHolder.fbContractTx.setText(item.otherContractName);
        viewHolder.changePaymentTx.setText(item.paymentChangeName);
        viewHolder.changePaymentMoneyTx.setText(item.paymentChangeAmount);
        viewHolder.disciptime.setText(item.createTime);
        viewHolder.contentrem.setText(item.remark);
        // A myWorkFlowId of 0 means no approval flow: the row is hidden and gets no listener,
        // otherwise it is shown and tagged with the position.
        if (item.myWorkFlowId == 0) {
            viewHolder.procedureRela.setVisibility(View.GONE);
        } else {
            viewHolder.procedureRela.setVisibility(View.VISIBLE);
            viewHolder.procedureRela.setTag(position);
            viewHolder.procedureRela.setOnClickListener(this);
        }
        viewHolder.procedureNameTx.setText(item.nodeName);

        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            // The overlay view and its linear layout are shown only when a row has 3 or more
            // images.
            if (mList.get(position).pics.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            // num is the number of screen-widths needed, one for every three images: 1–3 images
            // give 1, 4–6 give 2, 7–9 give 3, and so on.
            int num = (mList.get(position).pics.size() + 2) / 3;
            // Width for a multiple of three images: screen width times num, minus 25dp per image;
            // e.g. width 1080, 6 images, 25dp = 75px gives 1080×2 − 6×75 = 1710.
            int dpValue = DynamicView.dynamicWidth((Activity) mContext) * (num) - (mList.get(position).pics.size() * Utils.dp2px(mContext, 25));

            // Other counts use a third of the screen per image minus 25dp each; e.g. width 1080
            // and 4 images gives 360×4 − 4×75 = 1140.
            linearLayoutParams.width = mList.get(position).pics.size() % 3 != 0 ? DynamicView.dynamicWidth((Activity) mContext) / 3 * mList.get(position).pics.size() - (mList.get(position).pics.size() * Utils.dp2px(mContext, 25)) : dpValue;
            linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize((Activity) mContext, 0.255), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(linearLayoutParams);
            // One column per image keeps all images in a single horizontal row.
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            // A new ImgGridAdapter is built on every bind with this row's pictures.
            ImgGridAdapter mGridAdapter = new ImgGridAdapter(mContext, mList.get(position).pics);
            viewHolder.mGridView.setAdapter(mGridAdapter);
            // onItemClick reads this tag to find which row's pictures to preview.
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
        // Tags are set again on every bind so a recycled view reports its current position.
        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both clickable views get a position tag in onBindViewHolder; the approval row gets its
        // tag and listener only when its flow id is non-zero.
        int tag = (int) v.getTag();
        int id = v.getId();
        if (id == R.id.click_item) {
            // Inside a details screen (isDetails 1) card taps do nothing.
            if (isDetails == 1) return;
            Intent intent = new Intent(mContext, OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id", mList.get(tag).id);
            intent.putExtra("projectIdStr", "" + projectId);
            mContext.startActivity(intent);
        } else if (id == R.id.procedure_rela) {
            // Opens the approval detail with the row's workflow id and intentType 1.
            mContext.startActivity(new Intent(mContext, ApprovalDetailsNewActivity.class).putExtra("id", mList.get(tag).myWorkFlowId).putExtra("intentType", 1));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The preview list copies the row's image URLs in grid order, so the tapped position
        // points at the same image in the preview.
        int tag = (int) adapterView.getTag(); // 预览附件
        List<FileProjectDynamic> priviewPic = new ArrayList<>();
        for (int i = 0; i < mList.get(tag).pics.size(); i++) {
            FileProjectDynamic mData = new FileProjectDynamic();
            mData.url = mList.get(tag).pics.get(i).getImg_url();
            priviewPic.add(mData);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(priviewPic, position, "详情预览");
    }

    /**
     * Caches the card's views once per inflated item so binding needs no repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView disname, status, annex_size_tx, contentrem, disciptime, changeNameTx;
        private TextView ownerConfirmTx, changeContractTx, fbContractTx, changePaymentTx, changePaymentMoneyTx, prMoenyTx, changeCostTx;
        private TextView prTx, reTx, procedureNameTx;
        private RelativeLayout procedureRela, annex_rela;
        private LinearLayout annex_linear, click_item;
        private MyGridView mGridView;
        private View annex_bg_view;

        ViewHolder(View itemView) {
            super(itemView);
            disname = itemView.findViewById(R.id.disname_tx);
            changeCostTx = itemView.findViewById(R.id.change_cost_tx);
            status = itemView.findViewById(R.id.status_tx);
            contentrem = itemView.findViewById(R.id.contentrem_tx);
            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            annex_rela = itemView.findViewById(R.id.annex_rela);
            annex_linear = itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = itemView.findViewById(R.id.gridview_comment_message);
            disciptime = itemView.findViewById(R.id.disciptime_tx);
            changeNameTx = itemView.findViewById(R.id.change_name_tx);// 变更人
            procedureRela = itemView.findViewById(R.id.procedure_rela);// 审批流程
            procedureNameTx = itemView.findViewById(R.id.procedure_name_tx);
            prTx = itemView.findViewById(R.id.change_proportion_tx); //变更开销比例
            reTx = itemView.findViewById(R.id.change_receivables_tx);// 变更开销总价
            changeContractTx = itemView.findViewById(R.id.change_contract_tx);// 变更关联合同
            fbContractTx = itemView.findViewById(R.id.fb_contract_tx);// 发包合同
            changePaymentTx = itemView.findViewById(R.id.change_payment_tx);// 关联付款节点
            changePaymentMoneyTx = itemView.findViewById(R.id.change_payment_money_tx);// 关联付款金额
            prMoenyTx = itemView.findViewById(R.id.change_proportionmoney_tx); //变更付款比例
            ownerConfirmTx = itemView.findViewById(R.id.owner_confirm_tx);// 业主确认
            click_item = itemView.findViewById(R.id.click_item);
        }

    }
}
