/*
 * Shows each FindNotice as a card in a RecyclerView: supplier, start time, remark and result
 * lines, plus up to two horizontal strips of thumbnails. onBindViewHolder fills the card, sizes
 * each GridView from its image count, and tags each grid with the row position. When a thumbnail
 * is tapped, onItemClick reads that tag and the grid's id to pick which image list to open, then
 * hands every URL of that list to FileLoaderUtil with the tapped index. The adapter keeps a
 * reference to the caller's list, so later changes to that list show up on the next bind.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.FindNotice;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewFindNoticeAdapter extends RecycleAdapter implements AdapterView.OnItemClickListener {
    private Activity mContext;
    /**
     * Same list reference as the caller's and as the one passed to the superclass;
     * onBindViewHolder and onItemClick both index into it by position.
     */
    private List<FindNotice> mList;

     public NewFindNoticeAdapter(Activity mContext, List<FindNotice> mList) {
         super(mContext, mList);
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_fragment_purchaseorder_notice_find_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each line is a grey label in a font tag, followed by the raw field value, passed through
        // Utils.isContentHtml before it is shown.
        viewHolder.name.setText(Utils.isContentHtml("<font color='#9E9E9E'>供应商：</font>" + mList.get(position).supplierName));
        viewHolder.dateTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>开始时间：</font>" + mList.get(position).startDataTime));
        viewHolder.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + mList.get(position).remark));
        viewHolder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>结果：</font>" + mList.get(position).result));
        // The example strip is shown only when imageRows is non-null and non-empty; otherwise the
        // whole block is GONE, so a recycled card never shows a previous row's images.
        if (mList.get(position).imageRows != null && mList.get(position).imageRows.size() > 0) {
            viewHolder.example_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.mExampleGridView.getLayoutParams();
            // The base width grows in steps of three images (1x, 2x, 3x, and so on of the dynamic
            // width) and loses 25dp per image. For example, 5 images give 2 * dynamicWidth - 5 *
            // 25dp.
            if (mList.get(position).imageRows.size() <= 3) {
                linearParams.width = DynamicView.dynamicWidth(mContext) * 1 - mList.get(position).imageRows.size() * Utils.dp2px(mContext, 25);
            }else if(mList.get(position).imageRows.size() <= 6){
                linearParams.width = DynamicView.dynamicWidth(mContext)*2 - mList.get(position).imageRows.size() * Utils.dp2px(mContext, 25);
            }else if(mList.get(position).imageRows.size() <= 9){
                linearParams.width = DynamicView.dynamicWidth(mContext)*3 - mList.get(position).imageRows.size() * Utils.dp2px(mContext, 25);
            }else{
                // For more than nine images the multiplier is (n + 2) / 3, which is n/3 rounded
                // up: 12 images give 14 / 3 = 4 steps. Because the check below overrides any count
                // that is not a multiple of three, this branch only takes effect for 12, 15, 18
                // and so on.
                linearParams.width = DynamicView.dynamicWidth(mContext)*((mList.get(position).imageRows.size() + 2) / 3) - mList.get(position).imageRows.size() * Utils.dp2px(mContext, 25);
            }
            // When the count is not a multiple of three, the stepped width is replaced by a width
            // per image. For 5 images, with a dynamic width of 1000 px and 25dp equal to 50 px,
            // this gives 1000 / 3 * 5 - 5 * 50 = 333 * 5 - 250 = 1415 px. The division truncates
            // before the multiply.
            if (mList.get(position).imageRows.size() % 3 != 0) {
                linearParams.width = DynamicView.dynamicWidth(mContext) / 3 * mList.get(position).imageRows.size() - mList.get(position).imageRows.size() * Utils.dp2px(mContext, 25);
            }
            linearParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Sizes the background view behind the strip with 60dp and Utils.getUISize(mContext,
            // 0.25). This runs on every bind, as the other layout steps here do.
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), viewHolder.example_bg_view);
            viewHolder.mExampleGridView.setLayoutParams(linearParams);
            // One column per image, so all thumbnails sit in a single row whose total width is the
            // one computed above. The spacing is 10 raw pixels, not dp.
            viewHolder.mExampleGridView.setNumColumns(mList.get(position).imageRows.size());
            viewHolder.mExampleGridView.setHorizontalSpacing(10);
            viewHolder.mExampleGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).imageRows));
            // The row position stored here is what onItemClick casts back to int to find the
            // FindNotice. It must be reset on every bind because holders are recycled.
            viewHolder.mExampleGridView.setTag(position);
            viewHolder.mExampleGridView.setOnItemClickListener(this);
            viewHolder.example_size_tx.setText("共 " + mList.get(position).imageRows.size() + " 张");
        } else {
            viewHolder.example_rela.setVisibility(View.GONE);
        }
        // This block repeats the sizing and binding above for readImageRows in the annex grid,
        // with the same width rules and the same hide-when-empty behaviour.
        if (mList.get(position).readImageRows != null && mList.get(position).readImageRows.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            if (mList.get(position).readImageRows.size() <= 3) {
                linearParams.width = DynamicView.dynamicWidth(mContext) * 1 - mList.get(position).readImageRows.size() * Utils.dp2px(mContext, 25);
            }else if(mList.get(position).readImageRows.size() <= 6){
                linearParams.width = DynamicView.dynamicWidth(mContext)*2 - mList.get(position).readImageRows.size() * Utils.dp2px(mContext, 25);
            }else if(mList.get(position).readImageRows.size() <= 9){
                linearParams.width = DynamicView.dynamicWidth(mContext)*3 - mList.get(position).readImageRows.size() * Utils.dp2px(mContext, 25);
            }else{
                linearParams.width = DynamicView.dynamicWidth(mContext)*((mList.get(position).readImageRows.size() + 2) / 3) - mList.get(position).readImageRows.size() * Utils.dp2px(mContext, 25);
            }
            if (mList.get(position).readImageRows.size() % 3 != 0) {
                linearParams.width = DynamicView.dynamicWidth(mContext) / 3 * mList.get(position).readImageRows.size() - mList.get(position).readImageRows.size() * Utils.dp2px(mContext, 25);
            }
            linearParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(linearParams);
            viewHolder.mGridView.setNumColumns(mList.get(position).readImageRows.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).readImageRows));
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).readImageRows.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = (int) parent.getTag();
        List<FileProjectDynamic> fileList = new ArrayList<FileProjectDynamic>();
        // annex_grid maps to readImageRows; any other grid, in practice example_grid, falls
        // through to imageRows.
        switch (parent.getId()) {
            case R.id.annex_grid:
                for (int i = 0; i < mList.get(index).readImageRows.size(); i++) {
                    FileProjectDynamic fpd1 = new FileProjectDynamic();
                    fpd1.url = mList.get(index).readImageRows.get(i).getImg_url();
                    fileList.add(fpd1);
                }
                break;
            default:
                for (int i = 0; i < mList.get(index).imageRows.size(); i++) {
                    FileProjectDynamic fpd1 = new FileProjectDynamic();
                    fpd1.url = mList.get(index).imageRows.get(i).getImg_url();
                    fileList.add(fpd1);
                }
                break;
        }
        // Opens the whole list with the tapped image as the start index. The list holds only URLs,
        // wrapped in new FileProjectDynamic objects.
        FileLoaderUtil.getInstance(mContext).mFindFile(fileList, position, "附件预览");
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView dateTv;
        TextView content;
        TextView remark;
        TextView example_size_tx;
        GridView mExampleGridView;
        RelativeLayout example_rela;
        View example_bg_view;
        RelativeLayout annex_rela;
        View annex_bg_view;
        TextView annex_size_tx;
        GridView mGridView;
        public ViewHolder(View itemView) {
            super(itemView);
            // The field names do not match the view ids. onBindViewHolder writes the supplier into
            // name, the start time into dateTv, the remark into content and the result into
            // remark.
            name = itemView.findViewById(R.id.acceptance_name_tx);
            dateTv = itemView.findViewById(R.id.acceptance_standard_tx);
            content = itemView.findViewById(R.id.acceptance_remark_tx);
            remark = itemView.findViewById(R.id.remark_tx);
            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            mGridView = itemView.findViewById(R.id.annex_grid);
            annex_rela = itemView.findViewById(R.id.annex_rela);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);

            example_size_tx = itemView.findViewById(R.id.example_size_tx);
            mExampleGridView = itemView.findViewById(R.id.example_grid);
            example_rela = itemView.findViewById(R.id.example_rela);
            example_bg_view = itemView.findViewById(R.id.example_bg_view);
        }
    }
}
