/*
 * Shows the small-fee bills of an order as cards for receipt confirmation. Each card has a title,
 * amount, server-coloured status badge, number, creation time, remark, approval node and
 * attachment strip. onBindViewHolder fills each card and tags its clickable views with the row
 * position, and the adapter handles those clicks itself. Tapping the check area flips the row's
 * isSelect flag in place, so the list passed to the constructor holds the selection state. The
 * approval row opens the approval-process screen and attachment taps open a file preview. The menu
 * view offers edit, delete and reverse-audit according to per-row flags, with network results sent
 * to the host activity.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.SmallSingleFeeDetails;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.EditSmallSingleFeeActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情小单费用收款确认
 */
public class SmallSingleFeeConfirmRecyclerViewAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mContext;
    private List<SmallSingleFeeDetails> mList;
    /**
     * Sent as goodsid when the edit screen is opened.
     */
    private int orderId;
    /**
     * Added to every request and screen launched from a card.
     */
    private int projectId;
    public SmallSingleFeeConfirmRecyclerViewAdapter(Activity mContext, List<SmallSingleFeeDetails> mList, int orderId,int projectId) {
        super(mContext, mList);
        this.mList = mList;
        this.mContext = mContext;
        this.orderId = orderId;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = inflate(R.layout.home_project_dynamic_orderactivity_smallsinglefeeconfirm_item, parent);
        return new ViewHolder(inflate);

    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int type) {
        SmallSingleFeeDetails singleFee = mList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.disname.setText(singleFee.title);
        holder.changeCostTx.setText(singleFee.money);
        // The spaces pad the label inside its badge.
        holder.status.setText(" "+singleFee.statusStr+" ");
        // The background and the default text colour are reset on each bind, so a recycled card
        // never keeps the previous row's badge colours when the server colours fail to parse.
        holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
        holder.status.setTextColor(holder.statusTextColors);
        GradientDrawable drawable = null;
        try {
            // mutate gives this card its own drawable state, so setColor does not recolour other
            // cards built from the same shape resource.
            drawable = (GradientDrawable) holder.status.getBackground().mutate();
            // Server colors may come with or without a leading "#"; one is added when it is
            // missing. A malformed value makes parseColor throw, and the catch keeps the row
            // showing with the layout's text colour set above.
            if (singleFee.statusbackcolor.contains("#")) {
                drawable.setColor(Color.parseColor(singleFee.statusbackcolor));
            } else {
                drawable.setColor(Color.parseColor("#" + singleFee.statusbackcolor));
            }
            // A zero-width stroke leaves only the fill visible.
            drawable.setStroke(0, 0);
            if (singleFee.statusfontcolor.contains("#")) {
                holder.status.setTextColor(Color.parseColor(singleFee.statusfontcolor));
            } else {
                holder.status.setTextColor(Color.parseColor("#" + singleFee.statusfontcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onClick reads this position tag for every view the adapter listens to.
        holder.more.setTag(position);
        holder.more.setOnClickListener(this);

        holder.more.setVisibility(View.GONE);

        holder.prTx.setText("单据编号:"+singleFee.number);
        holder.reTx.setText("创建时间:"+singleFee.createTime);
        if (TextUtils.isEmpty(singleFee.remark)) {
            holder.remark_tx.setVisibility(View.GONE);
        }else {
            holder.remark_tx.setVisibility(View.VISIBLE);
            holder.remark_tx.setText(singleFee.remark);
        }


        // When isCheck is 1 the selection image is hidden and no listener is attached here.
        // Otherwise isSelect chooses the image: 1 shows it as selected and any other value as
        // unselected.
        if (singleFee.isCheck == 1) {
            holder.check_confirm_view.setVisibility(View.GONE);
        }else {
            holder.check_confirm_view.setVisibility(View.VISIBLE);
            if (singleFee.isSelect == 1) {
                holder.check_confirm_view.setBackgroundResource(R.drawable.selected_work);
            }else {
                holder.check_confirm_view.setBackgroundResource(R.drawable.uncheck_work);
            }
            holder.check_confirm_rela.setOnClickListener(this);
            holder.check_confirm_rela.setTag(position);
        }

        // The approval row appears only when a node name is present, and only then is it tagged
        // and given the click listener.
        if (TextUtils.isEmpty(singleFee.nodeName)) {
            holder.checkProcessRela.setVisibility(View.GONE);
        } else {
            holder.checkProcessRela.setVisibility(View.VISIBLE);
            holder.checkProcessRela.setOnClickListener(this);
            holder.checkProcessRela.setTag(position);
            holder.checkProcess.setText(singleFee.nodeName);
            holder.procedure_nodecurrent_tx.setText(singleFee.nodeCurrentStr);
        }


        if (singleFee.pics == null || singleFee.pics.size() <= 0) {
            holder.annex_rela.setVisibility(View.GONE);
        } else {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The cast requires the grid to sit in a LinearLayout in the item layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // Grid width grows in steps of the dynamic width: up to 3 pictures uses 1, 4 to 6 uses
            // 2, 7 to 9 uses 3, and so on.
            int size = 1;
            if (singleFee.pics.size() > 3 && singleFee.pics.size() <= 6) {
                size = 2;
            } else if (singleFee.pics.size() > 6 && singleFee.pics.size() <= 9) {
                size = 3;
            } else if (singleFee.pics.size() > 9) {
                size = (singleFee.pics.size() + 2) / 3;
            }
            // Each picture takes 25dp off the width. For example, 5 pictures give 2 × dynamic
            // width − 5 × 25dp. With 10 pictures, size is (10 + 2) / 3 = 4, which is 10 / 3
            // rounded up.
            layoutParams.width = DynamicView.dynamicWidth(mContext) * size - (singleFee.pics.size() * Utils.dp2px(mContext, 25));
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25f), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(layoutParams);
            // One column per picture keeps all attachments in a single horizontal row.
            holder.mGridView.setNumColumns(singleFee.pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(mContext, singleFee.pics));
            // onItemClick reads this row position to find the bill whose attachments were tapped.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + singleFee.pics.size() + " 个");
        }

    }

    @Override
    public void onClick(View v) {
        // Every view this adapter listens to stores its row position as an Integer tag, and the
        // view id then picks the action.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.change_delete_view:
                // Sheet items are added only for flags equal to 1, so a row with none of isEdit,
                // isDel and auditBtn set opens a sheet with no items of its own.
                final ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                if (mList.get(position).isEdit == 1) {
                    dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mContext.startActivity(new Intent(mContext, EditSmallSingleFeeActivity.class).
                                    putExtra("id", mList.get(position).id).putExtra("projectId",projectId).putExtra("goodsid",orderId));
                        }
                    });
                }
                if (mList.get(position).isDel == 1) {
                    dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Delete and reverse-audit go straight to GET requests with codes
                            // 20872 and 357. The results go to the hosting activity, which must
                            // implement HttpManagerIn or the cast throws. The list itself is not
                            // changed here.
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=deletebill&projectId=" + projectId + "&id=" + mList.get(position).id, 20872, (HttpManagerIn) mContext);
                        }
                    });
                }
                if (mList.get(position).auditBtn == 1) {
                    dialog.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=unauditbill&projectId=" + projectId + "&id=" + mList.get(position).id, 357, (HttpManagerIn) mContext);
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.check_confirm_rela:
                //选择确认收款
                SmallSingleFeeDetails singleFee = mList.get(position);
                // Toggles between 0 and 1, and any nonzero value becomes 0. The object is changed
                // in place, so set stores the same reference, and notifyItemChanged redraws only
                // this card.
                if (singleFee.isSelect == 0) {
                    singleFee.isSelect = 1;
                }else {
                    singleFee.isSelect = 0;
                }
                mList.set(position, singleFee);
                notifyItemChanged(position);
                break;
            case R.id.procedure_rela:
                Intent intentDetails = new Intent(mContext, ChangeApprovalProcessActivity.class);
                intentDetails.putExtra("type", 17);
                intentDetails.putExtra("id", mList.get(position).id);
                intentDetails.putExtra("projectId",projectId);
                mContext.startActivity(intentDetails);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //附件
        int pos = (int) parent.getTag();
        List<FileProjectDynamic> urls = new ArrayList<>();
        // The preview list is rebuilt from the bill's pics on every tap, keeping each picture's
        // URL and title in order, so the preview opens at the tapped picture.
        for (int i = 0; i < mList.get(pos).pics.size(); i++) {
            FileProjectDynamic bean = new FileProjectDynamic();
            bean.url = mList.get(pos).pics.get(i).getImg_url();
            bean.fileName = mList.get(pos).pics.get(i).getTitle();
            urls.add(bean);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(urls, position, "附件预览");
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView disname;
        TextView changeCostTx;
        TextView status;
        ColorStateList statusTextColors;
        View more;
        TextView prTx, reTx;
        GridView mGridView;
        View annex_bg_view;
        TextView annex_size_tx;
        RelativeLayout annex_rela;
        TextView remark_tx;
        RelativeLayout check_confirm_rela;
        View check_confirm_view;
        LinearLayout checkProcessRela;
        TextView checkProcess, procedure_nodecurrent_tx;

        public ViewHolder(View inflate) {
            super(inflate);
            disname = inflate.findViewById(R.id.disname_tx);
            changeCostTx = inflate.findViewById(R.id.money_tx);
            status = inflate.findViewById(R.id.status_tx);
            // Captured once from the inflated layout, so each bind can restore the default status
            // text colour before applying the server colour.
            statusTextColors = status.getTextColors();
            check_confirm_rela =inflate.findViewById(R.id.check_confirm_rela);

            more = inflate.findViewById(R.id.change_delete_view);
            check_confirm_view= inflate.findViewById(R.id.check_confirm_view);
            prTx = inflate.findViewById(R.id.change_cost_tx);
            reTx = inflate.findViewById(R.id.change_receivables_tx);
            remark_tx = inflate.findViewById(R.id.remark_tx);
            mGridView = inflate.findViewById(R.id.annex_grid);

            checkProcessRela = inflate.findViewById(R.id.procedure_rela);
            checkProcess = inflate.findViewById(R.id.procedure_name_tx);
            procedure_nodecurrent_tx = inflate.findViewById(R.id.procedure_nodecurrent_tx);
            annex_size_tx = inflate.findViewById(R.id.annex_size_tx);
            annex_rela = inflate.findViewById(R.id.annex_rela);
            annex_bg_view = inflate.findViewById(R.id.annex_bg_view);


        }
    }
}
