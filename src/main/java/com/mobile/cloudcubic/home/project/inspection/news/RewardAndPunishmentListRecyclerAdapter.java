/*
 * Binds RewardAndPunishment records into RecyclerView rows using the common reward item layout.
 * onCreateViewHolder inflates the item and the ViewHolder looks up its views once;
 * onBindViewHolder then fills the text, the amount colour and the status badge. When a record has
 * files, it also lays them out as a single row in an image grid sized from the screen width. The
 * adapter itself handles two kinds of tap: a click_item tap opens RewardDetailsActivity for the
 * row's record, and a grid item tap previews that record's files. Both use a position stored in
 * the view's tag during binding.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridFileAdapter;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.List;

public class RewardAndPunishmentListRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private List<RewardAndPunishment> mList;
    private int projectId;

    /**
     * The list goes to the base class and is also kept here by reference, so both read the same
     * rows. context must be an Activity because binding casts it when measuring the screen.
     */
    public RewardAndPunishmentListRecyclerAdapter(Context context, List<RewardAndPunishment> Mlist, int projectId) {
        super(context,Mlist);
        this.context = context;
        this.mList = Mlist;
        this.projectId = projectId;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View rootView = inflate(R.layout.home_project_inspection_news_rewardandpunishmentlist_item, viewGroup);
        return new RewardAndPunishmentListRecyclerAdapter.ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position, int viewType) {
        final RewardAndPunishmentListRecyclerAdapter.ViewHolder holder = (RewardAndPunishmentListRecyclerAdapter.ViewHolder) itemViewHolder;
        RewardAndPunishment bean = mList.get(position);

        holder.typeTv.setText(bean.typeStr);
        holder.moneyTv.setText(bean.money);
        // Here the amount colour follows category, not type: category 2 is blue and every other
        // category is red.
        if (bean.category == 2) {
            holder.moneyTv.setTextColor(this.context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        }else {
            holder.moneyTv.setTextColor(this.context.getResources().getColor(R.color.purpose_important_red_color_ff3d3e));
        }

        holder.nameTv.setText(bean.name);
        holder.remarkTv.setText(bean.remark);
        holder.dateTv.setText(bean.time);

        if (!TextUtils.isEmpty(bean.statusStr)) {//状态
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setText(bean.statusStr);
            // When statusStr is non-empty, statusfont must be a colour string that
            // Color.parseColor accepts.
            holder.statusTv.setTextColor(Color.parseColor(bean.statusfont));

        } else {
            holder.statusTv.setVisibility(View.GONE);
        }

        // The bound position is stored so the shared onClick can find the record.
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);

        if (mList.get(position).imageRows != null
                && mList.get(position).imageRows.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // With three or more files, annex_bg_view and annex_linear are shown; with one or two
            // they are hidden.
            if (mList.get(position).imageRows.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams(); // 取控件 mGrid当前的布局参数
            int linear_bg_width = DynamicView.dynamicWidth((Activity) context);
            // num is the number of screen widths to span: up to 3 images gives 1, 4 to 6 gives 2,
            // 7 to 9 gives 3, and so on.
            int num = 1;
            if (mList.get(position).imageRows.size() <= 3) {
                num = 1;
            } else if (mList.get(position).imageRows.size() > 6) {
                if (mList.get(position).imageRows.size() <= 9) {
                    num = 3;
                } else {
                    num = (mList.get(position).imageRows.size() + 2) / 3;
                }
            } else if (mList.get(position).imageRows.size() > 3) {
                num = 2;
            }
            // If the file count is a multiple of 3, width = screen × num − count × 25dp; otherwise
            // it becomes screen / 3 × count − count × 25dp. On a 1080 px screen at density 3, 6
            // files give 2160 − 450 = 1710 px, and 4 files give 360 × 4 − 300 = 1140 px.
            int linear_width = linear_bg_width * num - mList.get(position).imageRows.size() * Utils.dp2px(context, 25);
            if (mList.get(position).imageRows.size() % 3 != 0) {
                linear_width = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).imageRows.size() - mList.get(position).imageRows.size() * Utils.dp2px(context, 25);
            }
            linearParams.width = linear_width;// 控件宽度设为linear_width
            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 控件高度自适应
            // annex_bg_view is resized on every bind from 60dp and a screen-relative size of
            // 0.255.
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60),
                    Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);

            holder.mGridView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件 mGrid
            // One column per file keeps all files in a single row, which is why the width above
            // grows with the count. The spacing is in pixels.
            holder.mGridView.setNumColumns(mList.get(position).imageRows.size());
            holder.mGridView.setHorizontalSpacing(10);
            ImgGridFileAdapter imgAdapter = new ImgGridFileAdapter(context, mList.get(position).imageRows);
            holder.mGridView.setAdapter(imgAdapter);
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).imageRows.size() + " 张");

        }else {
            holder.annex_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The position comes from the tag set at bind time, so this row's record id goes to the
        // details screen with projectId.
        int position = (int) view.getTag();
        //点击跳转详情
        context.startActivity(new Intent(context, RewardDetailsActivity.class).putExtra("projectId", projectId).putExtra("id", mList.get(position).id));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the nested grid, and its tag is the outer row position; position is the tapped
        // file in that record's imageRows.
        int posi = (int) parent.getTag();
        FileLoaderUtil.getInstance(context).mFindFile(mList.get(posi).imageRows, position, "详情预览");
    }

    /**
     * Each view is found once, when the holder is created for a freshly inflated item, and the
     * holder is reused on every later bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView annex_size_tx; // 附件数量
        private RelativeLayout annex_rela; //整个附件 relview
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;//文件 网格 图片
        private TextView typeTv;
        private TextView moneyTv;
        private TextView statusTv;
        private TextView nameTv; //名称
        private TextView remarkTv;//描述
        private TextView dateTv; //日期
        private LinearLayout click_item;
        public ViewHolder(View itemView) {
            super(itemView);

            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            annex_rela = itemView.findViewById(R.id.annex_rela);
            annex_linear = itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = itemView.findViewById(R.id.gridview_comment_message);

            typeTv = (TextView)itemView.findViewById(R.id.reward_type_tx);
            moneyTv = (TextView)itemView.findViewById(R.id.reward_money_tx);
            statusTv = (TextView)itemView.findViewById(R.id.status_tx);
            nameTv = (TextView)itemView.findViewById(R.id.name_tx);
            remarkTv = (TextView) itemView.findViewById(R.id.remark_tx);
            dateTv = (TextView) itemView.findViewById(R.id.time_tx);
            click_item = (LinearLayout) itemView.findViewById(R.id.click_item);
        }
    }


}
