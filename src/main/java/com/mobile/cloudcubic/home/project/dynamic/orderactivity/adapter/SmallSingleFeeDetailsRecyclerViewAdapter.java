/*
 * Binds the same fee records as the BaseAdapter version, but as a RecyclerView adapter built on
 * RecycleAdapter. onCreateViewHolder inflates the shared item layout, and the ViewHolder
 * constructor looks up all child views once. onBindViewHolder then fills the title, amount,
 * colored status badge, number, creation time, remark, approval node and picture grid. The adapter
 * is also the shared listener for each row's more button, node area and picture grid, which find
 * their record through an Integer position tag. The edit entry also passes the billType given at
 * construction, and the delete and un-audit entries report back to the hosting Activity, which
 * must implement HttpManagerIn.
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
 * 项目动态/项目首页  小单费用列表适配器
 */
public class SmallSingleFeeDetailsRecyclerViewAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The same list object is handed to the superclass and kept here, and the binding and click
     * code read it directly, so the two stay in step only because they share one reference.
     */
    private List<SmallSingleFeeDetails> mList;
    /**
     * Cast to HttpManagerIn for the delete and un-audit requests, so the Activity passed in must
     * implement that interface or those entries throw.
     */
    private Activity mContext;
    private int projectId;//项目id
    private int orderId;//小单费用id
    /**
     * Only forwarded to the edit screen as the "billType" extra; nothing in this adapter branches
     * on it.
     */
    private int billType;

    public SmallSingleFeeDetailsRecyclerViewAdapter(Activity mContext, List<SmallSingleFeeDetails> mList, int orderId, int projectId, int billType) {
        super(mContext, mList);
        this.mList = mList;
        this.mContext = mContext;
        this.orderId = orderId;
        this.projectId = projectId;
        this.billType = billType;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates through the superclass helper with the parent passed in.
        View viewItem = inflate(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_item, parent);
        return new ViewHolder(viewItem);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int visibleNum) {
        SmallSingleFeeDetails mSmallSingleFeeDetails = mList.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        vHolder.disname.setText(mSmallSingleFeeDetails.title);
        vHolder.changeCostTx.setText(mSmallSingleFeeDetails.money);
        vHolder.status.setText(" " + mSmallSingleFeeDetails.statusStr + " ");
        vHolder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
        // Resets to the row's saved default text colors first, so a reused row whose color string
        // fails to parse does not keep the previous record's font color.
        vHolder.status.setTextColor(vHolder.statusTextColors);
        try {
            //获取GradientDrawable对象
            GradientDrawable f_drawable = (GradientDrawable) vHolder.status.getBackground().mutate();
            // A color without '#' is prefixed before parsing; for example "00aa00" becomes
            // "#00aa00".
            if (mSmallSingleFeeDetails.statusbackcolor.contains("#"))//设置填充背景色 两种形式
                f_drawable.setColor(Color.parseColor(mSmallSingleFeeDetails.statusbackcolor));
            else
                f_drawable.setColor(Color.parseColor("#" + mSmallSingleFeeDetails.statusbackcolor));
            //设置边框  宽度, 颜色
            f_drawable.setStroke(0, 0);
            if (mSmallSingleFeeDetails.statusfontcolor.contains("#"))//设置文字颜色 两种形式
                vHolder.status.setTextColor(Color.parseColor(mSmallSingleFeeDetails.statusfontcolor));
            else
                vHolder.status.setTextColor(Color.parseColor("#" + mSmallSingleFeeDetails.statusfontcolor));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tagging with the position lets the shared onClick look up the tapped record.
        vHolder.more.setTag(position);
        vHolder.more.setOnClickListener(this);
        vHolder.prTx.setText("单据编号:" + mSmallSingleFeeDetails.number);
        vHolder.reTx.setText("创建时间:" + mSmallSingleFeeDetails.createTime);
        if (TextUtils.isEmpty(mSmallSingleFeeDetails.remark)) {
            vHolder.remark_tx.setVisibility(View.GONE);
        } else {
            vHolder.remark_tx.setVisibility(View.VISIBLE);
            vHolder.remark_tx.setText(mSmallSingleFeeDetails.remark);
        }

        // An empty node name hides the process area, and its listener and tag are only set when it
        // is shown.
        if (TextUtils.isEmpty(mSmallSingleFeeDetails.nodeName)) {
            vHolder.checkProcessRela.setVisibility(View.GONE);
        } else {
            vHolder.checkProcessRela.setVisibility(View.VISIBLE);
            vHolder.checkProcessRela.setOnClickListener(this);
            vHolder.checkProcessRela.setTag(position);//流程
            vHolder.checkProcess.setText(mSmallSingleFeeDetails.nodeName);
            vHolder.procedure_nodecurrent_tx.setText(mSmallSingleFeeDetails.nodeCurrentStr);
        }
        //附件
        if (mSmallSingleFeeDetails.pics != null && mSmallSingleFeeDetails.pics.size() > 0) {
            vHolder.annex_rela.setVisibility(View.VISIBLE);
            //gridview
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vHolder.mGridView.getLayoutParams();
            int w = DynamicView.dynamicWidth(mContext);
            // fen is the number of screen-width steps: 1 for up to 3 pictures, 2 for up to 6, 3
            // for 7 to 9, and so on. Example: 8 pictures, w = 1080, 25dp = 75px gives 3240 - 600
            // = 2640px.
            int fen = 3;
            if (mSmallSingleFeeDetails.pics.size() <= 3) {
                fen = 1;
            } else if (mSmallSingleFeeDetails.pics.size() <= 6) {
                fen = 2;
            } else if (mSmallSingleFeeDetails.pics.size() > 9) {
                fen = (mSmallSingleFeeDetails.pics.size() + 2) / 3;
            }
            params.width = w * fen - mSmallSingleFeeDetails.pics.size() * Utils.dp2px(mContext, 25);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int p = Utils.getUISize(mContext, 0.25);
            // Sizes the attachment background view from a 60dp value and a quarter-size value from
            // Utils.getUISize.
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), p, vHolder.annex_bg_view);
            vHolder.mGridView.setLayoutParams(params);
            // One column per picture keeps all pictures on a single row.
            vHolder.mGridView.setNumColumns(mSmallSingleFeeDetails.pics.size());
            vHolder.mGridView.setHorizontalSpacing(10);
            // A new grid adapter on each bind replaces any pictures left from a recycled row.
            vHolder.mGridView.setAdapter(new ImgGridAdapter(mContext, mSmallSingleFeeDetails.pics));
            // The grid's tag gives onItemClick the row whose pictures were tapped.
            vHolder.mGridView.setTag(position);
            vHolder.mGridView.setOnItemClickListener(this);
            vHolder.annex_size_tx.setText("共 " + mSmallSingleFeeDetails.pics.size() + " 个");
        } else {
            vHolder.annex_rela.setVisibility(View.GONE);
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView disname, changeCostTx, status, prTx, reTx, remark_tx, checkProcess, procedure_nodecurrent_tx, annex_size_tx;
        GridView mGridView;
        View more, annex_bg_view;
        ColorStateList statusTextColors;
        LinearLayout checkProcessRela;
        RelativeLayout annex_rela;

        public ViewHolder(View itemView) {
            super(itemView);
            disname = itemView.findViewById(R.id.disname_tx);
            changeCostTx = itemView.findViewById(R.id.money_tx);
            status = itemView.findViewById(R.id.status_tx);
            // The layout's default text colors are captured once when the holder is created,
            // before any bind changes them.
            statusTextColors = status.getTextColors();
            more = itemView.findViewById(R.id.change_delete_view);

            prTx = itemView.findViewById(R.id.change_cost_tx);
            reTx = itemView.findViewById(R.id.change_receivables_tx);
            remark_tx = itemView.findViewById(R.id.remark_tx);
            mGridView = itemView.findViewById(R.id.annex_grid);
            checkProcessRela = itemView.findViewById(R.id.procedure_rela);
            checkProcess = itemView.findViewById(R.id.procedure_name_tx);
            procedure_nodecurrent_tx = itemView.findViewById(R.id.procedure_nodecurrent_tx);
            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            annex_rela = itemView.findViewById(R.id.annex_rela);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);

        }
    }

    @Override
    public void onClick(View v) {
        // Every view this listener serves is tagged with an Integer position in onBindViewHolder.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.change_delete_view:
                ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                // Each entry is added only when its flag equals 1, so the sheet's contents vary
                // per record.
                if (mList.get(position).isEdit == 1)
                    dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Beyond the BaseAdapter version, billType is passed to the edit
                            // screen along with the record id, project id and orderId as
                            // "goodsid".
                            mContext.startActivity(new Intent(mContext, EditSmallSingleFeeActivity.class).putExtra("id", mList.get(position).id).putExtra("projectId", projectId).putExtra("billType", billType).putExtra("goodsid", orderId));
                        }
                    });
                if (mList.get(position).isDel == 1)
                    dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The Activity tells the responses apart by the second
                                    // argument: 20872 for delete, 357 for un-audit.
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=deletebill&projectId=" + projectId + "&id=" + mList.get(position).id
                                            , 20872, (HttpManagerIn) mContext);
                                }
                            });
                if (mList.get(position).auditBtn == 1)
                    dialog.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=unauditbill&projectId=" + projectId + "&id=" + mList.get(position).id
                                    , 357, (HttpManagerIn) mContext);
                        }
                    });
                dialog.show();
                break;
            // Opens the approval-process screen with type 17 and this record's id.
            case R.id.procedure_rela://流程
                Intent intent = new Intent(mContext, ChangeApprovalProcessActivity.class);
                intent.putExtra("type", 17);
                intent.putExtra("id", mList.get(position).id);//流程最大的变更ID
                intent.putExtra("projectId", projectId);//项目id
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag is the record's row; position is the tapped picture within it.
        int index = (int) parent.getTag();
        List<FileProjectDynamic> listPic = new ArrayList<>();
        for (int i = 0; i < mList.get(index).pics.size(); i++) {
            FileProjectDynamic m = new FileProjectDynamic();
            m.url = mList.get(index).pics.get(i).getImg_url();
            m.fileName = mList.get(index).pics.get(i).getTitle();
            listPic.add(m);
        }
        // All of the record's pictures, turned into FileProjectDynamic entries with URL and title,
        // go to the preview, which starts at the tapped picture.
        FileLoaderUtil.getInstance(mContext).mFindFile(listPic, position, "附件预览");
    }
}
