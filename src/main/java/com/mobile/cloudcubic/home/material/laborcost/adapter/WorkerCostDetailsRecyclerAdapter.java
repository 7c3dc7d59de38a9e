/*
 * Shows a worker's labor cost records as a list, one card per WorkerCostDetails: fee, type, trade,
 * bank details, remark, status, optional total and paid amounts, confirm or reject info with a
 * signature image, and a one-row grid of attached pictures. The base RecycleAdapter calls
 * onCreateViewHolder and onBindViewHolder. During binding each picture grid is tagged with its row
 * index and given this adapter as its item click listener. When a picture is tapped, onItemClick
 * reads that tag, builds a file list from the row's pictures and opens the preview at the tapped
 * picture.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostDetails;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item click listener for every row's picture grid, so picture taps come back to
 * onItemClick instead of going to a separate listener per row.
 */
public class WorkerCostDetailsRecyclerAdapter extends RecycleAdapter implements AdapterView.OnItemClickListener{
    private Context context;
    private List<WorkerCostDetails> mList;
    /**
     * The same list reference goes to the superclass and to mList, so this class reads rows from
     * the list the base adapter was given; layoutInflater is an inherited field.
     */
    public WorkerCostDetailsRecyclerAdapter(Context context, List<WorkerCostDetails> mList) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View viewBody = inflate(R.layout.home_project_worker_cost_detail_new_item, viewGroup);
        return new ViewHolder(viewBody);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, int i1) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nameTv.setText(mList.get(i).workerName);
        holder.feeTv.setText("¥ " + mList.get(i).feeStr);                    //费用
        holder.fee_type_tx.setText(mList.get(i).feeType);                           //费用类型
        holder.type_of_work_tx.setText(mList.get(i).typeOfWork);                   //工种
        holder.bank_name_tx.setText(mList.get(i).bankName);
        holder.bank_account_tx.setText(mList.get(i).accountName);
        // The grey label is built as a font tag and joined with the raw remark before being handed
        // to Utils.isContentHtml.
        holder.remark_tx.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + mList.get(i).remark));           //备注

        // A value of 0 hides the total and paid row, and any other value shows it; the two amounts
        // are set either way.
        if(mList.get(i).isShowToTalFeeInput == 0){
            holder.fee_sum_linear.setVisibility(View.GONE);
        }else {
            holder.fee_sum_linear.setVisibility(View.VISIBLE);
        }
        holder.fee_sum_money_tx.setText(mList.get(i).totalFeeStr);         //费用总额
        holder.fee_used_money_tx.setText(mList.get(i).usedFeeStr);       //已支付费用

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the catch
        // only logs it, so the status text is kept and the text color is not changed.
        try {
            holder.status_tx.setText(mList.get(i).statusStr);
            if(!TextUtils.isEmpty(mList.get(i).statusColor)){
                holder.status_tx.setTextColor(Color.parseColor(mList.get(i).statusColor));
            }else {
                // Restores the color captured from the layout so a recycled holder does not keep a
                // colour set by an earlier row.
                holder.status_tx.setTextColor(holder.status_default_colors);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.work_remark_tx.setText(mList.get(i).workerFeeRemark);       //工人费用备注
            if(!TextUtils.isEmpty(mList.get(i).workerFeeWriteStr)){
                ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(i).workerFeeWriteStr, holder.write_img);
            }else {
                // Clearing the image stops a recycled holder from showing another row's signature.
                holder.write_img.setImageResource(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Confirmation is checked before rejection, so if both flags are 1 the confirm time is
        // shown; the reject branch uses the same confirm-time label but shows workerFeeRejectTime.
        if(mList.get(i).isAllWorkerFeeConfirm == 1){                     //表示已确认
            holder.write_linear.setVisibility(View.VISIBLE);               //右侧确认信息
            holder.work_remark_tx.setVisibility(View.VISIBLE);
            holder.confirm_time_tx.setVisibility(View.VISIBLE);
            holder.confirm_time_tx.setText(Utils.isContentHtml("<font color='#9E9E9E'>确认时间：</font>" + mList.get(i).workerFeeConfirmTime));
        }else if(mList.get(i).isRejectWorkerFeeConfirm == 1){             //表示已拒绝
            holder.write_linear.setVisibility(View.VISIBLE);
            holder.work_remark_tx.setVisibility(View.VISIBLE);
            holder.confirm_time_tx.setVisibility(View.VISIBLE);
            holder.confirm_time_tx.setText(Utils.isContentHtml("<font color='#9E9E9E'>确认时间：</font>" + mList.get(i).workerFeeRejectTime));
        }else {
            holder.write_linear.setVisibility(View.GONE);               //右侧确认信息
            holder.confirm_time_tx.setVisibility(View.GONE);
            holder.work_remark_tx.setVisibility(View.GONE);
        }


        // A null or empty pics list hides the whole attachment block, and the grid is not touched.
        if(mList.get(i).pics != null && mList.get(i).pics.size() > 0){
            holder.annex_rela.setVisibility(View.VISIBLE);

            // The overlay and its count text are shown only when there are 3 or more pictures.
            if(mList.get(i).pics.size() >= 3){
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            }else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }

            // The cast assumes the grid sits in a LinearLayout, and the (Activity) casts below
            // need context to be an Activity; otherwise a ClassCastException is thrown.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            if(mList.get(i).pics.size()%3!=0){
                // Counts that are not multiples of 3 use a third of the width per picture, less
                // 25dp each: with W as the dynamicWidth value and d as dp2px(25), 2 pictures give
                // (W/3)*2 - 2d and 4 give (W/3)*4 - 4d.
                layoutParams.width = (DynamicView.dynamicWidth((Activity) context) /3)*mList.get(i).pics.size()-(mList.get(i).pics.size() *Utils.dp2px(context,25));
            }else if (mList.get(i).pics.size() > 3) {
                if (mList.get(i).pics.size()<=6){
                    layoutParams.width = (DynamicView.dynamicWidth((Activity) context) * 2)-(mList.get(i).pics.size() *Utils.dp2px(context,25));
                }else if(mList.get(i).pics.size()<=9){
                    layoutParams.width = (DynamicView.dynamicWidth((Activity) context) * 3)-(mList.get(i).pics.size() *Utils.dp2px(context,25));
                }else {
                    // Above 9, the multiplier is the count divided by 3, rounded up: 12 pictures
                    // give (12+2)/3 = 4, so the width is W*4 - 12d.
                    layoutParams.width = (DynamicView.dynamicWidth((Activity) context) * ((mList.get(i).pics.size()+2)/3))-(mList.get(i).pics.size() *Utils.dp2px(context,25));
                }
            }else {
                // Reached only when there are exactly 3 pictures, giving W - 3d.
                layoutParams.width = (DynamicView.dynamicWidth((Activity) context) *1)-(mList.get(i).pics.size() *Utils.dp2px(context,25));
            }
            layoutParams.height =ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context,0.255), holder.annex_bg_view);

            holder.mGridView.setLayoutParams(layoutParams);
            // There is one column per picture, so all pictures sit in a single row whose width was
            // set above.
            holder.mGridView.setNumColumns(mList.get(i).pics.size());
            holder.mGridView.setHorizontalSpacing(10);  //水平间距

            ImgGridAdapter gridAdapter = new ImgGridAdapter(context, mList.get(i).pics);
            holder.mGridView.setAdapter(gridAdapter);
            // The tag holds the row index that onItemClick reads back, because the grid's own
            // positions only count pictures.
            holder.mGridView.setTag(i);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(i).pics.size() + " 张");
        }else {
            holder.annex_rela.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each row's views once when the holder is created, for reuse across rebinding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private MyGridView mGridView;                                   //图片显示区域
        private TextView nameTv, feeTv, status_tx,
                        fee_type_tx, type_of_work_tx,
                        bank_name_tx,bank_account_tx,
                        remark_tx, fee_sum_money_tx,
                        fee_used_money_tx, confirm_time_tx, annex_size_tx,work_remark_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear,fee_sum_linear;
        private LinearLayout write_linear;
        private View annex_bg_view;
        private ImageView write_img;
        private ColorStateList status_default_colors;

        public ViewHolder(View itemView) {
            super(itemView);
            annex_size_tx=itemView.findViewById(R.id.annex_size_tx);
            annex_rela        = itemView.findViewById(R.id.annex_rela);
            annex_linear        = itemView.findViewById(R.id.annex_linear);
            annex_bg_view               = itemView.findViewById(R.id.annex_bg_view);
            mGridView           = itemView.findViewById(R.id.gridview_comment_message);
            nameTv              = itemView.findViewById(R.id.worker_name_tx);
            feeTv               = itemView.findViewById(R.id.fee_tx);               //费用
            fee_type_tx         = itemView.findViewById(R.id.fee_type_tx);    //费用类型
            status_tx           = itemView.findViewById(R.id.status_tx);    //状态
            status_default_colors = status_tx.getTextColors();
            type_of_work_tx     = itemView.findViewById(R.id.type_of_work_tx);    //工种
            bank_name_tx        = itemView.findViewById(R.id.bank_name_tx);
            bank_account_tx     = itemView.findViewById(R.id.bank_account_tx);
            remark_tx           = itemView.findViewById(R.id.remark_tx);            //备注
            confirm_time_tx     = itemView.findViewById(R.id.confirm_time_tx);            //时间提示语
            write_linear        = itemView.findViewById(R.id.write_linear);         //右侧确认
            write_img           = itemView.findViewById(R.id.write_img);
            work_remark_tx      = itemView.findViewById(R.id.work_remark_tx);       //工人费用备注

            fee_sum_linear      = itemView.findViewById(R.id.fee_sum_linear);       //费用总额，已支付金额整行布局
            fee_sum_money_tx    = itemView.findViewById(R.id.fee_sum_money_tx);     //费用总额
            fee_used_money_tx   = itemView.findViewById(R.id.fee_used_money_tx);    //费用已支付
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 文件的跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's tag is the row index set while binding, and position is the tapped picture
        // within that row.
        int itemIndex = (int) parent.getTag();
        List<FileProjectDynamic> fileInfoList=new ArrayList<>();
        // Every picture in the row is copied into the list with its url and title, so the preview
        // has all of them and starts at position.
        for (int j = 0; j < mList.get(itemIndex).pics.size(); j++) {
            FileProjectDynamic bean=new FileProjectDynamic();
            bean.url= mList.get(itemIndex).pics.get(j).getImg_url();
            bean.fileName= mList.get(itemIndex).pics.get(j).getTitle();
            fileInfoList.add(bean);
        }
        // Passes the list, the tapped index and a title string to the file loader.
        FileLoaderUtil.getInstance(context).mFindFile(fileInfoList, position, "详情预览");
    }

}
