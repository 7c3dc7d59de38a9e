/*
 * Binds a list of SmallSingleFeeDetails records into rows for a BaseAdapter-backed list. getView
 * inflates or reuses a row and caches its child views in a ViewHolder, then fills in the title,
 * amount, colored status badge, number and creation time. It also fills the optional remark, the
 * approval-node area and a one-row picture grid. The adapter is the shared click listener for
 * every row's more button and node area, and the item-click listener for every picture grid; each
 * of these views carries its row position as its tag so the listener can find the record. The more
 * button opens an action sheet whose edit, delete and un-audit entries depend on flags in the
 * record; delete and un-audit send GET requests whose results go back to the hosting Activity.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态/项目首页  小单费用列表适配器
 */
public class SmallSingleFeeDetailsAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Held by reference, not copied: getCount, getItem and the click handlers all read this same
     * list, so it must not shrink while a dialog or grid tap still refers to an old position.
     */
    private List<SmallSingleFeeDetails> mList;
    /**
     * Starts the edit and process screens, and is cast to HttpManagerIn for the delete and
     * un-audit requests, so the Activity passed in must implement that interface or those entries
     * throw ClassCastException.
     */
    private Activity mContext;
    /**
     * projectId goes into every request and Intent; orderId is only handed to the edit screen as
     * the "goodsid" extra.
     */
    private int projectId, orderId;//项目id,   小单费用id
    public SmallSingleFeeDetailsAdapter(Activity mContext, List<SmallSingleFeeDetails> mList, int orderId, int projectId) {
        this.mList = mList;
        this.mContext = mContext;
        this.orderId = orderId;
        this.projectId = projectId;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position, so it says nothing about the record's own id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SmallSingleFeeDetails mSmallSingleFeeDetails = (SmallSingleFeeDetails) getItem(position);
        ViewHolder holder;
        // A new row builds its holder and stores it as the view's tag; a recycled row gets it back
        // from the tag, skipping the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means layout attributes on the item layout's root are not
            // applied from a parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_item, null);
            holder.disname = (TextView) convertView.findViewById(R.id.disname_tx);
            holder.changeCostTx = (TextView) convertView.findViewById(R.id.money_tx);
            holder.status = (TextView) convertView.findViewById(R.id.status_tx);
            // The layout's default text colors are saved once per row so each bind can reset to
            // them before applying the record's colors; otherwise a reused row whose color string
            // fails to parse would keep the previous record's font color.
            holder.statusTextColors = holder.status.getTextColors();
            holder.more = convertView.findViewById(R.id.change_delete_view);

            holder.prTx = (TextView) convertView.findViewById(R.id.change_cost_tx);
            holder.reTx = (TextView) convertView.findViewById(R.id.change_receivables_tx);
            holder.remark_tx = (TextView) convertView.findViewById(R.id.remark_tx);
            holder.mGridView = (GridView) convertView.findViewById(R.id.annex_grid);
            holder.checkProcessRela = (LinearLayout) convertView.findViewById(R.id.procedure_rela);
            holder.checkProcess = (TextView) convertView.findViewById(R.id.procedure_name_tx);
            holder.procedure_nodecurrent_tx = (TextView) convertView.findViewById(R.id.procedure_nodecurrent_tx);
            holder.annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            holder.annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            holder.annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.disname.setText(mSmallSingleFeeDetails.title);
        holder.changeCostTx.setText(mSmallSingleFeeDetails.money);

        holder.status.setText(" " + mSmallSingleFeeDetails.statusStr + " ");
        holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
        holder.status.setTextColor(holder.statusTextColors);
        try {
            //获取GradientDrawable对象
            GradientDrawable f_drawable = (GradientDrawable) holder.status.getBackground().mutate();
            // Accepts the color with or without a leading '#': "ff0000" is turned into "#ff0000"
            // before parsing.
            if (mSmallSingleFeeDetails.statusbackcolor.contains("#"))//设置填充背景色 两种形式
                f_drawable.setColor(Color.parseColor(mSmallSingleFeeDetails.statusbackcolor));
            else
                f_drawable.setColor(Color.parseColor("#" + mSmallSingleFeeDetails.statusbackcolor));
            //设置边框  宽度, 颜色
            f_drawable.setStroke(0, 0);

            if (mSmallSingleFeeDetails.statusfontcolor.contains("#"))//设置文字颜色 两种形式
                holder.status.setTextColor(Color.parseColor(mSmallSingleFeeDetails.statusfontcolor));
            else
                holder.status.setTextColor(Color.parseColor("#" + mSmallSingleFeeDetails.statusfontcolor));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The position tag is what onClick reads to find the record behind the tapped button.
        holder.more.setTag(position);
        holder.more.setOnClickListener(this);
        holder.prTx.setText("单据编号:" + mSmallSingleFeeDetails.number);
        holder.reTx.setText("创建时间:" + mSmallSingleFeeDetails.createTime);
        if (TextUtils.isEmpty(mSmallSingleFeeDetails.remark)) {
            holder.remark_tx.setVisibility(View.GONE);
        } else {
            holder.remark_tx.setVisibility(View.VISIBLE);
            holder.remark_tx.setText(mSmallSingleFeeDetails.remark);
        }

        // With no node name the whole process area is hidden, and its listener and tag are only
        // set when it is shown.
        if (TextUtils.isEmpty(mSmallSingleFeeDetails.nodeName)) {
            holder.checkProcessRela.setVisibility(View.GONE);
        } else {
            holder.checkProcessRela.setVisibility(View.VISIBLE);
            holder.checkProcessRela.setOnClickListener(this);
            holder.checkProcessRela.setTag(position);//流程
            holder.checkProcess.setText(mSmallSingleFeeDetails.nodeName);
            holder.procedure_nodecurrent_tx.setText(mSmallSingleFeeDetails.nodeCurrentStr);
        }

        //附件
        if (mSmallSingleFeeDetails.pics != null && mSmallSingleFeeDetails.pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            //gridview
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            int w = DynamicView.dynamicWidth(mContext);
            // Width grows by one screen-width step per three pictures, minus 25dp per picture.
            // Example: w = 1080px, 5 pictures, 25dp = 75px gives 1080 * 2 - 5 * 75 = 1785px.
            if (mSmallSingleFeeDetails.pics.size() <= 3) {
                params.width = w - (mSmallSingleFeeDetails.pics.size() * Utils.dp2px(mContext, 25));
            } else if (mSmallSingleFeeDetails.pics.size() <= 6) {
                params.width = w * 2 - (mSmallSingleFeeDetails.pics.size() * Utils.dp2px(mContext, 25));
            } else if (mSmallSingleFeeDetails.pics.size() <= 9) {
                params.width = w * 3 - (mSmallSingleFeeDetails.pics.size() * Utils.dp2px(mContext, 25));
            } else {
                // For more than nine pictures (size + 2) / 3 is size divided by 3 rounded up; for
                // example 10 pictures give 4 screen widths.
                params.width = w * ((mSmallSingleFeeDetails.pics.size() + 2) / 3) - (mSmallSingleFeeDetails.pics.size() * Utils.dp2px(mContext, 25));
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int p = Utils.getUISize(mContext, 0.25);
            // The attachment background view is sized with a 60dp value and a quarter-size value
            // from Utils.getUISize before the grid is laid out.
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), p, holder.annex_bg_view);
            holder.mGridView.setLayoutParams(params);
            // One column per picture puts every picture in a single row whose width was set above.
            holder.mGridView.setNumColumns(mSmallSingleFeeDetails.pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            // A fresh grid adapter is created on every bind, so a reused row never shows the
            // previous record's pictures.
            holder.mGridView.setAdapter(new ImgGridAdapter(mContext, mSmallSingleFeeDetails.pics));
            // The grid's tag carries the row position so onItemClick knows which record's pictures
            // were tapped.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mSmallSingleFeeDetails.pics.size() + " 个");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views and the saved default status colors so binding does not repeat
     * view lookups.
     */
    class ViewHolder {
        TextView disname, changeCostTx, status, prTx, reTx, remark_tx, checkProcess, procedure_nodecurrent_tx, annex_size_tx;
        GridView mGridView;
        View more, annex_bg_view;
        ColorStateList statusTextColors;
        LinearLayout checkProcessRela;
        RelativeLayout annex_rela;
    }

    @Override
    public void onClick(View v) {
        // Both the more button and the process area are tagged with an Integer position in
        // getView, so the cast holds for every view this listener is attached to.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.change_delete_view:
                ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                        .builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                // Only entries whose flag equals 1 are added, so a record with none of the three
                // flags shows the sheet without any of these entries.
                if (mList.get(position).isEdit == 1)
                    dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // The edit screen gets the record id, the project id and the adapter's
                            // orderId under "goodsid".
                            mContext.startActivity(new Intent(mContext, EditSmallSingleFeeActivity.class).putExtra("id", mList.get(position).id).putExtra("projectId", projectId).putExtra("goodsid", orderId));
                        }
                    });
                if (mList.get(position).isDel == 1)
                    dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // The Activity tells the two responses apart by the numbers passed as
                            // the second argument: 20872 for delete and 357 for un-audit.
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
            // The process screen is opened with type 17 and the record's id, along with the
            // project id.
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
        // The grid's tag gives the record's row, while position is the index of the tapped picture
        // inside that record.
        int index = (int) parent.getTag();
        List<FileProjectDynamic> listPic = new ArrayList<>();
        // Each picture's URL and title are copied into FileProjectDynamic objects, the form the
        // file loader takes.
        for (int i = 0; i < mList.get(index).pics.size(); i++) {
            FileProjectDynamic m = new FileProjectDynamic();
            m.url = mList.get(index).pics.get(i).getImg_url();
            m.fileName = mList.get(index).pics.get(i).getTitle();
            listPic.add(m);
        }
        // The preview opens on the tapped picture, with all of the record's pictures available
        // under the "附件预览" title.
        FileLoaderUtil.getInstance(mContext).mFindFile(listPic, position, "附件预览");
    }
}
